/*
 * Shows two tabbed fragment lists, and both fragments get the same easeIds list taken from the
 * launching intent. getBundleExtras reads the ids, then initViews fills parallel title and
 * fragment lists. initTabs binds a ViewPager and a PagerSlidingTabStrip to the inner adapter,
 * which reads both lists by position. The two lists must keep the same length and order, because
 * the adapter counts pages from titles but returns pages from fragments.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentGroupListPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentGroupListSuppley;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GroupResourcesActivity extends BaseActivity {

    /**
     * The fragment at index i is paired with the title at index i. getCount reads titles, so a
     * title added without a matching fragment makes getItem throw IndexOutOfBoundsException.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Null when the intent has no "easeIds" extra; it is passed on as is to both fragments.
     */
    private ArrayList<String> easeIds;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads from the activity's own intent; the extras argument is not used.
        easeIds = getIntent().getStringArrayListExtra("easeIds");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_tab_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("社群资源");
        titles.add("采购需求");
        titles.add("供应资源");
        // Added in the same order as the titles above, so position 0 is the first title's fragment
        // and position 1 the second's.
        fragments.add(FragmentGroupListPurchase.newInstance(easeIds));
        fragments.add(FragmentGroupListSuppley.newInstance(easeIds));

        // Must run after both lists are filled, because the adapter set inside initTabs reads
        // their sizes.
        initTabs();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onErrorPageClick() {

    }

    private void initTabs() {
        tabs = findView(R.id.tabs);
        pager = findView(R.id.pager);
        // With only two pages, a limit of one keeps the page next to the visible one alive, so
        // both fragments stay created.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(
                getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.black_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // applyDimension converts dp to pixels for this screen, and the cast truncates. For
        // example, 15dp at density 2.0 gives 30px and 2dp at density 1.5 gives 3px.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, getResources().getDisplayMetrics());
        tabs.setTextSize(textSize);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, getResources().getDisplayMetrics());
        tabs.setDividerPadding(pad);
        tabs.setUnderLineMargin(
                (int) getResources().getDimension(R.dimen.x60));
        tabs.setShouldExpand(true);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(indicatorHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        // Called after setAdapter, so the pager already has its pages when the strip is bound to
        // it.
        tabs.setViewPager(pager);
        // The listener goes on the strip rather than the pager, and on each selection it moves the
        // pager to the same position.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
            }
        });
        pager.setCurrentItem(0);
    }

    /**
     * Inner (non-static) class, so it reads the activity's titles and fragments lists directly.
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not yet held by the
     * FragmentManager.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}

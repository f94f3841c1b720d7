/*
 * Shows the user's saved items in two swipeable tabs, one for purchase needs and one for supply
 * resources, each backed by its own list fragment. initViews fills titles and fragments in the
 * same order and then calls initTabs. initTabs links the pager, the adapter and the tab strip.
 * MyPagerAdapter reads both lists by position, so they must stay the same length and order.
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
import com.peldevo.interconnectedmanufacturing.fragment.FragmentColListPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentColListSuppley;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    private MyPagerAdapter adapter;
    /**
     * Fragment instances are created once here; FragmentPagerAdapter asks getItem only for a
     * position it has no fragment for yet.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels, and the page count that getCount reports.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_tab_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("我的收藏");
        titles.add("采购需求");
        titles.add("供应资源");

        fragments.add(new FragmentColListPurchase());
        fragments.add(new FragmentColListSuppley());
        initTabs();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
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
    protected void onErrorPageClick() {

    }

    private void initTabs() {
        tabs = findView(R.id.tabs);

        pager = findView(R.id.pager);
        // Keeps one page on each side alive, so with two tabs neither fragment is destroyed by
        // swiping.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.black_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // 15 dp converted to pixels, e.g. 30 px at a density of 2.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tabs.setTextSize(txtSize);

        int paddingLeftAndRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tabs.setDividerPadding(paddingLeftAndRight);
        // Underline margin comes from the x60 dimension resource instead of a dp value.
        tabs.setUnderLineMargin((int) getResources().getDimension(R.dimen.x60));
        // Tabs stretch to share the strip's full width.
        tabs.setShouldExpand(true);

        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(indicatorHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        // Called after pager.setAdapter, since the strip builds its tabs from the pager's adapter
        // and titles.
        tabs.setViewPager(pager);
        // The strip forwards page changes to this listener; on selection it sets the pager to the
        // same position.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first tab, purchase needs.
        pager.setCurrentItem(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab label for a position, from titles.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Page count comes from titles, so fragments needs at least as many entries.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}

/*
 * Shows two tabbed lists of success cases, one for purchase needs and one for supply resources, in
 * a ViewPager under a sliding tab strip. initViews fills the parallel titles and fragments lists
 * and then calls initTabs. initTabs builds the adapter over those lists, styles the strip and
 * binds it to the pager. The inner adapter reads both lists, so they must hold the same number of
 * entries in the same order. Tapping tv_left closes the screen.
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
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSuccessListPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSuccessListSuppley;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SuccessCooperationActivity extends BaseActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Created once in initViews. FragmentPagerAdapter calls getItem only for positions it has no
     * fragment for yet, so these instances are what the pager shows.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab labels. Index i must match index i of fragments, because getCount counts titles while
     * getItem indexes fragments.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private MyPagerAdapter adapter;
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
        tv_title.setText("成功案例");
        titles.add("采购需求");
        titles.add("供应资源");
        fragments.add(new FragmentSuccessListPurchase());
        fragments.add(new FragmentSuccessListSuppley());
        // Called last because the adapter built there reads both lists, which must already be
        // filled.
        initTabs();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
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

        // With only two pages, a limit of one keeps the other page alive while either one is
        // shown.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.black_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // applyDimension turns dp into pixels for the current screen density; at density 2.0, 15
        // dp becomes 30 px, and the int cast drops any fraction.
        int txtSelectedSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics());
        tabs.setTextSize(txtSelectedSize);
        int tabs_divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics());
        tabs.setDividerPadding(tabs_divider);
        int underLineMargin = (int) getResources().getDimension(R.dimen.x60);
        tabs.setUnderLineMargin(underLineMargin);
        tabs.setShouldExpand(true);
        final int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(lineHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        // Bound after pager.setAdapter so the pager already has its adapter, and the titles that
        // adapter provides, when the strip attaches.
        tabs.setViewPager(pager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the purchase tab at index 0.
        pager.setCurrentItem(0);
    }

    /**
     * A non-static inner class, so it can read the activity's titles and fragments lists directly.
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

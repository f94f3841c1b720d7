/*
 * Shows the user's matched trades in two tabs, purchase demands and supply offers. Both tabs are
 * instances of the same list fragment, each created with a different key. getBundleExtras reads
 * from and userType from the launching intent. initViews then fills titles and fragments in
 * matching order before initTabs links the pager, the adapter and the tab strip. MyPagerAdapter
 * serves both lists by position.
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
import com.peldevo.interconnectedmanufacturing.fragment.FragmentMyDockTradeList;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的合作
 */

public class MyCooperationActivity extends BaseActivity {

    private MyPagerAdapter adapter;
    private final List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Read from the launching Intent; 0 when the extra is absent.
     */
    private int from,userType;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() rather than from the extras argument.
        from = getIntent().getIntExtra("from",0);
        userType = getIntent().getIntExtra("userType",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_tab_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("我的对接");
        // The tab strip is found here, before initTabs, which in this class looks up only the
        // pager.
        tabs = findView(R.id.tabs);

        titles.add("采购需求");
        titles.add("供应资源");
        // The key string given to newInstance picks which trade list the fragment shows, demand
        // here and supply below.
        fragments.add(FragmentMyDockTradeList.newInstance("trade_demand"));
        fragments.add(FragmentMyDockTradeList.newInstance("trade_supply"));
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
        switch (v.getId())
        {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void initTabs() {
        pager = findView(R.id.pager);
        // With two pages, a limit of 1 keeps both fragments alive while swiping.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.black_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // Text size is converted from 15 dp to pixels, e.g. 45 px at a density of 3.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tabs.setTextSize(txtSize);

        int paddingLeftAndRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tabs.setDividerPadding(paddingLeftAndRight);
        tabs.setUnderLineMargin((int) getResources().getDimension(R.dimen.x60));
        tabs.setShouldExpand(true);

        // Indicator line is 2 dp high, converted to pixels the same way.
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(indicatorHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        // Needs the adapter already set on the pager, because the strip reads the page titles from
        // it.
        tabs.setViewPager(pager);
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
        // Starts on the demand tab.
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
            // Count follows titles, which has the same two entries as fragments.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }



}

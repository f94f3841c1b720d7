/*
 * Shows a user's published posts in two swipeable tabs, purchase needs first and supply resources
 * second, each a fragment that is given this activity's intent extras as its arguments.
 * getBundleExtras stores the extras in fields that initViews and initTabs then read: the user id
 * chooses between the own-posts and other-user title, and from chooses the starting tab when
 * userType is 0. initViews fills titles and fragments in matching order before initTabs attaches
 * MyPagerAdapter, which reads both lists by position, and links the tab strip to the pager.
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

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListSuppley;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 for a missing key, so without these extras from and userType are
        // both 0 and the first tab opens.
        from = extras.getInt("from");
        userId = extras.getString("userId");
        userType = extras.getInt("userType");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_tab_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tabs = findView(R.id.tabs);
        // The logged-in id is turned into a string so it can be compared with the string extra; a
        // missing userId is null and gives the other-user title.
        if ((MainApp.theApp.userId+"").equals(userId)) {
            tv_title.setText("我的发布");
        }else {
            tv_title.setText("TA的发布");
        }
        tabs.setVisibility(View.VISIBLE);
        // titles and fragments must get the same number of entries in the same order, because
        // getCount uses titles.size() while getItem indexes fragments.
        titles.add("采购需求");
        titles.add("供应资源");
        FragmentListPurchase purchaseFragment = new FragmentListPurchase();
        // Both fragments get the same extras, so each sees the same userId, userType and from
        // values.
        purchaseFragment.setArguments(getIntent().getExtras());
        fragments.add(purchaseFragment);
        FragmentListSuppley supplyFragment = new FragmentListSuppley();
        supplyFragment.setArguments(getIntent().getExtras());
        fragments.add(supplyFragment);
        initTabs();
    }

    @Override
    protected void onErrorPageClick() {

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

    private void initTabs() {
        pager = findView(R.id.pager);
        // With only two pages, a limit of 1 keeps both fragments alive when switching tabs.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.black_txt);
        tabs.setTypeface(null, Typeface.NORMAL);

        // 15dp converted to pixels and truncated; on a screen with density 3.0 this gives 45.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tabs.setTextSize(txtSize);
        int txtPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tabs.setDividerPadding(txtPadding);

        tabs.setUnderLineMargin((int) getResources().getDimension(R.dimen.x60));
        tabs.setShouldExpand(true);
        int indiHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(indiHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moves the pager to the tab that was selected.
                pager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Only userType 0 honours from; any other user type starts on the first tab.
        if (userType == 0) {
            pager.setCurrentItem(from);
        }
    }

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

    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ArrayList<String> titles = new ArrayList<>();
    int from;//是打开第一tab页，还是第二页
    /**
     * Read only to decide whether from picks the starting tab.
     */
    int userType;
    /**
     * Compared with the logged-in user id to choose the title; the fragments read it from their
     * own arguments.
     */
    String userId;
}

/*
 * Shows an order-sending screen with four swipeable tabs, each backed by its own list fragment.
 * initViews fills two parallel lists, tab titles and fragments, in matching order, then initTabs
 * attaches a pager adapter that reads both lists by position and styles the tab strip bound to
 * that pager. The lists must be filled before the adapter is set, because its page count comes
 * from the titles list.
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
import com.peldevo.interconnectedmanufacturing.fragment.FragmentColListPurchaseSend;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentColListSuppleySend;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListPurchaseSend;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentListSuppleySend;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SendTradeActivity extends BaseActivity {
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	/**
	 * Indexed in step with titles: entry i is the page shown under title i, so the two lists must
	 * keep the same length and order.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> titles = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.ac_tab_layout;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		initTopBar();
		tv_title.setText("发送订单"); //设置标题
		// Titles are added in the same order as the fragments below, so reordering one list
		// without the other would put a page under the wrong tab.
		titles.add("我的需求"); 
		titles.add("我的供应"); 
		titles.add("我的需求收藏"); 
		titles.add("我的供应收藏"); 
		
		fragments.add(new FragmentListPurchaseSend());
		fragments.add(new FragmentListSuppleySend());
		fragments.add(new FragmentColListPurchaseSend());
		fragments.add(new FragmentColListSuppleySend());

		// Called last, because the adapter reads the page count and titles from the lists as soon
		// as it is attached to the pager.
		initTabs();
	}

	@Override
	protected void processClick(View v) {
		// Only the top bar's left button is handled here, and any other clicked view is ignored.
		if (v.getId() == R.id.tv_left) { 
			finish();
		}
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
		// Keeps one neighbouring page on each side of the current one ready.
		pager.setOffscreenPageLimit(1);
		adapter = new MyPagerAdapter(getSupportFragmentManager()); //设置adapter
		pager.setAdapter(adapter);
		// 设置Tab下面线的属性
		tabs.setBackgroundColor(getResources().getColor(R.color.white));
		tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
		tabs.setUnderlineColor(getResources().getColor(R.color.trans));
		tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
		tabs.setSelectedTextColorResource(R.color.black_txt); 
		tabs.setTypeface(null, Typeface.NORMAL); // 选中项不为粗体
		// Converts 15 dp to pixels for the current screen density; at a density of 2.0 this gives
		// 30 px, with any fraction dropped by the int cast.
		int mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
				.getDisplayMetrics());
		tabs.setTextSize(mTextSize);
		int tabpadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
				.getDisplayMetrics());
		tabs.setDividerPadding(tabpadding);
		tabs.setUnderLineMargin((int) getResources().getDimension(R.dimen.x60)); //设置下划线长度
		tabs.setShouldExpand(true);
		// At a density of 1.5, 2 dp becomes 3 px for the indicator height.
		int mHeightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics());
		tabs.setIndicatorHeight(mHeightSize); // 设置Tab下面线的高度 (mHeightSize)
		tabs.setDividerColorResource(android.R.color.transparent);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 设置tabs的监听器

					@Override
					public void onPageSelected(int position) {
						pager.setCurrentItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});
		pager.setCurrentItem(0);// 设置初始页面为首页
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) { // 显示每个items的title
			return titles.get(position);
		}

		@Override
		public int getCount() {
			// The count comes from titles while pages come from fragments, so a titles list longer
			// than fragments would make getItem throw IndexOutOfBoundsException.
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) { // 设置给每个items的具体视图内容
			return fragments.get(position);
		}
	}

}

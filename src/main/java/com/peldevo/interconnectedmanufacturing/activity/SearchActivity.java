/*
 * Builds a search screen whose ViewPager holds one purchase fragment and one supply fragment, and
 * turns typed keywords and picked regions into EventBus posts that those fragments can act on.
 * initViews creates the history adapter, fills titles and fragments, and builds the tabs; initData
 * then starts AddressPickTask and fills hisList. AddressPickTask reads the region tree from the
 * city.json asset off the main thread and copies it into addressData, which onAddressPicker hands
 * to a new picker each time the city label is tapped. The picked province, city and county names
 * are kept in fields so the next picker opens on the last choice.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.SearchHisAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSearchPurchase;
import com.peldevo.interconnectedmanufacturing.fragment.FragmentSearchSupply;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Search screen with two tabs, purchase needs and supply resources. The keyword and the picked
 * region leave this screen only as EventBus EventMessage posts, REFRESH_SEARCH for the keyword and
 * REFRESH_SEARCH_ADDRESS for the region.
 */
public class SearchActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private TextView tv_cancel,tv_city,tv_no_his;
    private ViewPager pager;
    private SearchHisAdapter hisAdapter;
    private ListView lv_his;
    private ImageView iv_clear;
    private LinearLayout ll_history,ll_content;
    private EditText et_search;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    /**
     * Four entries that initData copies into hisList, so the history list starts with four rows.
     */
    private String[] mVals =new String[]{"","","",""};

    /**
     * Shared with hisAdapter; it is changed in place and then followed by notifyDataSetChanged so
     * the adapter sees the new rows.
     */
    private ArrayList<String> hisList=new ArrayList<>();
    /**
     * provinceName, cityName and townName start as the same placeholder name; they preset the
     * picker's selection and are overwritten only by a completed pick.
     */
    private String provinceName = "不限";
    private String cityName = "不限";
    private String townName = "不限";


    @Override
    protected int getLayoutId() {
        return R.layout.ac_search_layout;
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViews() {
        iv_clear = findView(R.id.iv_clear);
        tv_no_his = findView(R.id.tv_no_his);
        ll_history = findView(R.id.ll_history);
        ll_content = findView(R.id.ll_content);
        et_search = findView(R.id.et_search);
        tv_cancel = findView(R.id.tv_cancel);
        tv_city = findView(R.id.tv_city);
        // The label shows only the county-level name, both at start and after each pick.
        tv_city.setText(townName);
        mInflater=LayoutInflater.from(this);
        lv_his = findView(R.id.lv_his);
        hisAdapter=new SearchHisAdapter(this,R.layout.list_item_txt,hisList);
        lv_his.setAdapter(hisAdapter);
        // titles and fragments are filled in matching order, so index 0 pairs its title with
        // FragmentSearchPurchase and index 1 with FragmentSearchSupply; MyPagerAdapter reads both
        // lists by the same position.
        titles.add("采购需求");
        titles.add("供应资源");
        fragments.add(new FragmentSearchPurchase());
        fragments.add(new FragmentSearchSupply());
        // Must run after both lists are filled, since the adapter's page count comes from
        // titles.size().
        initTabs();
        lv_his.setOnItemClickListener(new AdapterView.OnItemClickListener() { //ListView item点击事件
                                          @Override
                                          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                              ll_content.setVisibility(View.VISIBLE);
                                              ll_history.setVisibility(View.GONE);
                                          }
                                      }
        );

        // The content pager starts visible and the history panel hidden, the same state an item
        // tap sets.
        ll_content.setVisibility(View.VISIBLE);
        ll_history.setVisibility(View.GONE);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name=et_search.getText().toString();
                    // An empty keyword shows a toast and posts nothing.
                    if(TextUtils.isEmpty(name)){
                        mToatUtils.showSingletonToast("请输入关键词");
                        return false;
                    }

                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setType(AppConfig.REFRESH_SEARCH);
                    eventMessage.setData(name);
                    EventBus.getDefault().post(eventMessage);//通知

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for the key still runs.
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        iv_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_city.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        new AddressPickTask(this).execute();
        hisList.addAll(Arrays.asList(mVals));
        hisAdapter.notifyDataSetChanged();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Posts an empty keyword under the same type as a search; the text in et_search is
                // not touched here.
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(AppConfig.REFRESH_SEARCH);
                eventMessage.setData("");
                EventBus.getDefault().post(eventMessage);//通知

                break;

            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_city:
                onAddressPicker();
                break;

        }

    }


    private void initTabs() {
        tabs = findView(R.id.tabs);
        pager = findView(R.id.pager);

        // With two pages, a limit of one keeps both fragments attached while swiping between them.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.black_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.black_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // Converts dp to pixels for the current screen; at a density of 3.0, 15 dp gives 45 px,
        // and the int cast drops any fraction.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tabs.setTextSize(textSize);
        int divPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tabs.setDividerPadding(divPadding);
        int underlineMargin = (int) getResources()
                .getDimension(R.dimen.x48);
        tabs.setUnderLineMargin(underlineMargin);
        tabs.setShouldExpand(true);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(indicatorHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        // Comes after setAdapter so the strip can take its tab labels from
        // MyPagerAdapter.getPageTitle.
        tabs.setViewPager(pager);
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
     * Serves tabs straight from the activity's titles and fragments lists, so both lists must keep
     * the same length and order or getItem indexes past the end of fragments.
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
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

    }

    /**
     * These field initializers run when the activity object is constructed, before initViews, even
     * though they are written below the code that uses them.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();


    AddressPicker picker;
    /**
     * Filled by AddressPickTask.onPostExecute; it stays empty until that task finishes with at
     * least one province.
     */
    ArrayList<Province> addressData = new ArrayList<>();

    public void onAddressPicker() {

        // A new picker is built on each tap from addressData as it stands then, so a tap before
        // the asset load finishes passes a still-empty list.
        picker = new AddressPicker(this, addressData);
        // The three weights add up to 1: the province column takes a quarter of the width and the
        // city and county columns three eighths each.
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);
        // Preselects the last pick, or the placeholder names before any pick.
        picker.setSelectedItem(provinceName, cityName, townName);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {

                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(AppConfig.REFRESH_SEARCH_ADDRESS);
                // Joins the three names with commas, e.g. province A, city B and county C become
                // "A,B,C".
                eventMessage.setData(provinceName+","+cityName+","+townName);
                EventBus.getDefault().post(eventMessage);//通知

                tv_city.setText(townName);
            }
        });
        picker.show();
    }

    class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        /**
         * Kept so the background step can reach the activity's assets.
         */
        private Activity activity;

        public AddressPickTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected ArrayList<Province> doInBackground(Void... params) {
            ArrayList<Province> data = new ArrayList<>();
            try {
                String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                // fastjson maps each element of the JSON array to a Province.
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                // On a read failure the stack trace is printed and the empty list is returned.
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // An empty result leaves addressData as it was instead of clearing it.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }
}

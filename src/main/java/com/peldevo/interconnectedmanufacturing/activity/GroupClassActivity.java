/*
 * Shows a paged, searchable list of public chat groups of one type, read from the intent, with an
 * optional city filter. Search, city choice, pull-to-refresh and scrolling to the end all go
 * through getData, and the shared isRefresh and isLoadMore flags tell its callback whether to
 * replace or extend groupList. After each response, every group's state is set from the Hyphenate
 * client's group list and the applied-group ids kept in shared preferences. Tapping a group's
 * button calls addToGroup, which applies on a worker thread and records the application. A
 * background task loads the province and city data for the address picker.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.GroupClassAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.GroupBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.views.ClearEditText;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: groupList is shared with the adapter, and pageIndex, name, area
 * and the two mode flags are read by the server callback when a response arrives.
 */
public class GroupClassActivity extends BaseActivity {

    protected TextView tv_left, tv_title;
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Says what the next response is for: isRefresh replaces the list and closes the pull header,
     * and isLoadMore extends it. Every trigger sets at most one of them, and both are cleared once
     * a response is handled.
     */
    protected boolean isRefresh, isLoadMore;
    /**
     * Page numbers start at 1 and are sent as pageNo. Each new query resets the value to 1.
     */
    protected int pageIndex = 1;
    private LinearLayout ll_location;
    private TextView tv_city;
    /**
     * name and area start empty, so the first request has no text or city filter.
     */
    private String groupType,name="",area="";
    private GroupClassAdapter adapter;
    private ClearEditText et_search;
    private TextView tv_group_count;
    AddressPicker picker;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the intent has no groupType extra, this is null. The title then stays unchanged and a
        // null type is put into the request parameters.
        groupType = getIntent().getStringExtra("groupType");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_my_groupclass_layout;
    }

    @Override
    protected void initViews() {
        tv_left = findView(R.id.tv_left);
        tv_title = findView(R.id.tv_title);
        ll_location = findView(R.id.ll_location);
        tv_city = findView(R.id.tv_city);
        // Type codes "1" to "4" each pick a fixed title. Any other value leaves the layout's title
        // as it is.
        if("1".equals(groupType)){
            tv_title.setText("政府社群");
        }else if("2".equals(groupType)){
            tv_title.setText("区域社群");
        }else if("3".equals(groupType)){
            tv_title.setText("行业社群");
        }else if("4".equals(groupType)){
            tv_title.setText("商协会社群");
        }
        et_search = findView(R.id.et_search);
        tv_group_count = findView(R.id.tv_group_count);
        initRefreshView();
        setupRecyclerView();
        // A new search starts over in refresh mode at page 1, so the result replaces the current
        // list. Returning false keeps the keyboard's default action handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    name = et_search.getText().toString();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    // true shows the progress dialog while the request runs.
                    getData(name,groupType,area,true);
                }
                return false;
            }
        });
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void initListener() {
        tv_left.setOnClickListener(this);
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressPicker();
            }
        });
    }

    @Override
    protected void initData() {
        // The address data loads in the background. If the picker opens before the task finishes,
        // it gets an empty addressData.
        new AddressPickTask(this).execute();
        // For the first load both flags are false. Rows are appended to the still-empty list, and
        // no refresh header needs closing.
        getData(name,groupType,area,true);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void initRefreshView() {
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                // false: the pull header already shows progress, so no dialog is shown.
                getData(name, groupType, area,false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);

        // The header keeps spinning for at least 500 ms and takes 1000 ms to close.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // false makes the refresh start when the finger is released, not as soon as the pull
        // passes the trigger distance.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        // The adapter gets the groupList reference itself. Later changes to groupList show up
        // after notifyDataSetChanged.
        adapter = new GroupClassAdapter(mRecyclerView, R.layout.list_item_group, groupList);
        // The wrapper adds the footer view that the load-more states below are drawn in.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        adapter.setBtnClickListener(new GroupClassAdapter.BtnClickListener() {
            @Override
            public void btnClick(int position) {
                addToGroup(position);
            }
        });
    }

    /**
     * This listener is created when the object is built, so it exists before setupRecyclerView
     * attaches it.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the request while one is loading or after the last page, so one scroll cannot
            // raise pageIndex twice. pageIndex is raised before the response arrives and lowered
            // again on failure.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            pageIndex++;
            getData(name,groupType,area,false);
        }
    };

    /**
     * 10 matches the pageSize sent in each request.
     */
    protected void showFootViewEnd() {
        int pageSize = 10;
        RecyclerViewStateUtils.setFooterViewState(GroupClassActivity.this, mRecyclerView, pageSize, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        int pageSize = 10;
        RecyclerViewStateUtils.setFooterViewState(GroupClassActivity.this, mRecyclerView, pageSize, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    private ArrayList<GroupBean> groupList = new ArrayList<GroupBean>();

    /**
     * Sends one page request built from the current filters and pageIndex. The mode flags, not the
     * arguments, decide whether the result replaces or extends groupList.
     */
    private void getData(String name , String type,String area,boolean isShow) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("type", type);
        params.put("area", area);
        params.put("isPublic", "1");
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "10");
        mHttpUtils.doGet("https://groups.example/s/api/chat/group/list", params, CacheMode.DEFAULT, isShow, new HttpCallBack() {
            @Override
            public void onSuccess(String jsonResult, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(jsonResult);
                    String data = object.optString("rows");
                    // The footer goes back to Normal first. It is set to TheEnd further down if
                    // this page turns out to be the last.
                    showFootViewNormal();
                    if (isRefresh) {
                        // The old rows are cleared only when the refresh response arrives, so they
                        // stay visible while it loads.
                        groupList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    // rows holds the page's group array. A null list is skipped, but it still ends
                    // paging below.
                    ArrayList<GroupBean> list = (ArrayList<GroupBean>) FastJsonTools.getArrayJson(data, GroupBean.class);
                    if (list != null) {
                        groupList.addAll(list);
                    }
                    // State is worked out again for every loaded group, not only the new page.
                    // Joined gives 1, applied gives 2, otherwise 0. If the client returns null,
                    // the existing states are left as they are.
                    List<EMGroup> emGroups = EMClient.getInstance().groupManager().getAllGroups();
                    if(emGroups!=null){
                        for (GroupBean groupBean:groupList){
                            if(isJoinGroup(groupBean,emGroups)){//已加入
                                groupBean.setState(1);
                            }else{
                                ArrayList<String> applyEmGroup = MainApp.theApp.mSharedPreferencesUtil.getApplyGroupInfo();
                                if(isApplyGroup(groupBean,applyEmGroup)){//已申请
                                    groupBean.setState(2);
                                }else{//未加入
                                    groupBean.setState(0);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The count shown is the number of rows loaded so far, not a server total.
                    tv_group_count.setText("共"+groupList.size()+"个群组");
                    // A short page means there is nothing more to load. With 23 groups, pages
                    // return 10, 10 and 3, so the third ends paging. With exactly 20 groups, the
                    // third request returns 0 rows and ends it.
                    if (list == null || list.size() < 10) {
                        showFootViewEnd();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged. No list or footer update
                    // happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed refresh closes its header; a failed page gives back its pageIndex and
                // lets go of the footer, so the next scroll to the end asks for it again.
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                }
                if (isLoadMore) {
                    pageIndex--;
                    showFootViewNormal();
                }
                isRefresh = false;
                isLoadMore = false;
            }
        });
    }

    /**
     * 判断当前社群是否加入
     * @param groupBean
     * @param groupList
     * @return
     */
    private boolean isJoinGroup(GroupBean groupBean,List<EMGroup> groupList){
        boolean isJoin = false;
        if(groupList!=null && groupBean!=null){
            for (EMGroup emGroup:groupList){
                if(groupBean.getGroupId().equals(emGroup.getGroupId())){
                    isJoin = true;
                    break;
                }
            }
        }
        return isJoin;
    }

    /**
     * 判断当前社群是否已申请
     * @param groupBean
     * @param groupList
     * @return
     */
    private boolean isApplyGroup(GroupBean groupBean,ArrayList<String> groupList){
        boolean isJoin = false;
        if(groupList!=null && groupBean!=null){
            for (String emGroupId:groupList){
                if(groupBean.getGroupId().equals(emGroupId)){
                    isJoin = true;
                    break;
                }
            }
        }
        return isJoin;
    }

    /**
     * apply to join the group
     */
    public void addToGroup(final int position) {
        final String st3 = getResources().getString(R.string.send_the_request_is);
        final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
        progressDialog.setTitleText("正在提交申请...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //第二个参数是加群理由
                    EMClient.getInstance().groupManager().applyJoinToGroup(groupList.get(position).getGroupId(), "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(GroupClassActivity.this, st3, Toast.LENGTH_SHORT).show();
                            groupList.get(position).setState(2);
                            // The id is appended to the stored list, or to a new list if none is
                            // stored yet. The list is then saved back as JSON.
                            ArrayList<String> applyEmGroup = MainApp.theApp.mSharedPreferencesUtil.getApplyGroupInfo();
                            if(applyEmGroup!=null){
                                applyEmGroup.add(groupList.get(position).getGroupId());
                                adapter.notifyDataSetChanged();
                                MainApp.theApp.mSharedPreferencesUtil.saveApplyGroupInfo(FastJsonTools.toJson(applyEmGroup));
                            }else{
                                ArrayList<String> applyGroup = new ArrayList<>();
                                applyGroup.add(groupList.get(position).getGroupId());
                                adapter.notifyDataSetChanged();
                                MainApp.theApp.mSharedPreferencesUtil.saveApplyGroupInfo(FastJsonTools.toJson(applyGroup));
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(GroupClassActivity.this, st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The picker is built from addressData as it is at this moment, which may still be empty.
     */
    public void onAddressPicker() {
        picker = new AddressPicker(this, addressData);
        // The weights add up to 1: the province column gets a quarter and the city and county
        // columns 3/8 each.
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province selectedProvince, City selectedCity, County selectedCounty) {
                // The city name becomes the filter and the label. For a province with id "-1", the
                // label still shows the city name, but the filter is cleared so the request is
                // unfiltered.
                area = selectedCity.getAreaName();
                tv_city.setText(area);
                if("-1".equals(selectedProvince.getAreaId())){
                    area = "";
                }
                // A new city starts over in refresh mode at page 1 and shows the dialog, like a
                // new search.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData(name,groupType,area,true);
            }
        });
        picker.show();
    }

    /**
     * Filled by AddressPickTask and read when the picker opens.
     */
    ArrayList<Province> addressData = new ArrayList<>();

    /**
     * Reads the bundled province, city and county tree off the main thread and hands it to
     * addressData.
     */
    class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {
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
                // Reads city.json from the app's assets and parses it with fastjson into Province
                // objects.
                String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file cannot be read, the list stays empty.
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // addressData is replaced only when something was parsed, so an empty result keeps any
            // data loaded earlier.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }
}

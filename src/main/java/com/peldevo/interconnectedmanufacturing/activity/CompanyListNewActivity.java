/*
 * Shows a paged, searchable list of companies fetched from a server, filtered by an area chosen
 * from a bundled province/city/county list and by either company name or business scope. Every
 * query path edits the shared CompanyListParam and then calls getData: the initial load, a
 * keyboard search, an area pick, pull-to-refresh, an error-page tap and scrolling to the end.
 * getData posts the params and either replaces or extends companyList, depending on the isRefresh
 * and isLoadMore flags. Paging stops once a page returns fewer than 10 items, shown by the footer
 * state that the scroll listener checks. After every response that reaches onSuccess, a task check
 * may show a reward dialog.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.CompanyListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack2;
import com.peldevo.interconnectedmanufacturing.model.CheckTaskInfo;
import com.peldevo.interconnectedmanufacturing.model.QComPanyBean;
import com.peldevo.interconnectedmanufacturing.params.CompanyListParam;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.cysara.andbrickslib.views.ClearEditText;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业列表
 */
public class CompanyListNewActivity extends BaseActivity {
    private ClearEditText et_search;
    private TextView tv_city, tv_search_type;
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * isRefresh and isLoadMore are set before a request and read in getData's callbacks. isRefresh
     * makes the next successful response replace companyList instead of appending to it, and both
     * flags are cleared once a response arrives.
     */
    protected boolean isLoadMore;
    protected boolean isRefresh;
    /**
     * 1-based page number sent with each request. Every new query resets it to 1, and only the
     * scroll listener increments it.
     */
    protected int pageIndex = 1;
    private ArrayList<QComPanyBean> companyList = new ArrayList<>();
    private CompanyListAdapter adapter;
    /**
     * The three names preselect the picker's columns, and townName is the text shown in tv_city.
     * Each starts as "不限".
     */
    private String provinceName = "不限";
    private String cityName = "不限";
    private String townName = "不限";
    /**
     * Area filter sent to the server. "0" is used both at start and when the picked province id is
     * "-1".
     */
    private String areaCode = "0";
    /**
     * In the search, area-pick and error-page paths, 1 sends searchText as the company name and 2
     * sends it as the business description. Tapping tv_search_type toggles it.
     */
    private int searchType = 1; //搜索类型
    private String searchText ;
    private int from = 0;
    private int userType = 0;

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skipping while the footer is Loading stops a second request for the next page while
            // one is still running. Skipping on TheEnd stops paging after a short page.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }

            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // The page number is advanced before the request, so after two scroll loads past page
            // 1, params carries page 3.
            pageIndex++;
            params.setPage(pageIndex);
            getData();
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both values default to 0 and are passed unchanged to CompanyDetailActivity on item
        // click.
        from = getIntent().getIntExtra("from", 0);
        userType = getIntent().getIntExtra("userType",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_company_list_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        // tv_right stays hidden whichever text it is given below.
        tv_right.setVisibility(View.INVISIBLE);
        // A from of 1 or 2 selects the linking title. Any other value, including the default 0,
        // selects the resource-search title.
        if (from == 1 || from == 2)  {
            tv_title.setText("关联您的企业");
            tv_right.setText("创建企业");
        }else {
            tv_title.setText("企业资源查询");
            tv_right.setText("");
        }
        et_search = findView(R.id.et_search);
        tv_city = findView(R.id.tv_city);
        tv_search_type = findView(R.id.tv_search_type);
        tv_city.setText(townName);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // editor's default handling of the action in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchText = et_search.getText().toString();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    params.setPage(pageIndex);
                    if (searchType == 1) {
                        params.setBussinessDes("");
                        params.setCompanyName(searchText);

                    } else if (searchType == 2) {
                        params.setBussinessDes(searchText);
                        params.setCompanyName("");

                    }
                    setLoadingView();
                    getData();
                }
                return false;
            }
        });
        initMulitiStatusView(R.id.empty_layout); // 初始化布局管理器，切换4中状态
        initRefreshView();
        setupRecyclerView();
        // The adapter needs mRecyclerView, which setupRecyclerView assigns, so that call must come
        // first.
        adapter = new CompanyListAdapter(mRecyclerView, R.layout.list_item_new_company, companyList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(CompanyListNewActivity.this, CompanyDetailActivity.class);
                // position indexes companyList directly, and the company's key is passed on as
                // companyId.
                intent.putExtra("companyId",companyList.get(position).getCompanyKey());
                intent.putExtra("from",from);
                intent.putExtra("userType",userType);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        // Both clicks are handled by processClick through this activity.
        tv_city.setOnClickListener(this);
        tv_search_type.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The area list loads asynchronously while the first page request goes out. Until the task
        // finishes, the picker sees an empty addressData.
        new AddressPickTask(this).execute();
        // The first request uses the defaults: area "0", page 1 and searchType 1, with searchText
        // still unset.
        params.setAreaCode(areaCode);
        params.setPage(pageIndex);
        if (searchType == 1) {
            params.setBussinessDes(searchText);
            params.setCompanyName("");

        } else if (searchType == 2) {
            params.setBussinessDes("");
            params.setCompanyName(searchText);

        }
        getData();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_city:
                onAddressPicker();
                break;
            // Switching the type changes only the label and searchType. No request is sent until
            // the next search, area pick or error-page tap.
            case R.id.tv_search_type:
                if (searchType == 1) {
                    tv_search_type.setText("经营范围");
                    searchType = 2;
                } else {
                    tv_search_type.setText("企业名称");
                    searchType = 1;
                }
                break;
        }
    }
    @Override
    protected void onErrorPageClick() {
        // A retry from the error view starts again at page 1 with the current search text and
        // type, and keeps the area already held in params.
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        params.setPage(pageIndex);
        if (searchType == 1) {
            params.setBussinessDes("");
            params.setCompanyName(searchText);
        } else if (searchType == 2) {
            params.setBussinessDes(searchText);
            params.setCompanyName("");
        }
        getData();
    }

    private void initRefreshView() {
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads page 1 with whatever search fields and area params
                // already hold.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                params.setPage(pageIndex);
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the content is scrolled to its top, as the
                // library's default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);
        // The header shows for at least 500 ms and takes 1000 ms to close. setPullToRefresh(false)
        // starts the refresh on release rather than during the pull, and the header stays visible
        // while loading.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        // Assigns mRecyclerView. initViews relies on this before building the adapter.
        mRecyclerView = findView(R.id.recyclerview);
        //添加分割线
        DividerItemDecoration mDividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(mDividerItem);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The endless-scroll listener above is what asks for each following page.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * 底部显示已加载全部
     */
    protected void showFootViewEnd() {
        // Set when a page returns fewer than 10 items. The scroll listener then ignores further
        // end-of-list events until the footer is reset.
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        // Reset after every successful response so that the listener can request the next page
        // again.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    AddressPicker picker;

    public void onAddressPicker() {
        // A new picker is built on every tap over the current addressData, preselected with the
        // last picked names.
        picker = new AddressPicker(this, addressData);
        picker.setColumnWeight(2 / 8.0f, 3 / 8.0f, 3 / 8.0f);//将屏幕分为3份，省级、地级、县级，比例为2:3:3
        picker.setSelectedItem(provinceName, cityName, townName);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                tv_city.setText(townName);
                // A province id of "-1" maps to "0", the same code as the unfiltered start state.
                if ("-1".equals(province.getAreaId())) {
                    areaCode = "0";
                } else {
                    // Only the province and county ids are joined, and the city id is left out.
                    // For province "32" and county "0102" the code is "320102".
                    areaCode = province.getAreaId() + county.getAreaId();
                }
                // A new area starts a fresh query from page 1 that replaces the list.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                params.setAreaCode(areaCode);
                params.setPage(pageIndex);
                if (searchType == 1) {
                    params.setBussinessDes("");
                    params.setCompanyName(searchText);

                } else if (searchType == 2) {
                    params.setBussinessDes(searchText);
                    params.setCompanyName("");
                }
                setLoadingView();
                getData();
            }
        });
        picker.show();
    }


    /**
     * Filled by AddressPickTask only when city.json yields at least one province. Otherwise it
     * stays empty.
     */
    ArrayList<Province> addressData = new ArrayList<>();
    /**
     * One request object is shared by every query path. Fields a path does not set keep their
     * earlier values, so pull-to-refresh reuses the last area and search fields.
     */
    private CompanyListParam params = new CompanyListParam();

    private void getData() {
        mHttpUtils.doJSONPost("https://www.manufacturing-service.example/app-server/company/v1/getCompanyList", FastJsonTools.toJson(params), CacheMode.DEFAULT, false, new HttpCallBack2() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject  = new JSONObject(result);
                    // The page's companies come from the "list" field of the result. optString
                    // gives an empty string when the field is absent.
                    String jsonStr = jsonObject.optString("list");
                    showFootViewNormal();
                    // On a refresh the old rows are cleared before the new page is appended, so
                    // page 1 replaces the stale list rather than following it.
                    if (isRefresh) {
                        companyList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    ArrayList<QComPanyBean> qcompanyList = (ArrayList<QComPanyBean>)FastJsonTools.getArrayJson(jsonStr,QComPanyBean.class);
                    if(qcompanyList != null)
                    companyList.addAll(qcompanyList);
                    adapter.notifyDataSetChanged();
                    // Fewer than 10 rows, or nothing parsed, marks the last page. A page of 7 rows
                    // sets the TheEnd footer, while exactly 10 rows leave it Normal so scrolling
                    // asks for the next page.
                    if (qcompanyList == null || qcompanyList.size()<10) {
                        showFootViewEnd();
                    }
                    // The empty view depends on the whole accumulated list, not on this page
                    // alone, so an empty later page keeps the earlier rows on screen.
                    if (companyList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is no JSON counts as a failed load.
                    onFail("", "请求失败");
                }finally {
                    // Runs after every response that reaches onSuccess, including one whose body
                    // fails to parse.
                    check("base_search_company");
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed refresh closes its header and both flags are reset. pageIndex is not
                // rolled back: every way out of the error view starts again at page 1.
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                }
                isRefresh = false;
                isLoadMore = false;
                mToatUtils.showSingletonToast(msg);
                setErrorView(); //请求异常
            }

            @Override
            public void showLoadingDialog() {

            }
        });
    }

    /**
     * Loads the bundled area hierarchy for the picker without blocking the main thread.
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
                // city.json is read from the app assets and parsed in the background. An
                // IOException leaves the returned list empty.
                String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // An empty result keeps whatever addressData already holds instead of clearing it.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }
    private View taskView;
    private MaterialDialog taskDialog;
    private TextView tv_task_type, tv_task_title, tv_task_get, tv_show_task, tv_sure;
    //查询任务是否完成,完成则弹出提示框
    private void check(String code) {
        // userId is sent as text, built by joining it to an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",""+MainApp.theApp.userId);
        params.put("code",code);
        mHttpUtils.doGet("https://www.manufacturing-service.example/s/api/task/check", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                CheckTaskInfo checkTaskInfo = FastJsonTools.getJson(result,CheckTaskInfo.class);
                if (checkTaskInfo != null) {
                    // Any non-null parsed result shows the reward dialog, and a failed check is
                    // ignored.
                    checkTaskDialog(checkTaskInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                //查询是否完成,异常,不做任何操作
            }

            @Override
            public void showLoadingDialog() {

            }
        });
    }
    private void checkTaskDialog(final CheckTaskInfo checkTaskInfo) {
        // The dialog view is inflated anew on each call, so the text-view fields always refer to
        // the newest dialog.
        taskView = LayoutInflater.from(this).inflate(R.layout.dialog_task_success_layout,null);
        tv_task_type = taskView.findViewById(R.id.tv_task_type);
        tv_task_title = taskView.findViewById(R.id.tv_task_title);
        tv_task_get = taskView.findViewById(R.id.tv_task_get);
        tv_show_task = taskView.findViewById(R.id.tv_show_task);
        tv_sure = taskView.findViewById(R.id.tv_sure);

        // Type 1 gets the basic-task wording, and every other value gets the daily-task wording.
        if (checkTaskInfo.getType() == 1) {
            tv_task_type.setText("恭喜，您已完成【基础任务】中的");
        } else {
            tv_task_type.setText("恭喜，您已完成【每日任务】中的");
        }
        tv_task_title.setText(checkTaskInfo.getTitle());
        StringBuilder stringBuilder = new StringBuilder();
        // The reward text is built only from positive amounts. A coupon of 5 and 20 points give
        // "5代金券+20互联值". With a coupon and no points it is "5代金券", and with neither the text
        // is empty.
        if (checkTaskInfo.getCoupon() > 0) {
            stringBuilder.append(checkTaskInfo.getCoupon());
            stringBuilder.append("代金券");
            stringBuilder.append(checkTaskInfo.getIntegral() > 0 ? "+" : "");
        }
        if (checkTaskInfo.getIntegral() > 0) {
            stringBuilder.append(checkTaskInfo.getIntegral());
            stringBuilder.append("互联值");
        }
        tv_task_get.setText(stringBuilder.toString());
        tv_show_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看任务
                taskDialog.dismiss();
                // CLEAR_TOP reuses a MyTaskActivity already in the task and closes the activities
                // above it, instead of stacking a second copy.
                Intent intent = new Intent(CompanyListNewActivity.this, MyTaskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
            }
        });
        // taskDialog is assigned here, before either button can be tapped, so both click handlers
        // can dismiss it. Tapping outside the dialog does not close it.
        taskDialog = MaterialDialogUtils.showCustomDialog(this,"温馨提示", taskView);
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.show();
    }
}

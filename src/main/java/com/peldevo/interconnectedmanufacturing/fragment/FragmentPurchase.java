/*
 * Shows a paged list of purchase demands loaded from a trade-list endpoint, with pull-to-refresh,
 * endless scrolling, a sort and filter drop-down, a keyword search box and an address picker. Each
 * trigger (menu choice, search, address pick, pull, sticky event, home callback, error retry) sets
 * pageIndex and the isRefresh/isLoadMore flags and then calls getData. The success callback uses
 * those flags to decide whether to clear purchaseList before adding the new page. Filter state
 * sits in fields that getData reads on every request, so a change takes effect on the next call.
 * Dictionary requests fill the industry, pay and invoice grids, and a background task loads the
 * province data for the address picker.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.peldevo.interconnectedmanufacturing.MainActivity;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.AddPurchaseActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.PersonAuthActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.adapter.DropMenuAdapter;
import com.peldevo.interconnectedmanufacturing.adapter.PurchaseListAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseFragment;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.MessageEvent;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.peldevo.interconnectedmanufacturing.model.SelectBean;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购
 */
public class FragmentPurchase extends BaseFragment implements MainActivity.HomeListener {

    /**
     * Publish button; getUserCertificationStatus hides it for userType 2, and a tap is routed
     * through the login, identity and company checks in processClick.
     */
    private ImageView iv_right;
    private TextView tv_city;
    private ClearEditText et_search;
    private DropDownMenu dropDownMenu;
    DropMenuAdapter dropMenuAdapter;
    /**
     * Set in onAttach; initData reads its moreTrade flag to pick the first sort order.
     */
    MainActivity mainActivity;
    AddressPicker picker;
    /**
     * Tab 0 is the sort menu and tab 1 the advanced filter, matching the position values that
     * onFilterDone receives; iconList is parallel by index.
     */
    String[] titleList = {"综合排序", "高级筛选"};
    int[] iconList = {R.drawable.level_filter_sanjiao, R.drawable.level_filter_shuai};
    // 下拉刷新控件
    protected PtrClassicFrameLayout mPtrFrame;
    // 列表控件
    protected RecyclerView mRecyclerView;
    // 列表适配器
    private PurchaseListAdapter adapter;
    // 分页适配器（添加上拉刷新下拉加载）
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    // 当前页
    protected int pageIndex = 1;
    /**
     * When true, the next successful response replaces the list instead of extending it; both
     * flags are reset to false after a success.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;
    // 集合数据
    private ArrayList<PurchaseSupplyBean> purchaseList = new ArrayList<>();
    // 行业
    private ArrayList<SelectBean> industryList = new ArrayList<>();
    // 筛选条件编码
    private String industryCode, payCode, invoiceCode;
    /**
     * Grid labels are built from these lists in order, so a grid click position indexes straight
     * into the matching list.
     */
    private ArrayList<SelectBean> payList = new ArrayList<>();
    private ArrayList<SelectBean> invoiceList = new ArrayList<>();
    // 搜索标题
    private String title;
    /**
     * Sent as the "type" parameter on every list request and never changed here.
     */
    private String type = "trade_demand";
    // 地址
    private String provinceName = "不限";
    private String cityName = "不限";
    private String townName = "不限";
    // 搜索条件
    private String sortName;
    /**
     * Only sortName changes; the order is sent as descending on every request.
     */
    private String sortOrder = "desc";
    // 是否认证
    private int identifyStatus;
    // 企业
    private int companyStatus;
    // 用户类型
    private int userType;
    // 身份认证状态
    private String identityStatus;
    // 企业认证状态
    private String enterpriseStatus;


    /**
     * Home callback from MainActivity: switches to intention-amount sort and reloads from page 1,
     * the same result as choosing sort option "1".
     */
    @Override
    public void listener() {
        sortName = "intention";
        dropDownMenu.setPositionIndicatorText(0, "意向金由高到低");
        isLoadMore = false;
        isRefresh = true;
        pageIndex = 1;
        setLoadingView();
        getData();
    }

    @Override
    public void listener2() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or this cast throws; registering makes this fragment its
        // home listener.
        mainActivity = (MainActivity) context;
        mainActivity.setHomeListener(this);
    }

    /**
     * A sticky subscription also receives a REFRESH_HOME_PURCHASE event posted before this fragment
     * registered. REFRESH_HOME_PURCHASE reloads the list from page 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int code = event.getCode();
        // Codes other than REFRESH_HOME_PURCHASE are ignored.
        switch (code) {
            case AppConfig.REFRESH_HOME_PURCHASE:
                isLoadMore = false;
                isRefresh = true;
                pageIndex = 1;
                setLoadingView();
                getData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so events are only received
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase;
    }


    @Override
    public void onResume() {
        super.onResume();
        // 已登录时取认证状态：发布按钮的显示和点击时的判断都用它，回到页面（如登录、认证后）就刷新
        if (MainApp.theApp.userId > 0) {
            getUserCertificationStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        iv_right = findView(R.id.iv_right);
        tv_city = findView(R.id.tv_city);
        et_search = findView(R.id.et_search);
        dropDownMenu = findView(R.id.dropDownMenu);
        // The city label shows the county-level name, starting as 不限.
        tv_city.setText(townName);
        dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, iconList, new OnFilterDoneListener() {
            @Override
            public void onFilterDone(int position, String positionTitle, String urlValue) {
                // Sort tab: positionTitle carries the chosen option index as a string. For
                // example, "2" sets create_time and its label, while "0" clears sortName so
                // getData leaves out the parameter.
                if (position == 0) {
                    if ("0".equals(positionTitle)) {
                        sortName = "";
                        dropDownMenu.setPositionIndicatorText(0, "综合排序");
                    } else if ("1".equals(positionTitle)) {
                        sortName = "intention";
                        dropDownMenu.setPositionIndicatorText(0, "意向金由高到低");
                    } else if ("2".equals(positionTitle)) {
                        sortName = "create_time";
                        dropDownMenu.setPositionIndicatorText(0, "发布时间");
                    } else if ("3".equals(positionTitle)) {
                        sortName = "docking_count";
                        dropDownMenu.setPositionIndicatorText(0, "对接申请数由高到低");
                    }
                    // Restart at page 1 with isRefresh so the response replaces the current rows
                    // instead of being added after them.
                    setLoadingView();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    getData();
                    dropDownMenu.close();
                } else if (position == 1) {
                    // Filter tab: "0" is reset. urlValue holds the checked row of the industry,
                    // pay and invoice grids, comma-separated; "2,0,1" unchecks industry row 2, pay
                    // row 0 and invoice row 1. The codes are cleared, but nothing reloads until
                    // the next confirm.
                    if ("0".equals(positionTitle)) {
                        String[] list = urlValue.split(",");
                        dropMenuAdapter.getMenuGridView().getGv_industry().setItemChecked(Integer.parseInt(list[0]), false);
                        dropMenuAdapter.getMenuGridView().getGv_pay().setItemChecked(Integer.parseInt(list[1]), false);
                        dropMenuAdapter.getMenuGridView().getGv_invoice().setItemChecked(Integer.parseInt(list[2]), false);
                        invoiceCode = "";
                        industryCode = "";
                        payCode = "";
                    } else if ("1".equals(positionTitle)) {
                        setLoadingView();
                        pageIndex = 1;
                        isRefresh = true;
                        isLoadMore = false;
                        getData();
                        dropDownMenu.close();
                    }
                }
            }
        });
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action reacts. The text is kept in title and sent with
                // every later request, including paging, until the next search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    title = et_search.getText().toString();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    setLoadingView();
                    getData();
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        initMulitiStatusView(R.id.empty_layout);
        // 初始化头部、底部 刷新加载
        initRefreshView();
        // Both setup calls must run before the adapter is built, because they assign mPtrFrame and
        // mRecyclerView, and the adapter receives mRecyclerView.
        setupRecyclerView();
        // 1.初始化适配器
        adapter = new PurchaseListAdapter(mRecyclerView, R.layout.list_item_purchase, purchaseList);
        // 2.设置适配器，（添加上拉刷新、下拉加载）
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // 3.设置列表点击事件
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                Bundle bundle = new Bundle();
                // The click position indexes purchaseList, the same list the adapter renders, and
                // the item id is passed on as "tradeId".
                bundle.putInt("tradeId", purchaseList.get(position).getId());
                intent.putExtras(bundle);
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
        // Both views report to this fragment, and processClick branches on the view id.
        iv_right.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        dropMenuAdapter.getMenuGridView().getGv_auth().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Looks up the clicked row in industryList: the 不限 entry clears the code, and any other
        // row stores its code. No request is sent until the filter is confirmed.
        dropMenuAdapter.getMenuGridView().getGv_industry().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("不限".equals(industryList.get(position).getValue())) {
                    industryCode = "";
                } else {
                    industryCode = industryList.get(position).getCode();
                }
            }
        });
        // Same mapping as the industry grid, applied to payList.
        dropMenuAdapter.getMenuGridView().getGv_pay().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("不限".equals(payList.get(position).getValue())) {
                    payCode = "";
                } else {
                    payCode = payList.get(position).getCode();
                }
            }
        });
        // Same mapping as the industry grid, applied to invoiceList.
        dropMenuAdapter.getMenuGridView().getGv_invoice().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("不限".equals(invoiceList.get(position).getValue())) {
                    invoiceCode = "";
                } else {
                    invoiceCode = invoiceList.get(position).getCode();
                }
            }
        });
        dropMenuAdapter.getMenuGridView().getGv_auth().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 asks for identity-certified publishers only, and position 1 also asks
                // for enterprise certification; other positions leave both values unchanged.
                if (position == 0) {
                    identityStatus = "ic_pass";
                    enterpriseStatus = "";
                } else if (position == 1) {
                    identityStatus = "ic_pass";
                    enterpriseStatus = "ec_pass";
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The three dictionary requests run independently, and each callback fills only the list
        // and grid that match its type.
        getDictionariesByType("industry");
        getDictionariesByType("invoice");
        getDictionariesByType("paycode");
        // Reads the address asset off the main thread; addressData is filled only when the task
        // finishes.
        AddressPickTask task = new AddressPickTask(getActivity());
        task.execute();
        if (mainActivity != null) {
            // When MainActivity has moreTrade set, the first load uses intention sort instead of
            // the default.
            if (mainActivity.moreTrade) {
                sortName = "intention";
                dropDownMenu.setPositionIndicatorText(0, "意向金由高到低");
            }
        }
        // First load: the list is still empty, so the default flags (neither refresh nor
        // load-more) simply add page 1.
        getData();
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_right) {
            // A userId of 0 means no one is logged in, so the login prompt is shown and nothing
            // else runs.
            if (MainApp.theApp.userId == 0) {
                showLogin();
                return;
            }
            // Checks run in order: login, then identity authentication, then company link.
            if (identifyStatus == 0) {
                mToatUtils.showSingletonToast("发布需求需要先个人实名认证");
                startActivity(new Intent(getActivity(), PersonAuthActivity.class));
                return;
            } else if (identifyStatus == 1) {
                mToatUtils.showSingletonToast("实名认证正在审核中，请稍后操作");
                return;
            }
            // Only companyStatus 1 opens the publish screen; otherwise the user is sent to the
            // company-info screen with their userId.
            if (companyStatus == 1) {
                startActivity(new Intent(getActivity(), AddPurchaseActivity.class));
            } else {
                mToatUtils.showSingletonToast("发布需求需要先关联企业");
                Intent intent = new Intent(getActivity(), UserCompanyInfoActivity.class);
                intent.putExtra("userId", MainApp.theApp.userId);
                startActivity(intent);
            }
        } else if (id == R.id.tv_city) {
            onAddressPicker();
        }
    }

    @Override
    protected void onErrorPagerClick() {
        // Retry from the error page: reload page 1 as a refresh.
        isLoadMore = false;
        isRefresh = true;
        pageIndex = 1;
        getData();
    }

    public void onAddressPicker() {
        // The picker is rebuilt from addressData on each open. Its column weights of 1/4, 3/8 and
        // 3/8 add up to 1, and it opens on the current selection.
        picker = new AddressPicker(getActivity(), addressData);
        picker.setColumnWeight(1 / 4.0f, 3 / 8.0f, 3 / 8.0f);
        picker.setSelectedItem(provinceName, cityName, townName);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The picked names are sent by the next getData call unless a name equals 不限; the
                // search restarts at page 1.
                provinceName = province.getAreaName();
                cityName = city.getAreaName();
                townName = county.getAreaName();
                tv_city.setText(townName);
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                setLoadingView();
                getData();
            }
        });
        picker.show();
    }

    /**
     * 刷新、加载更多
     */
    private void initRefreshView() {
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is only allowed when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 10));
        header.setPtrFrameLayout(mPtrFrame);
        // The header stays visible for at least 500 ms and takes 1000 ms to close.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // 松手后才触发刷新
        mPtrFrame.setPullToRefresh(false);
        // 刷新时停留在头部
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化列表控件
     */
    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        // 添加分隔线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // 添加滚动监听
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * 添加滑动监听
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Stops duplicate page requests while one is in flight, and any request at all once
            // the last page has been reached.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            // 加载更多
            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // The page number is raised before the request, and isLoadMore makes the success
            // callback add rows without clearing.
            pageIndex++;
            getData();
        }
    };

    /**
     * 显示到底
     */
    protected void showFootViewEnd() {
        // 10 equals the pageSize that getData requests.
        int size = 10;
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, size, LoadingFooter.State.TheEnd, null);
    }

    /**
     * 显示加载中
     */
    protected void showFootViewLoading() {
        int size = 10;
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, size, LoadingFooter.State.Loading, null);
    }

    /**
     * 显示默认状态
     */
    protected void showFootViewNormal() {
        // Normal is set at the start of each successful response; a short page then switches it to
        // TheEnd.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    /**
     * 获取条件数据
     */
    private void getDictionariesByType(final String type) {
        Map<String, String> params = new HashMap<>();
        // The callback captures type to decide which list and grid the response fills.
        params.put("type", type);
        mHttpUtils.doGet("https://api.manufacturing.example/s/api/dictionaries/getDictionariesByType", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String result, String msg) {
                if ("industry".equals(type)) {
                    // The list is replaced only when parsing gives a non-null result; labels are
                    // then rebuilt in list order, so grid position i matches industryList entry i.
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (list != null) {
                        industryList.clear();
                        industryList.addAll(list);
                    }
                    ArrayList<String> data2 = new ArrayList<String>();
                    for (SelectBean b : industryList) {
                        data2.add(b.getValue());
                    }
                    dropMenuAdapter.getMenuGridView().setIndustryGridData(data2);
                } else if ("paycode".equals(type)) {
                    // Same handling as the industry branch, for payList and the pay grid.
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (list != null) {
                        payList.clear();
                        payList.addAll(list);
                    }
                    ArrayList<String> data2 = new ArrayList<String>();
                    for (SelectBean b : payList) {
                        data2.add(b.getValue());
                    }
                    dropMenuAdapter.getMenuGridView().setPayGridData(data2);
                } else if ("invoice".equals(type)) {
                    // Same handling as the industry branch, for invoiceList and the invoice grid.
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (list != null) {
                        invoiceList.clear();
                        invoiceList.addAll(list);
                    }
                    ArrayList<String> data2 = new ArrayList<String>();
                    for (SelectBean b : invoiceList) {
                        data2.add(b.getValue());
                    }
                    dropMenuAdapter.getMenuGridView().setInvoiceGridData(data2);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Every filter field is read at call time, so the request reflects whatever the menus,
        // search box and picker last stored.
        params.put("title", title);
        params.put("type", type);
        // Address levels still set to 不限 are left out, which leaves that level unfiltered.
        if (!"不限".equals(provinceName)) {
            params.put("provinceName", provinceName);
        }
        if (!"不限".equals(cityName)) {
            params.put("cityName", cityName);
        }
        if (!"不限".equals(townName)) {
            params.put("townName", townName);
        }
        params.put("status", "trade_tendering");
        params.put("invoiceCode", invoiceCode);
        params.put("industryCode", industryCode);
        params.put("payCode", payCode);
        params.put("identityStatus", identityStatus);
        params.put("enterpriseStatus", enterpriseStatus);
        params.put("ignoreSuccessAndDown", "true");
        // TextUtils.isEmpty is true for both null and "", so with no sort chosen the parameter is
        // left out.
        if (!TextUtils.isEmpty(sortName)) {
            params.put("sortName", sortName);
        }
        params.put("sortOrder", sortOrder);
        // The page number comes from pageIndex; the page size of 10 must stay in step with the
        // short-page check in onSuccess.
        params.put("pageNo", "" + pageIndex);
        //设置请求数据的条数
        params.put("pageSize", "10");
        mHttpUtils.doGet("https://api.manufacturing.example/s/api/trade/getTradeList", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives "" when "rows" is absent; the rows text is then parsed as an
                    // array of purchase beans.
                    String rows = jsonObject.optString("rows");
                    // 显示底部：加载更多
                    showFootViewNormal();
                    // 1.刷新加载
                    if (isRefresh) {
                        purchaseList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        // 手动触发刷新下拉控件关闭
                        mPtrFrame.refreshComplete();
                    }
                    // 2.加载更多
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    // 3.添加到集合中
                    ArrayList<PurchaseSupplyBean> list = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(rows, PurchaseSupplyBean.class);
                    if (list != null) {
                        purchaseList.addAll(list);
                    }
                    // 4.刷新数据
                    adapter.notifyDataSetChanged();
                    // 5.判断是否显示到底
                    if (list == null || list.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view is chosen from the whole accumulated list, not only the
                    // latest page.
                    if (purchaseList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    // On a JSON parse error nothing on screen is updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Closes the pull header if it is open, then shows the error page, whose retry
                // calls onErrorPagerClick.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

    private void showLogin() {
        // The confirm button opens the login screen, and the cancel button only dismisses the
        // dialog.
        MaterialDialogUtils.showCallBaclDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_login), "登录", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void getUserCertificationStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://api.manufacturing.example/s/api/user/getUserCertificationStatus", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 for a missing field, so an incomplete response counts as not
                    // yet authenticated.
                    identifyStatus = jsonObject.optInt("identifyStatus");
                    companyStatus = jsonObject.optInt("companyStatus");
                    userType = jsonObject.optInt("userType");
                    // userType 2 hides the publish button; every other value shows it.
                    if (userType == 2) {
                        iv_right.setVisibility(View.GONE);
                    } else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    // 省市区地址数据
    ArrayList<Province> addressData = new ArrayList<>();

    /**
     * Parses the bundled city.json asset into Province objects in the background and hands them
     * back to the main thread.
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
            String json = null;
            try {
                // On an IOException the task returns an empty list instead of failing.
                json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // The data is replaced only when something was parsed, so a failed read keeps whatever
            // addressData already held.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }

}

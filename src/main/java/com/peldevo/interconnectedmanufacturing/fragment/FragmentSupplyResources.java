/*
 * Shows a paged list of supply trade entries from the server, with a sort tab, an advanced-filter
 * tab, a keyword search, a region picker, pull-to-refresh and load-more on scroll. The filter
 * choices live in fields. Each action that changes one resets pageIndex to 1, sets isRefresh and
 * clears isLoadMore, then calls getData, which builds the query from all those fields. getData's
 * callback clears or appends according to those flags. Dictionary requests fill the
 * advanced-filter grids, and a background task loads the region data for the picker. The
 * certification status fetched in onResume decides whether the publish button shows and where a
 * tap on it leads.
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
import com.peldevo.interconnectedmanufacturing.activity.AddSupplyResourcesActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.PersonAuthActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.UserCompanyInfoActivity;
import com.peldevo.interconnectedmanufacturing.adapter.DropMenuAdapter;
import com.peldevo.interconnectedmanufacturing.adapter.SuppleyListAdapter;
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
 * Implements MainActivity.HomeListener and registers itself in onAttach, so the host activity can
 * call listener2 to force a reload sorted by intention money.
 */
public class FragmentSupplyResources extends BaseFragment implements MainActivity.HomeListener {

    MainActivity mainActivity;
    private DropDownMenu dropDownMenu;
    DropMenuAdapter dropMenuAdapter;
    private ImageView iv_right;
    private TextView tv_city, tv_top_title;
    private ClearEditText et_search;
    /**
     * titleList and iconList are parallel arrays given to DropMenuAdapter. Index 0 is the sort tab
     * and index 1 is the advanced-filter tab, and these are the position values onFilterDone
     * receives.
     */
    String[] titleList = new String[]{"综合排序", "高级筛选"};
    int[] iconList = new int[]{R.drawable.level_filter_sanjiao, R.drawable.level_filter_shuai};

    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    /**
     * isRefresh and isLoadMore tell getData's success callback what to do. With isRefresh set, it
     * clears the list and ends the pull-refresh header before appending. Both flags are cleared
     * after a success.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * One-based page number, sent as pageNo. Every filter change resets it to 1, and the scroll
     * listener raises it by one before each load-more request.
     */
    protected int pageIndex = 1;
    AddressPicker picker;
    private SuppleyListAdapter adapter;
    private ArrayList<PurchaseSupplyBean> suppleyList = new ArrayList<>();
    private ArrayList<SelectBean> industryList = new ArrayList<>();
    private ArrayList<SelectBean> payList = new ArrayList<>();
    private ArrayList<SelectBean> invoiceList = new ArrayList<>();
    /**
     * Fixed value sent as the type parameter on every list request; unrelated to the dictionary
     * type passed to getDictionariesByType.
     */
    private String type = "trade_supply";
    private String title;


    /**
     * These stay 0 until getUserCertificationStatus succeeds. processClick reads an identifyStatus
     * of 0 as not started, so a logged-in user who taps publish before the reply arrives is sent
     * to personal certification.
     */
    private int identifyStatus;
    private int userType;
    private int companyStatus;
    /**
     * The filter codes start as null and getData puts them into the query unchanged. sortName is
     * the only one left out when it is empty.
     */
    private String invoiceCode, industryCode, payCode, identityStatus, enterpriseStatus, sortName;
    private String sortOrder = "desc";
    /**
     * "不限" is the value getData treats as no region filter and leaves out of the query. These
     * names also preselect the address picker, and townName is the label shown in tv_city.
     */
    private String provinceName = "不限", cityName = "不限", townName = "不限";


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only REFRESH_HOME_SUPPLY triggers a reload. It starts again from page 1 with the current
        // filters.
        if (AppConfig.REFRESH_HOME_SUPPLY == event.getCode()) {
            isLoadMore = false;
            isRefresh = true;
            pageIndex = 1;
            setLoadingView();
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is registered for its whole lifetime, from onCreate to onDestroy, so a
        // MessageEvent with REFRESH_HOME_SUPPLY can reload the list even while the view is not
        // on screen.
        EventBus.getDefault().register(this);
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
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        mainActivity.setHomeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void initViews() {
        tv_top_title = findView(R.id.tv_top_title);
        tv_top_title.setText("供应资源");
        iv_right = findView(R.id.iv_right);
        et_search = findView(R.id.et_search);
        tv_city = findView(R.id.tv_city);
        dropDownMenu = findView(R.id.dropDownMenu);
        tv_city.setText(townName);
        //init dropdownview
        dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, iconList, new OnFilterDoneListener() {
            @Override
            public void onFilterDone(int position, String positionTitle, String urlValue) {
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
                    // The reload runs after any sort choice, so picking the option already in use
                    // still refetches page 1.
                    pageIndex=1;
                    isRefresh = true;
                    isLoadMore = false;
                    setLoadingView();
                    getData();
                    dropDownMenu.close();
                } else if (position == 1) {
                    if ("0".equals(positionTitle)) {
                        // On reset, urlValue holds the three checked grid positions in the order
                        // industry, pay, invoice. For example "2,0,1" unchecks industry row 2, pay
                        // row 0 and invoice row 1. Reset clears the codes but does not reload; the
                        // list changes only on the next confirm.
                        String items[] = urlValue.split(",");
                        dropMenuAdapter.getMenuGridView().getGv_industry().setItemChecked(Integer.parseInt(items[0]), false);
                        dropMenuAdapter.getMenuGridView().getGv_pay().setItemChecked(Integer.parseInt(items[1]), false);
                        dropMenuAdapter.getMenuGridView().getGv_invoice().setItemChecked(Integer.parseInt(items[2]), false);
                        invoiceCode = "";
                        industryCode = "";
                        payCode = "";
                    } else if ("1".equals(positionTitle)) {
                        pageIndex = 1;
                        isRefresh = true;
                        isLoadMore = false;
                        setLoadingView();
                        getData();
                        dropDownMenu.close();
                    }
                }
            }
        });
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
        //search
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty search box sends an empty title, which reloads page 1 without a
                    // keyword. Returning false leaves the editor action to the default handling.
                    title = et_search.getText().toString();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    setLoadingView();
                    getData();
                }
                return false;
            }
        });
        // setupRecyclerView must run before SuppleyListAdapter is created, because the adapter
        // takes mRecyclerView. The adapter shares suppleyList with getData, so
        // notifyDataSetChanged there is enough to refresh rows.
        initMulitiStatusView(R.id.empty_layout);
        initRefreshView();
        setupRecyclerView();
        adapter = new SuppleyListAdapter(mRecyclerView, R.layout.list_item_purchase, suppleyList);
        // The header/footer wrapper gives the list the footer that the showFootView methods switch
        // between Normal, Loading and TheEnd.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), SupplyDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes suppleyList directly because the adapter was built over that
                // same list. The entry's id goes to the detail screen as "tradeId".
                bundle.putInt("tradeId", suppleyList.get(position).getId());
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
        iv_right.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        dropMenuAdapter.getMenuGridView().getGv_auth().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        dropMenuAdapter.getMenuGridView().getGv_industry().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match industryList because getDictionariesByType builds the grid
                // labels from that list in the same order. An entry whose value is "不限" clears the
                // code so that no industry filter is sent.
                if ("不限".equals(industryList.get(position).getValue())) {
                    industryCode = "";
                } else {
                    industryCode = industryList.get(position).getCode();
                }

            }
        });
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
                // Position 0 asks for identity-certified publishers only. Position 1 also requires
                // enterprise certification. Any other position leaves both values as they were.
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
        // The three dictionary requests run independently. Each reply fills only its own list and
        // grid, so the order in which they return does not matter.
        getDictionariesByType("industry");
        getDictionariesByType("invoice");
        getDictionariesByType("paycode");
        //for address
        new AddressPickTask(getActivity()).execute();
        // When MainActivity's moreSupply flag is set, the first load is sorted by intention money
        // and the sort tab label shows it.
        if (mainActivity != null) {
            if (mainActivity.moreSupply) {
                sortName = "intention";
                dropDownMenu.setPositionIndicatorText(0, "意向金由高到低");
            }
        }
        getData();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // The checks run in order: logged in, then identity certification, where 0 means
                // not started and 1 means under review, then company linked, where companyStatus
                // is 1. identifyStatus and companyStatus are filled by getUserCertificationStatus,
                // which onResume calls for a logged-in user.
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                } else if (identifyStatus == 0) {
                    mToatUtils.showSingletonToast("发布需求需要先个人实名认证");
                    startActivity(new Intent(getActivity(), PersonAuthActivity.class));
                } else if (identifyStatus == 1) {
                    mToatUtils.showSingletonToast("实名认证正在审核中，请稍后操作");
                } else if (companyStatus == 1) {
                    startActivity(new Intent(getActivity(), AddSupplyResourcesActivity.class));
                } else {
                    mToatUtils.showSingletonToast("发布供应需要先关联企业");
                    Intent intent = new Intent(getActivity(), UserCompanyInfoActivity.class);
                    intent.putExtra("userId", MainApp.theApp.userId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_city:
                onAddressPicker();
                break;
        }
    }

    @Override
    protected void onErrorPagerClick() {
        isLoadMore = false;
        isRefresh = true;
        pageIndex = 1;
        getData();
    }

    /**
     * 初始化下拉刷新样式
     */
    private void initRefreshView() {
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        // The header setup below keeps the progress header shown for at least 500 ms and takes
        // 1000 ms to close. With setPullToRefresh(false), the refresh starts on release rather
        // than as soon as the pull passes the threshold.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh does not call setLoadingView, because the header itself shows
                // the progress.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top, so pulling down
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 1/获取FooterView当前状态，加载中或已到底时不再请求
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // This guard blocks a second request while one page is loading. It also stops requests
            // once getData has marked the footer TheEnd after a short page.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            // 2/显示 FootView
            showFootViewLoading();
            // 3/加载数据
            isRefresh = false;
            isLoadMore = true;
            // For example, after page 1 has loaded, reaching the bottom sends pageNo 2 and the
            // result is appended, because isRefresh is false.
            pageIndex++;
            getData();
        }
    };

    protected void showFootViewEnd() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    /**
     * 选择地址
     */
    public void onAddressPicker() {
        picker = new AddressPicker(getActivity(), addressData);
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);//省、市、区显示列宽的比例为2:3:3
        // Preselects the current names, so the picker reopens on the last choice, or on "不限" at
        // first.
        picker.setSelectedItem(provinceName, cityName, townName);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The picked names replace all three region filters and the list reloads from page
                // 1. Only the county name is shown in tv_city.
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

    ArrayList<Province> addressData = new ArrayList<>();

    /**
     * Reads city.json from the assets and parses it with fastjson into a list of Province. An
     * IOException is caught and yields an empty list.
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
                String json = ConvertUtils.toString(activity.getAssets().open("city.json"));
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            // An empty result, as after a failed read, leaves addressData as it was. The copy runs
            // in onPostExecute on the main thread, where the picker reads the list.
            if (result.size() > 0) {
                addressData.clear();
                addressData.addAll(result);
            }
        }
    }

    /**
     * 按类型获取字典（行业、发票、付款方式）
     */
    private void getDictionariesByType(final String type) {
        // The type value both selects the dictionary on the server and, captured by the callback,
        // picks which list and grid the reply fills. If parsing returns null, the old list is kept
        // and its grid is rebuilt from it. Each grid's labels are built in the same order as its
        // SelectBean list, which is what the click listeners in initListener rely on.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        mHttpUtils.doGet("https://www.service.example/s/api/dictionaries/getDictionariesByType", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                if ("industry".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (list != null) {
                        industryList.clear();
                        industryList.addAll(list);
                    }
                    ArrayList<String> mlist = new ArrayList<>();
                    for (SelectBean bean : industryList) {
                        mlist.add(bean.getValue());
                    }
                    dropMenuAdapter.getMenuGridView().setIndustryGridData(mlist);
                } else if ("paycode".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (list != null) {
                        payList.clear();
                        payList.addAll(list);
                    }
                    ArrayList<String> mlist = new ArrayList<>();
                    for (SelectBean bean : payList) {
                        mlist.add(bean.getValue());
                    }
                    dropMenuAdapter.getMenuGridView().setPayGridData(mlist);
                } else if ("invoice".equals(type)) {
                    ArrayList<SelectBean> list = (ArrayList<SelectBean>) FastJsonTools.getArrayJson(result, SelectBean.class);
                    if (list != null) {
                        invoiceList.clear();
                        invoiceList.addAll(list);
                    }
                    ArrayList<String> mlist = new ArrayList<>();
                    for (SelectBean bean : invoiceList) {
                        mlist.add(bean.getValue());
                    }
                    dropMenuAdapter.getMenuGridView().setInvoiceGridData(mlist);
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                mToatUtils.showSingletonToast(strMsg);
            }
        });
    }


    private void getData() {
        // Builds the query from the current filter fields on every call, so each reload or next
        // page uses whatever filters are set at that moment. Status and pageSize are fixed, and
        // sortOrder stays "desc".
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        if (!"不限".equals(provinceName)) {
            params.put("provinceName", provinceName);
        }
        if (!"不限".equals(cityName)) {
            params.put("cityName", cityName);
        }
        if (!"不限".equals(townName)) {
            params.put("townName", townName);
        }
        params.put("invoiceCode", invoiceCode);
        params.put("status", "trade_tendering");
        params.put("industryCode", industryCode);
        params.put("payCode", payCode);
        params.put("identityStatus", identityStatus);
        params.put("enterpriseStatus", enterpriseStatus);
        if (!TextUtils.isEmpty(sortName)) {
            params.put("sortName", sortName);
        }
        params.put("sortOrder", sortOrder);
        params.put("ignoreSuccessAndDown", "true");
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");

        mHttpUtils.doGet("https://www.service.example/s/api/trade/getTradeList", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String listData = jsonObject.optString("rows");
                    // The footer goes back to Normal before the rows are added. The short-page
                    // check below may then switch it to TheEnd.
                    showFootViewNormal();
                    // A refresh replaces the list with page 1. A load-more skips the clear, so its
                    // rows are appended after the earlier pages.
                    if (isRefresh) {
                        suppleyList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    ArrayList<PurchaseSupplyBean> list = (ArrayList<PurchaseSupplyBean>) FastJsonTools.getArrayJson(listData, PurchaseSupplyBean.class);
                    if (list != null) {
                        suppleyList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // A page shorter than pageSize 10 means there is no more data. For example,
                    // with 23 entries, pages 1 and 2 leave the footer Normal and page 3 returns 3
                    // rows, which sets TheEnd and stops the scroll listener. With exactly 20
                    // entries, page 3 comes back empty and ends the list the same way.
                    if (list == null || list.size() < 10) {//没有更多数据了
                        showFootViewEnd();
                    }
                    // The empty view depends on the whole list, not on this page. A load-more that
                    // returns nothing after earlier pages still shows the list.
                    if (suppleyList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                // The pull header is ended in case this was a refresh. The error view is shown
                // whatever the request mode, and its retry goes through onErrorPagerClick from
                // page 1.
                mPtrFrame.refreshComplete();
                mToatUtils.showSingletonToast(errorMsg);
                setErrorView();
            }
        });
    }

    @Override
    public void listener() {

    }

    /**
     * 按意向金由高到低重新加载
     */
    @Override
    public void listener2() {
        // Works like choosing sort option "1" in the sort tab. The other filters and the search
        // title are kept, and the list reloads from page 1.
        sortName = "intention";
        dropDownMenu.setPositionIndicatorText(0, "意向金由高到低");
        isLoadMore = false;
        isRefresh = true;
        pageIndex = 1;
        setLoadingView();
        getData();
    }


    private void showLogin() {
        // The positive button opens LoginActivity and the negative one only dismisses the dialog.
        // After login, onResume fetches the certification status for the new user.
        MaterialDialogUtils.showCallBaclDialog(getActivity(),
                "温馨提示",
                getResources().getString(R.string.no_login),
                "登录",
                "取消",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 获取用户认证状态
     */
    private void getUserCertificationStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.service.example/s/api/user/getUserCertificationStatus", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 for a missing key, so an absent field reads as not started,
                    // or as no company linked, in processClick.
                    identifyStatus = jsonObject.optInt("identifyStatus");
                    companyStatus = jsonObject.optInt("companyStatus");
                    userType = jsonObject.optInt("userType");
                    // A buyer (userType 1) does not publish supplies, so the publish entry is
                    // hidden for a buyer and shown otherwise.
                    if (userType == 1) {
                        iv_right.setVisibility(View.GONE);
                    } else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                mToatUtils.showSingletonToast(strMsg);
            }
        });
    }

}

/*
 * Builds the home screen as one RecyclerView fed by a single mixed list, filled by a chain of GET
 * requests. Each success callback appends its rows and then starts the next request: banner, top
 * news with the menu entries, the latest ten trades, purchase demands, supply resources, then the
 * first page of recommendations. Because rows are appended in callback order, the display order
 * follows the chain. Pull-to-refresh clears the list and restarts the chain, and pulling up
 * requests further recommendation pages. The unread-message badge is fetched separately on each
 * resume, and the message button asks for login when no user id is set.
 */
package com.peldevo.interconnectedmanufacturing.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.CompanyListNewActivity;
import com.peldevo.interconnectedmanufacturing.activity.LoginActivity;
import com.peldevo.interconnectedmanufacturing.activity.MessageActivity;
import com.peldevo.interconnectedmanufacturing.adapter.HomeAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseFragment;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.BannerBean;
import com.peldevo.interconnectedmanufacturing.model.CommonBean;
import com.peldevo.interconnectedmanufacturing.model.HomeBanerBean;
import com.peldevo.interconnectedmanufacturing.model.HomeLatest;
import com.peldevo.interconnectedmanufacturing.model.HomeMenuBean;
import com.peldevo.interconnectedmanufacturing.model.HomeTitleBean;
import com.peldevo.interconnectedmanufacturing.model.HomeTop;
import com.peldevo.interconnectedmanufacturing.model.SincerityProjectBean;
import com.peldevo.interconnectedmanufacturing.model.TopNews;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FragmentHome2 extends BaseFragment {

    /**
     * Pull-to-refresh container. A refresh is finished as successful in the purchase step and as
     * failed by the banner, top-news or latest-trades step; load-more is finished by the
     * recommendation request.
     */
    protected SmartRefreshLayout mPtrFrame;
    private RecyclerView mRecyclerview;
    /**
     * Rows shown by the adapter and shared by every request callback. Each entry carries a
     * hometype that selects its row kind, and entries are displayed in the order they are
     * appended.
     */
    ArrayList<CommonBean> homeList = new ArrayList<>();
    HomeAdapter adapter;
    // 搜索
    private ImageView iv_search, iv_message;
    /**
     * Unread-message badge, hidden when the count is empty or zero.
     */
    private TextView tv_count;
    /**
     * Page of the recommendation list last requested: reset to 1 on refresh and raised by each
     * load-more.
     */
    private int pageNo = 1;

    @Override
    protected void onErrorPagerClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout2;
    }

    @Override
    protected void initViews() {
        initRefreshView();
        mRecyclerview = findView(R.id.recyclerview);
        adapter = new HomeAdapter(getActivity(), homeList);
        // Each row has 15 spans, so an item given a span size of 3 takes one fifth of the width
        // and one given 5 takes a third.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 15);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setAdapter(adapter);
        iv_search = findView(R.id.iv_search);
        iv_message = findView(R.id.iv_message);
        tv_count = findView(R.id.tv_count);
    }

    @Override
    protected void initListener() {
        iv_search.setOnClickListener(this);
        iv_message.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        doFirstRequest();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://搜索
                startActivity(new Intent(getActivity(), CompanyListNewActivity.class));
                break;
            case R.id.iv_message://消息
                // A user id of 0 is treated as not logged in, so the login prompt is shown instead
                // of the message screen.
                if (MainApp.theApp.userId == 0) {
                    showLogin();
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
        }
    }

    private void initRefreshView() {
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setRefreshHeader(new MaterialHeader(getActivity()));
        mPtrFrame.setRefreshFooter(new ClassicsFooter(getActivity()));
        mPtrFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied and the adapter is notified before the chain restarts, so
                // old rows are not shown beside new ones while the requests run. pageNo goes back
                // to 1 so the next load-more asks for page 2.
                homeList.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                doFirstRequest();
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only fetches the next recommendation page and appends it after the
                // rows already shown; the sections above are not requested again.
                pageNo++;
                getRecommendedTradeList();
            }
        });
    }

    /**
     * 获取采购需求发布内容 (五条)
     */
    private void getPurchaseData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "trade_demand");
        map.put("sortName", "intention");
        map.put("sortOrder", "desc");
        map.put("ignoreSuccessAndDown", "true");
        map.put("status", "trade_tendering");
        map.put("pageNo", "1");
        map.put("pageSize", "5");
        // Fifth step of the chain. It asks for page 1 with five trades of type trade_demand and
        // runs only after the latest-trades step has appended the purchase heading.
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String result, String msg) {

                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A refresh is reported as successful here; the later supply and recommendation
                // steps do not touch the refresh state.
                mPtrFrame.finishRefresh(true);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The trades sit in the response's rows field as a JSON string, which is
                    // parsed into beans. A null parse adds no trades, but the supply heading below
                    // is still appended.
                    String rows = jsonObject.optString("rows");
                    ArrayList<SincerityProjectBean> list = (ArrayList) FastJsonTools.getArrayJson(rows, SincerityProjectBean.class);
                    if (list != null) {
                        for (SincerityProjectBean bean : list) {
                            // Tagged HOMESINCERITY so the adapter draws them as trade rows under
                            // the purchase heading appended by the latest-trades step.
                            bean.setHometype(HomeAdapter.HOMESINCERITY);
                            homeList.add(bean);
                        }

                    }
                    HomeTitleBean titleBean = new HomeTitleBean();
                    titleBean.setHometype(HomeAdapter.HOMETILTE);
                    titleBean.setTitle("供应资源");
                    titleBean.setResId(R.mipmap.icon_publish_gongying);
                    homeList.add(titleBean);
                    adapter.notifyDataSetChanged();
                    // 获取供应资源发布 (五条)
                    getSupplyData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure here stops the chain, so the supply and recommendation sections are
                // not loaded, and the error view is shown.
                mPtrFrame.finishRefresh(false);
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

    /**
     * 获取供应资源发布内容 (五条)
     */
    private void getSupplyData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "trade_supply");
        map.put("sortName", "intention");
        map.put("sortOrder", "desc");
        map.put("ignoreSuccessAndDown", "true");
        map.put("status", "trade_tendering");
        map.put("pageNo", "1");
        map.put("pageSize", "5");
        // Sixth step: the same query as the purchase step, but for type trade_supply. It does not
        // end the refresh, which the purchase step has already done.
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String result, String msg) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");
                    ArrayList<SincerityProjectBean> list = (ArrayList) FastJsonTools.getArrayJson(rows, SincerityProjectBean.class);
                    if (list != null) {
                        for (SincerityProjectBean bean : list) {
                            // Supply trades reuse the HOMESINCERITY row kind, so they are drawn
                            // like the purchase rows and follow the supply heading.
                            bean.setHometype(HomeAdapter.HOMESINCERITY);
                            homeList.add(bean);
                        }

                    }
                    //加载热门推荐标题
                    HomeTitleBean titleBean = new HomeTitleBean();
                    titleBean.setHometype(HomeAdapter.HOMECTILTE);
                    titleBean.setTitle("——热门推荐——");
                    homeList.add(titleBean);
                    // The adapter is not notified here. The supply rows and this heading appear
                    // when the recommendation request calls notifyDataSetChanged on success.
                    getRecommendedTradeList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mToatUtils.showSingletonToast(msg);
                // A failure stops the chain before recommendations are requested, leaving pageNo
                // at 1.
                setErrorView();
            }
        });
    }

    /**
     * 获取热门推荐
     */
    private void getRecommendedTradeList() {
        HashMap<String, String> map = new HashMap<>();
        // Serves both the first page at the end of the chain and each load-more page. For example,
        // after two pull-ups pageNo is 3, so rows 21 to 30 are asked for at 10 per page.
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "10");
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getRecommendedTradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String result, String msg) {
                mPtrFrame.finishLoadMore(true);
                // Dismisses the progress dialog shown by the banner request when the chain reaches
                // this step.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");
                    ArrayList<SincerityProjectBean> list = (ArrayList) FastJsonTools.getArrayJson(rows, SincerityProjectBean.class);
                    if (list != null) {
                        for (SincerityProjectBean bean : list) {
                            // HOMERECOMMEND rows are appended after everything already in the
                            // list, so later pages extend it at the bottom.
                            bean.setHometype(HomeAdapter.HOMERECOMMEND);
                            homeList.add(bean);
                        }

                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // 加载更多失败时收起底部，页码退回，下次上拉再取这一页
                mPtrFrame.finishLoadMore(false);
                // For example, a failed pull from page 3 has set pageNo to 4, and this brings it
                // back to 3.
                pageNo--;
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }
        });
    }

    /**
     * 首页加载诚意发布最新消息(最新的十条)
     */
    private void getLastest10TradeList() {
        HashMap<String, String> map = new HashMap<>();
        // Fourth step. The request sends no parameters, and its result is parsed directly as a
        // JSON array rather than from a rows field.
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/trade/getLastest10TradeList", map, CacheMode.DEFAULT, false, new HttpCallBack() {

            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ArrayList<SincerityProjectBean> list;
                try {
                    list = (ArrayList) FastJsonTools.getArrayJson(result, SincerityProjectBean.class);

                    if (list != null) {
                        // All ten trades go into a single HomeLatest row that holds the whole
                        // list, not one row per trade. If the parse gives null, that row is left
                        // out but the headings below are still added.
                        HomeLatest latest = new HomeLatest();
                        latest.setHometype(HomeAdapter.HOMELATEST);
                        latest.setProList(list);
                        homeList.add(latest);
                    }
                    adapter.notifyDataSetChanged();
                    //加载诚意发布标题
                    HomeTitleBean titleBean = new HomeTitleBean();
                    titleBean.setHometype(HomeAdapter.HOMECTILTE);
                    titleBean.setTitle("——诚意发布——");
                    homeList.add(titleBean);
                    // The centred section heading is followed by the purchase heading with its
                    // icon, so the purchase trades from the next step land under both.
                    HomeTitleBean titleBean2 = new HomeTitleBean();
                    titleBean2.setHometype(HomeAdapter.HOMETILTE);
                    titleBean2.setTitle("采购需求");
                    titleBean2.setResId(R.mipmap.icon_publish_caigou);
                    homeList.add(titleBean2);
                    adapter.notifyDataSetChanged();
                    getPurchaseData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Ends the refresh as failed and shows the error view; the banner, news and menu
                // rows already appended stay in the list.
                mPtrFrame.finishRefresh(false);
                mToatUtils.showSingletonToast(msg);
                setErrorView();
            }

            @Override
            public void showLoadingDialog() {
            }
        });
    }

    /**
     * 获取首页数据
     */
    private void doFirstRequest() {
        // 获取轮播
        getBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is refreshed after returning from the message screen
        // as well as on first display.
        getUNReadCount();
    }

    /**
     * 获取首页轮播图
     */
    private void getBanner() {
        HashMap<String, String> map = new HashMap<>();
        map.put("size", "5");
        // First step of the chain, and the only one whose showLoadingDialog shows the progress
        // dialog; later steps dismiss it when they succeed or fail.
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/adv/getAdvList", map, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result, String msg) {
                // The result is parsed directly as a banner array. One banner row is appended
                // whatever the parse returns, so after a clear it is the first row.
                HomeBanerBean homeBanerBean = new HomeBanerBean();
                homeBanerBean.setHometype(HomeAdapter.BANNER);
                homeBanerBean.setImgList((ArrayList) FastJsonTools.getArrayJson(result, BannerBean.class));
                homeList.add(homeBanerBean);
                adapter.notifyDataSetChanged();
                // 获取top5政务信息
                getTopNews();
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A banner failure ends the refresh and shows a toast but does not switch to the
                // error view, unlike the later steps; nothing else in the chain runs.
                mPtrFrame.finishRefresh(false);
                mToatUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * 获取top5政务信息
     */
    private void getTopNews() {
        // Second step; no parameters are sent.
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/news/getTop5News", null, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                ArrayList<TopNews> list = (ArrayList) FastJsonTools.getArrayJson(result, TopNews.class);
                // The news row is added even when parsing gives null; only its list is left unset
                // in that case.
                HomeTop homeTop = new HomeTop();
                homeTop.setHometype(HomeAdapter.TOUTIAO);
                if (list != null) {
                    homeTop.setAdList(list);
                }
                homeList.add(homeTop);

                // Five fixed menu entries follow the news row, each with its own icon and label,
                // and none of them comes from a request.
                HomeMenuBean homeMenuBean = new HomeMenuBean();
                homeMenuBean.setHometype(HomeAdapter.MENU);
                homeMenuBean.setResId(R.mipmap.icon_zfzb);
                homeMenuBean.setName("政府招标");
                homeList.add(homeMenuBean);

                HomeMenuBean homeMenuBean1 = new HomeMenuBean();
                homeMenuBean1.setHometype(HomeAdapter.MENU);
                homeMenuBean1.setResId(R.mipmap.icon_sqhl);
                homeMenuBean1.setName("社群互联");
                homeList.add(homeMenuBean1);

                HomeMenuBean homeMenuBean2 = new HomeMenuBean();
                homeMenuBean2.setHometype(HomeAdapter.MENU);
                homeMenuBean2.setResId(R.mipmap.icon_caigou);
                homeMenuBean2.setName("采购需求");
                homeList.add(homeMenuBean2);

                HomeMenuBean homeMenuBean3 = new HomeMenuBean();
                homeMenuBean3.setHometype(HomeAdapter.MENU);
                homeMenuBean3.setResId(R.mipmap.icon_gongying);
                homeMenuBean3.setName("供应资源");
                homeList.add(homeMenuBean3);

                HomeMenuBean homeMenuBean4 = new HomeMenuBean();
                homeMenuBean4.setHometype(HomeAdapter.MENU);
                homeMenuBean4.setResId(R.mipmap.icon_success);
                homeMenuBean4.setName("成功案例");
                homeList.add(homeMenuBean4);
                //加载最新发布标题
                HomeTitleBean titleBean = new HomeTitleBean();
                titleBean.setHometype(HomeAdapter.HOMECTILTE);
                titleBean.setTitle("——最新发布——");
                // Appended before the latest-trades request so that the HomeLatest row from that
                // step follows this heading.
                homeList.add(titleBean);
                adapter.notifyDataSetChanged();
                getLastest10TradeList();
            }

            @Override
            public void onFail(int code, String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                mPtrFrame.finishRefresh(false);
                mToatUtils.showSingletonToast(msg);
            }

            @Override
            public void showLoadingDialog() {
            }
        });
    }

    /**
     * 获取未读信息
     */
    private void getUNReadCount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "" + MainApp.theApp.userId);
        mHttpUtils.doGet("https://www.trade-portal.example/s/api/notice/getUnreadCount", map, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String result, String msg) {
                // An empty result hides the badge. Otherwise the text is read as an integer: 0
                // hides the badge, 1 to 99 shows the number, and anything above shows 99+, so 150
                // becomes 99+.
                if (TextUtils.isEmpty(result)) {
                    tv_count.setVisibility(View.GONE);
                } else {
                    int num = Integer.parseInt(result);
                    if (num > 0) {
                        tv_count.setVisibility(View.VISIBLE);
                        if (num > 99) {
                            tv_count.setText("99+");
                        } else {
                            tv_count.setText("" + num);
                        }
                    } else {
                        tv_count.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    // 弹出登录框
    private void showLogin() {
        // Two-button dialog: the confirm button opens the login screen, and the cancel button only
        // closes the dialog.
        MaterialDialogUtils.showCallBaclDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_login), "登录", "取消",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 关闭
                        dialog.dismiss();
                    }

                }).show();
    }

}

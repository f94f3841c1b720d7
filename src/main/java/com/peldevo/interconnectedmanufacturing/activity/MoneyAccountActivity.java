/*
 * Shows the user's wallet: cash and coupon balances from one request, and a paged list of account
 * records loaded by pull-to-refresh and endless scrolling. Before calling getData, the refresh
 * handler, the scroll listener and the error-page click each set pageIndex, isRefresh and
 * isLoadMore. The success callback reads these flags to decide whether to clear recordList, then
 * appends the page and sets the footer and the empty or normal view. getPersonalData stores the
 * Intention that fills the balance texts and gives the amount passed to the withdrawal screen.
 * initListener uses views found in initViews, so it needs them assigned first.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.MoneyAccountAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.Intention;
import com.peldevo.interconnectedmanufacturing.model.MoneyAccountBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的钱包账户
 */

public class MoneyAccountActivity extends BaseActivity {

    private Button bt_recharge, bt_withdraw;
    /**
     * tv_m_* show the values from Intention's getFreeze and getAvailable and their sum; tv_d_* do
     * the same with the coupon getters.
     */
    private TextView tv_m_total, tv_m_freeze, tv_m_ava, tv_d_total, tv_d_freeze, tv_d_ava;
    private LinearLayout ll_withdraw;
    private ImageView iv_explain_yxj, iv_explain_djq;
    /**
     * Reassigned on every showPop call to the image in the newly inflated popup.
     */
    ImageView iv_pop;

    private MoneyAccountAdapter adapter;
    /**
     * Set just before getData and read in its callbacks: isRefresh means replace the list,
     * isLoadMore means append to it. Both false (the first load) also appends.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * 1-based page number sent as pageNo; reset to 1 by every refresh path.
     */
    protected int pageIndex = 1;

    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the screen.
     */
    private ArrayList<MoneyAccountBean> recordList = new ArrayList<MoneyAccountBean>();

    /**
     * Replaced by each showPop; the image's click listener dismisses whichever window is current.
     */
    PopupWindow mPopWin;
    /**
     * Null until getPersonalData succeeds, so the withdraw button passes 0 until then.
     */
    Intention intention;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_money_account_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("我的钱包账户");
        initMulitiStatusView(R.id.empty_layout);
        initRefreshView();
        setupRecyclerView();
        // The adapter gets recordList itself, not a copy, which is what lets onSuccess refresh the
        // rows in place.
        adapter = new MoneyAccountAdapter(mRecyclerView, R.layout.list_item_money_record, recordList);
        // The wrapper is what RecyclerViewStateUtils attaches the loading footer to.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration decor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(decor);

        bt_recharge = findView(R.id.bt_recharge);
        bt_withdraw = findView(R.id.bt_withdraw);
        tv_m_total = findView(R.id.tv_m_total);
        tv_m_freeze = findView(R.id.tv_m_freeze);
        tv_m_ava = findView(R.id.tv_m_ava);
        tv_d_total = findView(R.id.tv_d_total);
        tv_d_freeze = findView(R.id.tv_d_freeze);
        tv_d_ava = findView(R.id.tv_d_ava);
        ll_withdraw = findView(R.id.ll_withdraw);
        iv_explain_djq = findView(R.id.iv_explain_djq);
        iv_explain_yxj = findView(R.id.iv_explain_yxj);
    }

    @Override
    protected void initListener() {
        bt_recharge.setOnClickListener(this);
        bt_withdraw.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);
        iv_explain_yxj.setOnClickListener(this);
        iv_explain_djq.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // First load runs with pageIndex 1 and both flags false, so the page is appended to the
        // still-empty list.
        getData();
        getPersonalData();//获取个人账户基本信息
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_recharge://充值
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.bt_withdraw://提现
                // Passes the available balance under "yue", or 0 when the account data has not
                // arrived.
                startActivity(new Intent(this, WithdrawalsActivity.class).putExtra("yue", intention == null ? 0 : intention.getAvailable()));
                break;
            case R.id.ll_withdraw://提现
                startActivity(new Intent(this, AccountManageActivity.class));
                break;
            case R.id.iv_explain_yxj:
                showPop(1, iv_explain_yxj);
                break;
            case R.id.iv_explain_djq:
                showPop(2, iv_explain_djq);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {
        // Same reset as a pull-to-refresh, so a successful reload replaces the list instead of
        // adding to it.
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        getData();
    }


    private void initRefreshView() {
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh can start only when the list content is at its top and cannot scroll
                // further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        final MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);
        // The header stays at least 500 ms even on a fast response and takes 1000 ms to close.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // With this false, the refresh begins when the user releases the pull, not while pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Skips the request while a page is already loading or after the last page was seen,
            // which prevents duplicate or useless loads.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // pageIndex goes up before the request and is not rolled back in onFail, which shows
            // the error view; leaving it reloads from page 1.
            pageIndex++;
            getData();
        }
    };

    protected void showFootViewEnd() {
        // Passes the same 10 as the pageSize in getData.
        RecyclerViewStateUtils.setFooterViewState(MoneyAccountActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(MoneyAccountActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        // Returning the footer to Normal is what lets the scroll listener request the next page
        // again.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    private void getData() {
        // Records for the current user, sorted by op_time newest first, 10 per page; the 10 must
        // match the short-page check in onSuccess.
        Map<String, String> params = new HashMap();
        params.put("userId", MainApp.theApp.userId + "");
        params.put("state", "01");
        params.put("sortName", "op_time");
        params.put("sortOrder", "desc");
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        mHttpUtils.doGet("https://www.factory.example/s/api/intention/getIntentionJournal", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String response, String message) {
                try {
                    // optString gives an empty string when "rows" is missing.
                    String rows = new JSONObject(response).optString("rows");
                    // The footer is reset to Normal first and then set to TheEnd below if this
                    // page was short.
                    showFootViewNormal();
                    // The old rows are cleared only once the new page arrives, so they stay
                    // visible while a refresh is loading.
                    if (isRefresh) {
                        recordList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    // A null result is treated as an empty page: nothing is added and the footer
                    // is set to TheEnd.
                    ArrayList<MoneyAccountBean> beans = (ArrayList<MoneyAccountBean>) FastJsonTools.getArrayJson(rows, MoneyAccountBean.class);
                    if (beans != null)
                        recordList.addAll(beans);
                    adapter.notifyDataSetChanged();
                    // Example: a page of 7 rows sets TheEnd and further scrolls do nothing until a
                    // refresh. If the last page has exactly 10 rows, the next scroll fetches an
                    // empty page, and that sets TheEnd.
                    if (beans == null || beans.size() < 10) {
                        showFootViewEnd();
                    }
                    // The empty view depends on the whole list, not on this page, so an empty
                    // later page keeps the rows shown.
                    if (recordList.size() == 0) {
                        setEmptyView();
                    } else {
                        setNormalView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Shows the server message, then closes the refresh header if one is open and
                // switches to the error view.
                mToatUtils.showSingletonToast(msg);
                // A failed refresh closes its header and both flags are reset. pageIndex is not
                // rolled back: every way out of the error view starts again at page 1.
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                }
                isRefresh = false;
                isLoadMore = false;
                setErrorView();
            }
        });
    }

    /**
     * 获取个人账户基本信息
     */
    private void getPersonalData() {
        Map<String, String> params = new HashMap();
        params.put("userId", MainApp.theApp.userId + "");
        mHttpUtils.doGet("https://www.factory.example/s/api/personalCenter/getPersonalData", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String response, String message) {
                try {
                    // The balances sit in a nested "intention" object of the response.
                    String intentionResult = new JSONObject(response).optString("intention");
                    intention = FastJsonTools.getJson(intentionResult, Intention.class);
                    if (intention != null) {
                        tv_m_freeze.setText(intention.getFreeze() + "");
                        tv_m_ava.setText(intention.getAvailable() + "");
                        // Total is available plus frozen; e.g. available 120 and frozen 30 give a
                        // total of 150.
                        tv_m_total.setText((intention.getAvailable() + intention.getFreeze()) + "");

                        // Coupon total is computed the same way from the two coupon values.
                        tv_d_total.setText((intention.getCouponAvaliable() + intention.getCouponFreeze()) + "");
                        tv_d_freeze.setText(intention.getCouponFreeze() + "");
                        tv_d_ava.setText(intention.getCouponAvaliable() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Inflates a new popup on each call; mType 1 and 2 pick the explanation image, and any other
     * value leaves the image from the layout.
     */
    public void showPop(int mType, View v) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_img, null);
        iv_pop = popView.findViewById(R.id.iv_pop);
        if (mType == 1) {
            iv_pop.setImageResource(R.mipmap.explain_xqj);
        } else if (mType == 2) {
            iv_pop.setImageResource(R.mipmap.explain_djq);
        }
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWin.dismiss();
            }
        });
        mPopWin = new PopupWindow(popView);
        mPopWin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable lets outside touches reach the window, so with
        // setOutsideTouchable(true) a tap outside dismisses it, as does a tap on the image.
        mPopWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWin.setFocusable(false);
        mPopWin.setClippingEnabled(true);
        mPopWin.setOutsideTouchable(true);
        // Drops the popup below the tapped icon, shifted left by the x30 dimension.
        mPopWin.showAsDropDown(v, -(int) getResources().getDimension(R.dimen.x30), 0);
    }
}

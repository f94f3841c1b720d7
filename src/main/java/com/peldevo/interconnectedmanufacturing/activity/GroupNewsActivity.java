/*
 * Shows a group's approved news as a searchable list, loaded ten rows per page from a list
 * endpoint, with a delete action on each row. Opening the screen (onResume), pulling down and
 * submitting a search all reload page one; scrolling to the end asks for the next page. These
 * paths share pageIndex, query and the isRefresh/isLoadMore flags, and the getData callback reads
 * the flags to decide whether to clear newsList before appending and whether to close the header
 * or free the footer. The easeGroupId taken from the launch intent goes with every request and is
 * handed on to the publish and review screens.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.adapter.IndustryNewsAdapter;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.httputils.HttpCallBack;
import com.peldevo.interconnectedmanufacturing.model.IndustryNewsBean;
import com.peldevo.interconnectedmanufacturing.utils.T;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNewsActivity extends BaseActivity {
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * One-based page number sent as pageNo: every refresh path resets it to 1, and a next-page
     * request raises it before sending.
     */
    protected int pageIndex = 1;
    private ClearEditText et_search;
    private IndustryNewsAdapter adapter;
    /**
     * Search text sent with every list request; it starts empty and keeps its value through later
     * refreshes and pages until the next search replaces it.
     */
    private String query = "";
    /**
     * Next-page trigger: a footer in Loading means a page request is still pending and TheEnd
     * means the last page was reached, so both states ignore the scroll; setting Loading before
     * sending drops repeat scroll events while the request runs.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            pageIndex++;
            // Passes false for isShow, where onResume and search pass true, because the footer
            // already shows progress.
            getData(easeGroupId, false);

        }
    };
    private TextView tv_check;
    /**
     * At most one of these two flags is set when a request starts; both callbacks clear them, so
     * they only describe the pending request.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;
    private String easeGroupId;
    /**
     * Rows shown by the adapter; every change is followed by adapter.notifyDataSetChanged().
     */
    private ArrayList<IndustryNewsBean> newsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ac_industry_news_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() rather than the extras argument; null if the launcher put no such
        // extra.
        easeGroupId = getIntent().getStringExtra("easeGroupId");
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("群资讯");
        tv_right.setText("发布资讯");
        tv_check = findView(R.id.tv_check);
        // The review button is made visible here; clicking it opens GroupNewsCheckActivity for the
        // same group.
        tv_check.setVisibility(View.VISIBLE);
        et_search = findView(R.id.et_search);
        initRefreshView();
        setupRecyclerView();
        // Only the keyboard's search action starts a new query: it replaces query with the current
        // text and reloads from page 1. The method returns false in every case, so the editor
        // still runs its default action handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = et_search.getText().toString();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    getData(easeGroupId, true);
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        tv_check.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on first start and each time the screen comes back, for example after the publish
        // or review screen closes, so the first page is fetched again and replaces the list.
        super.onResume();
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        getData(easeGroupId, true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        // tv_right opens CreateNewActivity and tv_check opens GroupNewsCheckActivity; both get
        // easeGroupId so they act on the same group.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this,CreateNewActivity.class).putExtra("easeGroupId",easeGroupId));
                break;
            case R.id.tv_check:
                Intent it=new Intent(this,GroupNewsCheckActivity.class);
                it.putExtra("easeGroupId",easeGroupId);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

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
                getData(easeGroupId, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The MaterialHeader is both the header view and a UI handler of the frame, so it animates
        // with each pull state.
        final MaterialHeader header = new MaterialHeader(this);

        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(this,15), 0, DensityUtils.dip2px(this,10));
        header.setPtrFrameLayout(mPtrFrame);

        // The header stays at least 500 ms and takes 1000 ms to close; with
        // setPullToRefresh(false), refresh starts on release rather than on reaching the trigger
        // height.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        adapter = new IndustryNewsAdapter(mRecyclerView, R.layout.list_item_industry_new, newsList);

        // The wrapping adapter carries the loading footer whose state the scroll listener and
        // getData read and set.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        final DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Delete taps come back with an adapter position that indexes newsList.
        adapter.setBtnClickListener(new IndustryNewsAdapter.BtnClickListener() {
            @Override
            public void del(int position) {
             delNews(position);
            }
        });
    }

    protected void showFootViewEnd() {
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    /**
     * Requests one page with the group id, state "2", the current query, pageNo and a fixed
     * pageSize of 10; the response's "rows" field is parsed into IndustryNewsBean items.
     */
    private void getData(String easeGroupId, boolean isShow) {
        HashMap<String, String> values = new HashMap<>();
        values.put("easeGroupId", easeGroupId);
        values.put("state", "2");//1--审批，2-已审批
        values.put("query", this.query);
        values.put("pageNo", pageIndex + "");
        values.put("pageSize", "10");
        mHttpUtils.doGet("https://www.service.example/s/api/industryNews/list", values, CacheMode.DEFAULT, isShow, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject js = new JSONObject(result);
                    String rows = js.optString("rows");
                    // The footer goes back to Normal first and is set to TheEnd below only if this
                    // page is short.
                    showFootViewNormal();
                    // A refresh clears the list before appending, so page 1 replaces old rows; a
                    // next page only clears its flags and appends. With 20 rows shown, a third
                    // page of 4 rows leaves 24 rows and a TheEnd footer.
                    if (isRefresh) {
                        newsList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    ArrayList<IndustryNewsBean> news = (ArrayList<IndustryNewsBean>) FastJsonTools.getArrayJson(rows, IndustryNewsBean.class);
                    if (news != null) {
                        newsList.addAll(news);
                    }
                    adapter.notifyDataSetChanged();
                    // A page with fewer than 10 rows is taken as the last one, so the footer shows
                    // the end and no further page is requested.
                    if (news == null || news.size() < 10) {
                        showFootViewEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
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
                // Both flags are cleared whichever kind of request failed.
                isRefresh = false;
                isLoadMore = false;
            }
        });
    }

    /**
     * Sends the tapped row's id as a string in a POST with the dialog shown. On success the row at
     * the same position is removed, so deleting position 2 of 5 leaves 4 rows and the former row 3
     * moves to 2.
     */
    private void delNews(final int position) {
        HashMap<String, String> values = new HashMap<>();
        values.put("id", newsList.get(position).getId()+"");
        mHttpUtils.doPost("https://www.service.example/s/api/industryNews/delete", values, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                // Shows the server's message, then a fixed success toast.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                T.show("删除成功");
                newsList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showLoadingDialog() {
                // The dialog's title is set before it is shown, for this request only.
                progressDialog.setTitleText("正在删除..");
                progressDialog.show();

            }

            @Override
            public void onFail(int code, String msg) {
                // A failed delete shows only the server's message; newsList is left unchanged.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

}

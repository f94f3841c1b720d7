/*
 * Shows the logged-in user's own news items in a list with pull-to-refresh, paging on scroll, a
 * keyword search and a delete action on each row. Three triggers load the first page: resuming the
 * screen, the keyboard search action and a pull-down. Each sets pageIndex to 1 and isRefresh
 * before calling getData, while reaching the bottom of the list raises pageIndex and sets
 * isLoadMore instead. The getData callbacks read those two flags to decide whether to replace or
 * extend groupList, then reset them and move the loading footer between Normal, Loading and
 * TheEnd. groupList backs the adapter and is also what delNews reads ids from and removes rows in.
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

import com.peldevo.interconnectedmanufacturing.MainApp;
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

public class MyGroupNewsActivity extends BaseActivity {

    /**
     * Built over groupList and wrapped by the header/footer adapter, which is the one attached to
     * the list; the callbacks notify this inner adapter after changing groupList.
     */
    private IndustryNewsAdapter adapter;
    private ClearEditText et_search;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        // The layout must hold every view looked up by id here: tv_check, et_search, the refresh
        // frame and the recycler view.
        return R.layout.ac_industry_news_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("我的资讯");
        tv_check = findView(R.id.tv_check);
        tv_check.setVisibility(View.GONE);
        et_search = findView(R.id.et_search);
        initRefreshView();
        setupRecyclerView();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key of the soft keyboard starts a new query; returning false
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Stored in a field rather than passed along, so later pages and pull
                    // refreshes keep sending the same keyword until the next search.
                    query = et_search.getText().toString();
                    pageIndex = 1;
                    isRefresh = true;
                    isLoadMore = false;
                    // Shows the progress dialog, unlike the pull refresh, where the header already
                    // shows progress.
                    getData(MainApp.theApp.userId + "", "1", true);
                }
                return false;
            }
        });
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen becomes visible again, for instance after returning
        // from CreateNewActivity, so changes made there appear in the list.
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        getData(MainApp.theApp.userId + "", "1", true);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, CreateNewActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    /**
     * Footer state changes through RecyclerViewStateUtils act on this wrapper, which is the
     * adapter set on the RecyclerView.
     */
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    protected RecyclerView mRecyclerView;
    protected PtrClassicFrameLayout mPtrFrame;


    /**
     * Record which kind of request is in flight; each trigger sets one to true and the other to
     * false, and both callbacks set both back to false.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;

    /**
     * 1-based page number sent as pageNo; it is only reset to 1 by a refresh, search or resume.
     */
    protected int pageIndex = 1;
    private String query = "";//搜索关键词
    private TextView tv_check;

    private void initRefreshView() {

        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts over at page 1 without the dialog, since the pull header shows
                // progress itself.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData(MainApp.theApp.userId + "", "1", false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the content is scrolled to its top, so an upward scroll
                // inside the list is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        MaterialHeader header = new MaterialHeader(this);

        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // 15dp above and 10dp below the header, converted to pixels for the current screen.
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setLoadingMinTime(500);//加载时间
        mPtrFrame.setDurationToCloseHeader(1000);//回弹时间
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        // Refresh starts when the user releases the pull, and the header stays shown until
        // refreshComplete is called from a getData callback.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Holds every row loaded so far, in page order; the adapter shows it, getData clears or
     * appends to it, and delNews removes from it by position.
     */
    private ArrayList<IndustryNewsBean> groupList = new ArrayList<>();

    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        adapter = new IndustryNewsAdapter(mRecyclerView, R.layout.list_item_industry_new, groupList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // Calls onLoadNextPage when the list is scrolled to its end.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        adapter.setBtnClickListener(new IndustryNewsAdapter.BtnClickListener() {
            @Override
            public void del(int position) {
                delNews(position);
            }
        });
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the request while a page is still loading or after a short page marked the
            // end, so one scroll cannot send a duplicate or out-of-range request.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // The page number goes up before the request is sent. A failed request puts it back,
            // so the next load-more asks for the page that failed again.
            pageIndex += 1;
            getData(MainApp.theApp.userId + "", "1", false);
        }
    };

    protected void showFootViewEnd() {
        // Called only after a page returned fewer than 10 rows; onLoadNextPage then does nothing
        // until a later success sets the footer back to Normal.
        RecyclerViewStateUtils.setFooterViewState(
                MyGroupNewsActivity.this,
                mRecyclerView,
                10,
                LoadingFooter.State.TheEnd,
                null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(
                MyGroupNewsActivity.this,
                mRecyclerView,
                10,
                LoadingFooter.State.Loading,
                null);
    }

    protected void showFootViewNormal() {
        RecyclerViewStateUtils.setFooterViewState(
                mRecyclerView,
                LoadingFooter.State.Normal);
    }

    /**
     * The type value is "1" in every call in this class; pageSize must stay equal to the 10 used
     * in the short-page check of onSuccess, or a full page would be taken as the last or a short
     * one would not.
     */
    private void getData(String userId, String type, boolean isShowDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("query", query);
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        mHttpUtils.doGet("https://www.company.example/s/api/industryNews/listByUser", params, CacheMode.DEFAULT, isShowDialog, new HttpCallBack() {

            @Override
            public void onSuccess(String result, String message) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // optString gives an empty string when "rows" is absent, and the null check
                    // below covers a rows value that parses to no list.
                    String rows = json.optString("rows");
                    // The footer goes back to Normal on every success, so a later scroll to the
                    // bottom can request the next page again, until a short page sets TheEnd below.
                    showFootViewNormal();
                    if (isRefresh) {
                        // Only a refresh clears the list, so a new first page replaces everything;
                        // for example, with 30 rows from three pages shown, a refresh returning 10
                        // rows leaves exactly 10.
                        groupList.clear();
                        isRefresh = false;
                        isLoadMore = false;
                        mPtrFrame.refreshComplete();
                    }
                    if (isLoadMore) {
                        isRefresh = false;
                        isLoadMore = false;
                    }
                    ArrayList<IndustryNewsBean> newsItems = (ArrayList<IndustryNewsBean>) FastJsonTools.getArrayJson(rows, IndustryNewsBean.class);
                    if (newsItems != null) {
                        groupList.addAll(newsItems);
                    }
                    // Runs even when newsItems is null, so a refresh that returns no rows still
                    // clears the screen.
                    adapter.notifyDataSetChanged();
                    // A page with fewer than 10 rows is taken as the last one, so the footer shows
                    // the end and no further page is requested.
                    if (newsItems == null || newsItems.size() < 10) {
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
     * position is final so the success callback removes the same index whose id was sent to the
     * server.
     */
    private void delNews(final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", groupList.get(position).getId() + "");
        mHttpUtils.doPost("https://www.company.example/s/api/industryNews/delete", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String message) {
                // Shows the server's message and then a fixed success toast.
                mToatUtils.showSingletonToast(message);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.show("删除成功");
                // The row leaves the local list only after the server reports success; on failure
                // the list is left as it was.
                groupList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在删除..");
                progressDialog.show();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Only the server's error text is shown; the list is not changed.
                mToatUtils.showSingletonToast(errorMsg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}

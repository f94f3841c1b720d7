/*
 * Lists a group's news items that are waiting for review, fetched with state "1", ten rows per
 * page, with search, deletion and a tap that opens the item's detail screen. Opening the screen
 * (onResume), pulling down and submitting a search all reload page one, and scrolling to the end
 * asks for the next page. These paths share pageIndex, query and the isRefresh/isLoadMore flags,
 * and the getData callback reads the flags to clear or extend newsList and to settle the header or
 * footer. easeGroupId comes from the launch intent and goes with every list request.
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
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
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

public class GroupNewsCheckActivity extends BaseActivity {
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * One-based page number sent as pageNo: each refresh path sets it back to 1, a next-page
     * request raises it, and a failed next page lowers it again.
     */
    protected int pageIndex = 1;
    private ClearEditText et_search;
    private IndustryNewsAdapter adapter;
    /**
     * Current search text, empty until a search is submitted and reused by later refreshes and
     * pages.
     */
    private String query = "";
    /**
     * Next-page trigger: a footer in Loading (request pending) or TheEnd (last page reached)
     * ignores the scroll; otherwise the footer is set to Loading before the request, so repeat
     * scroll events are dropped until the callback resets it.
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
            // isShow is false here because the footer shows progress instead of the dialog.
            getData(easeGroupId, false);

        }
    };
    private TextView tv_check;
    /**
     * These flags tell the getData callback whether the pending request replaces the list or
     * appends to it; both callbacks clear them.
     */
    protected boolean isRefresh;
    protected boolean isLoadMore;
    private String easeGroupId;
    /**
     * Rows shown by the adapter; item-click and delete positions index this list.
     */
    private ArrayList<IndustryNewsBean> newsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ac_industry_news_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Taken from getIntent() instead of the extras argument; null when the launcher put no
        // such extra.
        easeGroupId = getIntent().getStringExtra("easeGroupId");
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("审核资讯");
        tv_check = findView(R.id.tv_check);
        // The button that opens this screen from the group news list is hidden here.
        tv_check.setVisibility(View.GONE);
        et_search = findView(R.id.et_search);
        initRefreshView();
        setupRecyclerView();
        // On the keyboard's search action, the current text becomes query and page 1 is reloaded
        // with the dialog shown. The method returns false in every case, so the editor's default
        // handling still runs.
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
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the screen, for example from the detail
        // screen, so the first page is fetched again and replaces the rows shown.
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        getData(easeGroupId, true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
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

        // The MaterialHeader serves as the header view and as a UI handler, so it follows each
        // pull state.
        final MaterialHeader header = new MaterialHeader(this);

        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);

        // The header stays at least 500 ms and closes over 1000 ms; refresh starts on release
        // because setPullToRefresh is false.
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

        // The footer used for paging lives in this wrapping adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        final DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // The position given here indexes newsList.
        adapter.setBtnClickListener(new IndustryNewsAdapter.BtnClickListener() {
            @Override
            public void del(int position) {
                delNews(position);
            }
        });
        // A tap opens NewsDetailActivity with the row's bean as the "newbean" extra, so
        // IndustryNewsBean must be Serializable or Parcelable for this putExtra call to compile. A
        // long tap returns false, so it is not consumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent it=new Intent(GroupNewsCheckActivity.this,NewsDetailActivity.class);
                it.putExtra("newbean",newsList.get(position));
                startActivity(it);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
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
     * Requests one page with the group id, state "1", the query, pageNo and a fixed pageSize of
     * 10; the response's "rows" field becomes the page's IndustryNewsBean items.
     */
    private void getData(String easeGroupId, boolean isShow) {
        HashMap<String, String> values = new HashMap<>();
        values.put("easeGroupId", easeGroupId);
        values.put("state","1");//1--审批，2-已审批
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
                    // The footer returns to Normal before the page is read, and becomes TheEnd
                    // below only for a short page.
                    showFootViewNormal();
                    // On a refresh the old rows are cleared first, so page 1 replaces them; on a
                    // next page the rows are appended. With 10 rows shown, a second page of 10
                    // gives 20 rows and the footer stays Normal.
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
                // Both flags end cleared whatever the failed request was.
                isRefresh = false;
                isLoadMore = false;
            }
        });
    }
    /**
     * Posts the tapped row's id as a string with the dialog shown; on success the row at that
     * position is removed and the list redrawn. Deleting position 0 of 3 leaves 2 rows and shifts
     * the others up by one.
     */
    private void delNews(final int position) {
        HashMap<String, String> values = new HashMap<>();
        values.put("id", newsList.get(position).getId()+"");
        mHttpUtils.doPost("https://www.service.example/s/api/industryNews/delete", values, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String result, String msg) {
                // The server's message is shown first, then a fixed success toast.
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
                // The dialog gets its title just before it is shown for this delete.
                progressDialog.setTitleText("正在删除..");
                progressDialog.show();

            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only the server's message appears; newsList stays as it was.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

}

/*
 * Extends the activity base into a paged list screen. initViews wires the top bar, the
 * empty_layout status view, a pull-to-refresh frame and a RecyclerView from base_list_layout, then
 * lets subclasses add their own views through initOtherView. Pulling down resets pageIndex to 1
 * and calls onRefresh, while scrolling to the end advances pageIndex and calls onLoadMore.
 * isRefresh and isLoadMore tell the subclass which kind of request it is answering. The footer
 * state decides whether another page may be requested, so the subclass must move the footer to
 * Normal or End after each load.
 */
package com.peldevo.interconnectedmanufacturing.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.interconnectedmanufacturing.R;
import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.ExStaggeredGridLayoutManager;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderSpanSizeLookup;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;
import com.cysara.andbrickslib.baseadapter.headandfooter.SpaceItemDecoration;
import com.cysara.andbrickslib.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public abstract class BaseListActivity extends BaseActivity {
    protected RecyclerView mRecyclerView;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    protected PtrClassicFrameLayout mPtrFrame;
    // 用于记录页码
    protected int pageIndex = 1;
    // 判断是否刷新
    protected boolean isRefresh = false;
    // 判断是否加载更多
    protected boolean isLoadMore = false;

    @Override
    protected void initViews() {
        // The refresh frame and list are set up before initOtherView, so subclass code there can
        // use mPtrFrame and mRecyclerView.
        initTopBar();
        initMulitiStatusView(R.id.empty_layout);
        initRefreshView();
        setupRecyclerView();
        initOtherView();
    }

    private void initRefreshView() {
        // header
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Trace: after pages 1 to 3 have loaded, a pull sets pageIndex back to 1 so
                // onRefresh asks for the first page again. isRefresh true and isLoadMore false let
                // the subclass tell this apart from a page append.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        MaterialHeader header = new MaterialHeader(this);

        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));

        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        // Adds 15dp of padding above and 10dp below, converted to pixels for the screen density.
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));

        header.setPtrFrameLayout(mPtrFrame);

        // The refresh header stays at least 500 ms and takes 1000 ms to close.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // With false, refresh starts when the finger is released past the threshold rather than
        // while pulling. The header then stays visible during the refresh.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {

        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // mOnScrollListener is a field initializer, so it already exists when onCreate reaches
        // this call.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void setRecyclerViewFall() {
        // Each call adds another decoration, so calling this method or setRecyclerViewGrid more
        // than once stacks the spacing.
        SpaceItemDecoration decoration = new SpaceItemDecoration(12);
        mRecyclerView.addItemDecoration(decoration);
        // Two staggered columns. The span lookup reads and casts the adapter at call time, so call
        // this after setting the HeaderAndFooterRecyclerViewAdapter.
        ExStaggeredGridLayoutManager gridLayoutManager = new ExStaggeredGridLayoutManager(2,
                ExStaggeredGridLayoutManager.VERTICAL);
        // 解决头部条目跟着滑动的问题
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                (HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setRecyclerViewGrid() {
        SpaceItemDecoration decoration = new SpaceItemDecoration(12);
        mRecyclerView.addItemDecoration(decoration);
        // Two grid columns. The same adapter-order rule as in setRecyclerViewFall applies to the
        // span lookup below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // 解决头部条目跟着滑动的问题
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                (HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * 刷新
     */
    protected abstract void onRefresh();

    /**
     * 加载更多
     */
    protected abstract void onLoadMore();

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A Loading footer means a request is already in flight, and TheEnd means no pages
            // remain. Both cases return here, so scroll events cannot fire duplicate or useless
            // requests.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd)
                return;

            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // pageIndex is incremented before onLoadMore, so with pageIndex 1 the subclass
            // requests page 2.
            pageIndex = pageIndex + 1;
            onLoadMore();
        }
    };

    protected abstract void initOtherView();

    protected void showFootViewEnd() {
        // After this, further scroll-to-end events are ignored until the footer returns to Normal,
        // for example after a refresh.
        RecyclerViewStateUtils.setFooterViewState(BaseListActivity.this, mRecyclerView, 10,
                LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, 10, LoadingFooter.State.Loading,
                null);
    }

    protected void showFootViewNormal() {
        // Returning the footer to Normal lets the next scroll to the end load again.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    @Override
    protected int getLayoutId() {
        // The shared layout must contain empty_layout, rotate_header_list_view_frame, recyclerview
        // and the three top bar views.
        return R.layout.base_list_layout;
    }
}

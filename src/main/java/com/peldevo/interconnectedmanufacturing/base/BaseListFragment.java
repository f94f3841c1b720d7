/*
 * Gives fragments the same paged list behaviour as the list activity. initViews finds the status
 * view, sets up the pull-to-refresh frame and installs a linear RecyclerView, all from
 * base_fragment_list_layout. A pull resets pageIndex to 1 and calls onRefresh. Reaching the end of
 * the list bumps pageIndex and calls onLoadMore unless the footer shows Loading or TheEnd. Unlike
 * the activity version it has no top bar and no initOtherView hook, and it uses getActivity() as
 * its context, so these calls need the fragment attached.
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

public abstract class BaseListFragment extends BaseFragment {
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
        // The status view is set up before the refresh frame and the list. Subclasses that
        // override initViews must call this version to get all three.
        initMulitiStatusView(R.id.empty_layout);
        initRefreshView();
        setupRecyclerView();
    }

    private void initRefreshView() {
        // header
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Trace: a pull after page 4 sets pageIndex to 1, so onRefresh requests the first
                // page. isRefresh true and isLoadMore false mark this call as a reload rather than
                // an append.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        MaterialHeader header = new MaterialHeader(getActivity());

        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));

        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        // Adds 15dp above and 10dp below the header, converted to pixels for the device density.
        header.setPadding(0, DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 10));

        header.setPtrFrameLayout(mPtrFrame);

        // Even a fast reload keeps the header shown for 500 ms, and closing it takes 1000 ms.
        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Refresh triggers on release past the threshold, not during the pull, and the header
        // stays shown while it runs.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {

        mRecyclerView = findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The scroll listener below is created with the fragment, before initViews runs, so it is
        // non-null here.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void setRecyclerViewFall() {
        SpaceItemDecoration decoration = new SpaceItemDecoration(12);
        // Decorations accumulate, so calling either layout switch twice doubles the item spacing.
        mRecyclerView.addItemDecoration(decoration);
        // Two staggered columns. The adapter is read and cast when this runs, so the
        // HeaderAndFooterRecyclerViewAdapter must be set first.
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
        // Two grid columns. As in setRecyclerViewFall, the span lookup uses the adapter present at
        // this moment.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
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
            // Returning on Loading stops a second request while one is pending, and returning on
            // TheEnd stops requests past the last page.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd)
                return;

            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // The page number advances before onLoadMore, so with pageIndex 2 the subclass
            // requests page 3.
            pageIndex = pageIndex + 1;
            onLoadMore();
        }
    };

    protected void showFootViewEnd() {
        // Once TheEnd is set, scroll-to-end events do nothing until the footer is reset.
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10,
                LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10,
                LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        // Resetting the footer to Normal is what lets the next scroll to the end request another
        // page.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain empty_layout, rotate_header_list_view_frame and recyclerview,
        // since initViews looks up all three.
        return R.layout.base_fragment_list_layout;
    }
}

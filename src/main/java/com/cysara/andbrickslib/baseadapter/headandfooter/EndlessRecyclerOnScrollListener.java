/*
 * Detects that a RecyclerView came to rest with its last item on screen, then calls
 * onLoadNextPage, which does nothing here and is meant to be overridden. onScrolled keeps
 * mLastVisibleItemPosition current, and onScrollStateChanged reads it once the state becomes idle.
 * The two callbacks share that field, so the check relies on an earlier onScrolled having set it.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 列表滑动到最底部停下时回调 onLoadNextPage，用于加载下一页
 * （GridLayoutManager 是 LinearLayoutManager 的子类，一并支持）
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // 最后一个可见条目的位置
    private int mLastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its own last visible position; the largest is the lowest item on
            // screen, e.g. {8, 10, 9} gives 10.
            int[] lastPositions = staggered.findLastVisibleItemPositions(null);
            int max = lastPositions[0];
            for (int position : lastPositions) {
                max = Math.max(max, position);
            }
            mLastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // visibleItemCount > 0 keeps a list with no children from firing; with 20 items, a last
        // visible position of 19 meets 19 and triggers the load.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0
                && mLastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底部，加载下一页
     */
    public void onLoadNextPage(View view) {
    }
}

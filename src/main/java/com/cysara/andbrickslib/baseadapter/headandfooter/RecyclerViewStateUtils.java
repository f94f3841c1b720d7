/*
 * Sets and reads the paging state of a list's footer. The state goes onto a LoadingFooter that is
 * first in the footer list of a HeaderAndFooterRecyclerViewAdapter. It is also kept per
 * RecyclerView in sStates, so it can still be read when no footer was added. Weak keys let lists
 * that are no longer referenced drop out of the map.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 设置、读取列表底部 LoadingFooter 的状态
 */
public class RecyclerViewStateUtils {

    // 列表不满一页时不加底部 View，状态记在这里，以免到底后滑动还继续加载
    private static final Map<RecyclerView, LoadingFooter.State> sStates = new WeakHashMap<>();

    /**
     * 设置底部状态。列表条目数不少于 pageSize 时才把 LoadingFooter 加到 HeaderAndFooterRecyclerViewAdapter 上
     *
     * @param instance      所在的 Activity
     * @param recyclerView  列表
     * @param pageSize      一页的条数
     * @param state         底部状态
     * @param errorListener 网络错误时点击底部的回调
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        // Recorded before the adapter checks, so getFooterViewState reports it even when no footer
        // is shown.
        sStates.put(recyclerView, state);
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

        LoadingFooter footerView;
        // An existing LoadingFooter is updated in place; otherwise one is added only when the
        // inner adapter holds at least pageSize items, e.g. 8 items with pageSize 10 adds nothing.
        if (adapter.getFooterView() instanceof LoadingFooter) {
            footerView = (LoadingFooter) adapter.getFooterView();
            footerView.setState(state);
        } else {
            // 不满一页，不显示底部
            if (adapter.getInnerAdapter().getItemCount() < pageSize) {
                return;
            }
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            adapter.addFooterView(footerView);
        }
        if (state == LoadingFooter.State.NetWorkError) {
            // The retry listener goes on after setState, because setState clears the listener for
            // every state but NetWorkError.
            footerView.setOnClickListener(errorListener);
        }
        if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
            // Scrolling to the last position brings the footer into view.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 设置底部状态（只改已有的底部，不新加）
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // Unlike the other overload, this never adds a footer and has no Activity check.
        sStates.put(recyclerView, state);
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView() instanceof LoadingFooter) {
            ((LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView()).setState(state);
        }
    }

    /**
     * 取底部状态
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView() instanceof LoadingFooter) {
            // A present footer wins over the stored value; with neither, Normal is returned.
            return ((LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView()).getState();
        }
        LoadingFooter.State state = sStates.get(recyclerView);
        return state == null ? LoadingFooter.State.Normal : state;
    }
}

/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no package
 * registry reachable here serves; written from FragmentHome2's calls.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * 下拉刷新、上拉加载的布局，交给监听器，监听器做完后调用 finishXxx 收起。
 */
public interface RefreshLayout {

    /**
     * 结束刷新，收起头部。
     */
    RefreshLayout finishRefresh(boolean success);

    /**
     * 结束加载，收起底部。
     */
    RefreshLayout finishLoadMore(boolean success);
}

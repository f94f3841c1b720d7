/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no package
 * registry reachable here serves; written from FragmentHome2's calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新的监听。
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}

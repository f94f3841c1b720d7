/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no package
 * registry reachable here serves; written from FragmentHome2's calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * 刷新头部：显示下拉的进度和刷新的状态。
 */
public interface RefreshHeader {

    View getView();

    /**
     * 下拉中，percent 为下拉距离和头部高度之比，大于等于 1 时松手即刷新。
     */
    void onPulling(float percent);

    /**
     * 开始刷新。
     */
    void onRefreshing();

    /**
     * 刷新结束。
     */
    void onFinish(boolean success);
}

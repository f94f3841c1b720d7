/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no package
 * registry reachable here serves; written from FragmentHome2's calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * 加载底部：显示上拉的进度和加载的状态。
 */
public interface RefreshFooter {

    View getView();

    /**
     * 上拉中，percent 为上拉距离和底部高度之比，大于等于 1 时松手即加载。
     */
    void onPulling(float percent);

    /**
     * 开始加载。
     */
    void onLoading();

    /**
     * 加载结束。
     */
    void onFinish(boolean success);
}

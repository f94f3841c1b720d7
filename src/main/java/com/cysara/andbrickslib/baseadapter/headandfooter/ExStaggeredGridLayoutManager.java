/*
 * A StaggeredGridLayoutManager that also holds a GridLayoutManager.SpanSizeLookup. It does not use
 * the lookup itself; HeaderAndFooterRecyclerViewAdapter reads it while binding to decide which
 * items span all columns.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 可以设置 SpanSizeLookup 的瀑布流布局：占满列数的条目（如头部、底部）横跨整行，
 * 由 HeaderAndFooterRecyclerViewAdapter 绑定条目时设置
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }
}

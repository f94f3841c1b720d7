/*
 * Tells a GridLayoutManager that the wrapper adapter's header and footer positions take mSpanSize
 * columns and every other item one column; e.g. with spanSize 3, a header fills a 3-column row.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格列表里头部和底部占满一行
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderAndFooterRecyclerViewAdapter mAdapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        mAdapter = adapter;
        mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = mAdapter.isHeader(position) || mAdapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}

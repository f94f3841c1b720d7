/*
 * Specializes MultiItemTypeAdapter for lists where every item uses one layout: getItemLayoutId
 * ignores the view type and returns mLayoutId, and the subclass only fills each item in convert.
 */
package com.cysara.andbrickslib.baseadapter.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 单一条目布局的 RecyclerView 适配器，子类只需实现 convert
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(RecyclerView recyclerView, int layoutId, List<T> datas) {
        super(recyclerView.getContext(), datas);
        // Setting the RecyclerView here lets click positions account for header views before any
        // attach callback runs.
        mRecyclerView = recyclerView;
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mLayoutId;
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);
}

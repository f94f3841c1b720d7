/*
 * Caches the child views of one list row by id, so repeated binds skip findViewById; the
 * constructor tags the row with the holder, and CommonAdapter.getView reads it back for recycled
 * rows.
 */
package com.cysara.andbrickslib.baseadapter.abslistview;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView / GridView 通用 ViewHolder，按 id 缓存条目里的控件
 */
public class ViewHolder {
    private SparseArray<View> mViews;
    View mConvertView;

    ViewHolder(View convertView) {
        mViews = new SparseArray<>();
        mConvertView = convertView;
        mConvertView.setTag(this);
    }

    /**
     * 通过 id 取条目中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}

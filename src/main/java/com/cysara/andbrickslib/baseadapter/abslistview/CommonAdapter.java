/*
 * Adapts a list of items to ListView or GridView rows. getView inflates mLayoutId once for each
 * new row and wraps it in a ViewHolder that tags itself on the row. When a recycled row comes
 * back, it reuses that holder and passes holder, item and position to the subclass's convert to
 * fill in. A null list counts as empty.
 */
package com.cysara.andbrickslib.baseadapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / GridView 的通用适配器，子类只需实现 convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        } else {
            // A recycled row carries the holder that the ViewHolder constructor set as its tag, so
            // this cast holds for rows this adapter created.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return holder.mConvertView;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}

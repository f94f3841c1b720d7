/*
 * Part of the replacement for DropDownMenu (com.baiiu.filter), which no package registry
 * reachable here serves. The app used a changed copy of that library, so this one is written
 * from the app's own callers (DropMenuAdapter, DropMenuCompanyAdapter, MenuFilterGridView, the
 * purchase and supply fragments, GuaranteesListActivity and the info/edit screens).
 */
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行文字的列表、网格适配器，每项是一个 FilterCheckedTextView。
 * 子类给出每项的文字（provideText），并可在 initCheckedTextView 里设置样式。
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    protected Context context;
    private final List<T> list = new ArrayList<>();

    public SimpleTextAdapter(List<T> list, Context context) {
        this.context = context;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * 换成新的数据并刷新，null 清空。
     */
    public void setList(List<T> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView checkedTextView;
        if (convertView instanceof FilterCheckedTextView) {
            checkedTextView = (FilterCheckedTextView) convertView;
        } else {
            checkedTextView = new FilterCheckedTextView(context);
            checkedTextView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            initCheckedTextView(checkedTextView);
        }
        checkedTextView.setText(provideText(getItem(position)));
        return checkedTextView;
    }

    /**
     * 每项显示的文字
     */
    public abstract String provideText(T t);

    /**
     * 新建一项时调用，设置边距、字号、背景等
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }
}

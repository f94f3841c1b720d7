/*
 * Part of the replacement for DropDownMenu (com.baiiu.filter), which no package registry
 * reachable here serves. The app used a changed copy of that library, so this one is written
 * from the app's own callers (DropMenuAdapter, DropMenuCompanyAdapter, MenuFilterGridView, the
 * purchase and supply fragments, GuaranteesListActivity and the info/edit screens).
 */
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * 单选列表：点中的一项打勾变色，并回调 OnFilterItemClickListener。
 */
public class SingleListView<DATA> extends ListView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<DATA> mAdapter;
    private OnFilterItemClickListener<DATA> mOnItemClickListener;

    public SingleListView(Context context) {
        this(context, null);
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(Color.WHITE);
        setDivider(new ColorDrawable(0xFFE5E5E5));
        setDividerHeight(1);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setOnItemClickListener(this);
    }

    public SingleListView<DATA> adapter(SimpleTextAdapter<DATA> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleListView<DATA> onItemClick(OnFilterItemClickListener<DATA> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 设置数据，checkedPosition 为 -1 时不选中任何一项。
     */
    public void setList(List<DATA> list, int checkedPosition) {
        mAdapter.setList(list);
        clearChoices();
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DATA item = mAdapter.getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item, position);
        }
    }
}

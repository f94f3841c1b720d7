/*
 * Binds a list of past search strings into rows, putting each string into the row's tv_txt view.
 * The caller supplies the row layout id.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.util.ArrayList;

/**
 * 搜索历史
 */
public class SearchHisAdapter extends CommonAdapter<String> {
	public SearchHisAdapter(Context context, int layoutId, ArrayList<String> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, String his, int position) {
		TextView tv_txt = holder.getView(R.id.tv_txt);
		tv_txt.setText(his);
	}
}

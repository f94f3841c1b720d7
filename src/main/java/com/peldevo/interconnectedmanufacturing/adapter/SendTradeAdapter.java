/*
 * Adapter for MyTradeBean rows in a RecyclerView; convert sets no view from the bean, so every row
 * shows its inflated layout exactly as defined.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;

import com.peldevo.interconnectedmanufacturing.model.MyTradeBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 发布需求/供应 列表
 */

public class SendTradeAdapter extends CommonAdapter<MyTradeBean> {
	public SendTradeAdapter(RecyclerView recyclerView, int layoutId, List<MyTradeBean> datas) {
		super(recyclerView, layoutId, datas);
	}
	@Override
	protected void convert(ViewHolder holder, MyTradeBean bean, int position) {

	}
}

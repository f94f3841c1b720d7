/*
 * Binds task titles, numbered from one, into AbsListView rows with alternating background colors.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.TaskBean;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.util.List;

public class UnDoTaskInfoAdapter extends CommonAdapter<TaskBean> {
	public UnDoTaskInfoAdapter(Context context, int layoutId, List<TaskBean> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, TaskBean bean, int position) {
		TextView name_tv = holder.getView(R.id.tv_name);
		// Numbering starts at 1, so position 0 shows "1." before its title.
		name_tv.setText(String.valueOf(position+1)+"."+bean.getTitle());
		// Even positions get color_item1 and odd positions get color_item0. Both branches set a
		// color, so a recycled row never keeps a stale one.
		if(position%2==0){
			name_tv.setBackgroundColor(mContext.getResources().getColor(R.color.color_item1));
		}
		else{
			name_tv.setBackgroundColor(mContext.getResources().getColor(R.color.color_item0));
		}
	}
}

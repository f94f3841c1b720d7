/*
 * Binds each related-company entry into a RecyclerView row: the person's name, an avatar loaded
 * from the image host by avatar name, and two click targets. The confirm button reports only the
 * row position to an OnAgreeListener set from outside, so the owner decides what agreeing does.
 * Tapping the avatar opens UserInfoActivity for that person. The listener can be set or replaced
 * at any time, because each click reads the field when it fires, not when the row is bound.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.UserInfoActivity;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.RelCompanyBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RelCompanyListAdapter extends CommonAdapter<RelCompanyBean> {
	/**
	 * Null until setOnAgreeListener is called; confirm-button clicks do nothing while it is null.
	 */
	private OnAgreeListener onAgreeListener;
	public RelCompanyListAdapter(RecyclerView recyclerView, int layoutId, List<RelCompanyBean> datas) {
		super(recyclerView, layoutId, datas);
	}
	@Override
	protected void convert(ViewHolder holder, final RelCompanyBean bean, final int position) {
		ImageView iv_pro = holder.getView(R.id.iv_pro);
		TextView tv_name = holder.getView(R.id.tv_name);
		TextView tv_position = holder.getView(R.id.tv_position);
		Button bt_sure = holder.getView(R.id.bt_sure);
		
		tv_name.setText(bean.getTrueName());
		// The position text is always cleared rather than filled, so a recycled row never shows an
		// earlier item's text.
		tv_position.setText("");
		ImageLoader.setImageViewByUrl(mContext, "https://www.images.example/image/" + bean.getUserAvatar(), iv_pro);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAgreeListener != null) {
					// Only the position captured when this row was bound is passed, not the bean,
					// so the listener must look the item up in its own list.
					onAgreeListener.onAgreeClick(position);
				}
			}
		});
		iv_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext, UserInfoActivity.class);
				// The person's ease id is passed under the "userId" extra to UserInfoActivity.
				intent.putExtra("userId", bean.getEaseId());
				mContext.startActivity(intent);
			}
		});
	}

	public interface OnAgreeListener {
		void onAgreeClick(int position);
	}

	public OnAgreeListener getOnAgreeListener() {
		return onAgreeListener;
	}

	public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
		this.onAgreeListener = onAgreeListener;
	}
}

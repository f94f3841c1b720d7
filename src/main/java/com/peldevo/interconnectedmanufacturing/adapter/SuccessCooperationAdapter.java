/*
 * Binds each completed cooperation into a RecyclerView row: the title, the docking offer as a yuan
 * amount, the two party names, and a nested grid of attachment thumbnails. Each attachment yields
 * two URLs: a thumbnail from its short name and a full-size one that prefers its full name. The
 * grid shows the thumbnails. Tapping one opens ShowImgActivity with the tapped index and the
 * full-size list, so both lists must keep the same length and order.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.ShowImgActivity;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成功合作
 */

public class SuccessCooperationAdapter extends CommonAdapter<PurchaseSupplyBean> {
	public SuccessCooperationAdapter(RecyclerView recyclerView, int layoutId, List<PurchaseSupplyBean> datas) {
		super(recyclerView, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, PurchaseSupplyBean bean, int position) {
		final TextView titleView = holder.getView(R.id.tv_title);
		TextView moneyView = holder.getView(R.id.tv_money);
		TextView company1View = holder.getView(R.id.tv_company1);
		TextView company2View = holder.getView(R.id.tv_company2);

		titleView.setText(bean.getTitle());
		moneyView.setText("￥" + NumberUtils.formatPrice(bean.getDockOffer(), false));
		// A missing name empties the company field, so a recycled row never keeps the previous
		// item's text.
		if (!StringUtils.isEmpty(bean.getDockEnterpriseName())) {
			company1View.setText(bean.getDockEnterpriseName());
		} else {
			company1View.setText("");
		}
		// The second party falls back from the enterprise name to the identity name, then to empty
		// text.
		if (!StringUtils.isEmpty(bean.getEnterpriseName())) {
			company2View.setText(bean.getEnterpriseName());
		} else if (!StringUtils.isEmpty(bean.getIdentityName())) {
			company2View.setText(bean.getIdentityName());
		} else {
			company2View.setText("");
		}

		GridViewForScrollView gv_pic = holder.getView(R.id.gv_pic);
		// Fresh lists on every bind mean each row's grid and click handler hold only that row's
		// images; with no attachment list, both stay empty and the grid shows nothing.
		ArrayList<String> imgs = new ArrayList<>();
		final ArrayList<String> imgShows = new ArrayList<>();
		if (bean.getTradeAttachmentList() != null) {
			imgs.clear();
			imgShows.clear();
			for (TradeAttachment attachment : bean.getTradeAttachmentList()) {
				imgs.add("https://www.images.example/image/" + attachment.getName());
				// Without a full name the viewer gets the thumbnail URL itself, which keeps index
				// i of imgShows matching index i of imgs.
				if (StringUtils.isEmpty(attachment.getFullName())) {
					imgShows.add("https://www.images.example/image/" + attachment.getName());
				} else {
					imgShows.add("https://www.images.example/image/" + attachment.getFullName());
				}
			}
		}
		// A new ImgAdapter is set on each bind, replacing whatever images the recycled grid held
		// before.
		gv_pic.setAdapter(new ImgAdapter(mContext, R.layout.list_item_img, imgs));
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowImgActivity.class);
				// This position is the tapped grid cell, which shadows the row position parameter.
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("imgs", imgShows);
				mContext.startActivity(intent);
			}
		});

	}
}

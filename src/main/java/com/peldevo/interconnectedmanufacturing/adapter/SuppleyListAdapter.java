/*
 * Binds each published demand or supply entry into a RecyclerView row. The type picks the icon
 * and, for highlighted titles, the glow color: yellow for trade_demand, blue for anything else.
 * Titles that are not highlighted are reset to plain black, so recycled rows drop an earlier glow
 * and bold. Text fields come from the bean behind fixed Chinese labels, the creation time is shown
 * relative to now, and the status code picks the badge's color, background and text.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.PurchaseSupplyBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.TimeUtil;

import java.util.List;

/**
 * 发布需求/供应 列表
 */

public class SuppleyListAdapter extends CommonAdapter<PurchaseSupplyBean> {
	public SuppleyListAdapter(RecyclerView recyclerView, int layoutId, List<PurchaseSupplyBean> datas) {
		super(recyclerView, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, PurchaseSupplyBean bean, int position) {
		ImageView iv_type = holder.getView(R.id.iv_type);
		ImageView iv_pro = holder.getView(R.id.iv_pro);
		TextView tv_title = holder.getView(R.id.tv_title);
		TextView tv_industry = holder.getView(R.id.tv_industry);
		TextView tv_count = holder.getView(R.id.tv_count);
		TextView tv_budget = holder.getView(R.id.tv_budget);
		TextView tv_pay = holder.getView(R.id.tv_pay);
		TextView tv_invoice = holder.getView(R.id.tv_invoice);
		TextView tv_money = holder.getView(R.id.tv_money);
		TextView tv_location = holder.getView(R.id.tv_location);
		TextView tv_look = holder.getView(R.id.tv_look);
		TextView tv_collection = holder.getView(R.id.tv_collection);
		TextView tv_duijie = holder.getView(R.id.tv_duijie);
		TextView tv_time = holder.getView(R.id.tv_time);
		TextView tv_state = holder.getView(R.id.tv_state);

		// Any type other than "trade_demand", including null, is treated as supply.
		if ("trade_demand".equals(bean.getType())) {
			iv_type.setImageResource(R.mipmap.icon_xu);
			if (bean.isHighLightTitle()) {
				tv_title.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
				// A shadow of radius 8 with zero offset, drawn in the text color, makes a glow
				// around the title; the else branch sets radius 0 to remove it.
				tv_title.setShadowLayer(8f, 0, 0, mContext.getResources().getColor(R.color.yellow_txt));
				tv_title.getPaint().setFakeBoldText(true);
			} else {
				tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
				tv_title.setShadowLayer(0f, 0, 0, mContext.getResources().getColor(R.color.black_txt));
				tv_title.getPaint().setFakeBoldText(false);
			}
		} else {
			iv_type.setImageResource(R.mipmap.icon_gong);
			if (bean.isHighLightTitle()) {
				tv_title.setTextColor(mContext.getResources().getColor(R.color.blue2));
				tv_title.setShadowLayer(8f, 0, 0, mContext.getResources().getColor(R.color.blue2));
				tv_title.getPaint().setFakeBoldText(true);
			} else {
				tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
				tv_title.setShadowLayer(0f, 0, 0, mContext.getResources().getColor(R.color.black_txt));
				tv_title.getPaint().setFakeBoldText(false);
			}
		}
		// The product image URL is the image-host path followed by the bean's preview image name.
		ImageLoader.setImageViewByUrl(mContext, "https://www.images.example/image/" + bean.getPreviewImageName(), iv_pro);
		tv_title.setText(bean.getTitle());
		tv_industry.setText("行业：" + bean.getIndustryName());
		tv_count.setText("供应资源：" + bean.getResourceName());
		tv_budget.setText("产能：" + bean.getCapacity());
		tv_pay.setText("付款方式：" + bean.getPaycodeName());
		tv_invoice.setText("发票：" + bean.getInvoiceName());
		// Intention and coupon are summed before formatting, so 100 intention and 20 coupon show
		// the formatted price of 120 followed by 元.
		tv_money.setText("已提交意向金" + NumberUtils.formatPrice(bean.getIntention() + bean.getCoupon(), false) + "元");
		tv_location.setText(bean.getProvinceName() + bean.getTownName());
		// Appending "" turns each count into text, since TextView.setText with an int would treat
		// it as a string resource id.
		tv_look.setText(bean.getReadCount() + "");
		tv_collection.setText(bean.getCollectionCount() + "");
		tv_duijie.setText(bean.getDockingCount() + "");
		// The creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss into a date, then
		// rendered as a friendly relative time.
		tv_time.setText(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));

		// The badge is shown on every bind; a status not matched below leaves the color,
		// background and text the view last had.
		tv_state.setVisibility(View.VISIBLE);
		// Review and tendering both show the fixed label 推广中 in yellow, while the other statuses
		// show the bean's status name.
		if ("trade_verify".equals(bean.getStatus()) || "trade_tendering".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
			tv_state.setBackgroundResource(R.drawable.yellow_white_bg);
			tv_state.setText("推广中");
		}
		// The status checks are separate ifs, but each compares against a different constant, so
		// at most one of them applies to a row.
		if ("trade_under_carriage".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
			tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		if ("trade_docking".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.blue_txt));
			tv_state.setBackgroundResource(R.drawable.blue_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		// Own, third-party and general cancellation all share the dark gray style.
		if ("trade_own_cancel".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
			tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		if ("trade_3rd_cancel".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
			tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		if ("trade_cancel".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
			tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		// Own and third-party success use green, while plain trade_success below uses dark green.
		if ("trade_own_success".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt));
			tv_state.setBackgroundResource(R.drawable.green_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		if ("trade_3rd_success".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt));
			tv_state.setBackgroundResource(R.drawable.green_white_bg);
			tv_state.setText(bean.getStatusName());
		}
		if ("trade_success".equals(bean.getStatus())) {
			tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_green_txt));
			tv_state.setBackgroundResource(R.drawable.darkgreen_white_bg);
			tv_state.setText(bean.getStatusName());
		}
	}
}

/*
 * Binds PurchaseSupplyBean trade listings to RecyclerView rows with a type icon, a styled title, a
 * preview image, labelled detail fields, counters, a time and a status badge. The type and
 * highlight flag style the title the same way the other trade list adapters here do. The status
 * code picks the badge's text colour and background drawable through a chain of separate checks.
 * No click handling is attached here.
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

public class PurchaseListAdapter extends CommonAdapter<PurchaseSupplyBean> {

    public PurchaseListAdapter(RecyclerView recyclerView, int layoutId, List<PurchaseSupplyBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PurchaseSupplyBean itemData, int position) {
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
        // A "trade_demand" type uses icon_xu; every other type, null included, uses icon_dan.
        if ("trade_demand".equals(itemData.getType())) {
            iv_type.setImageResource(R.mipmap.icon_xu);
            // Highlighted titles get the accent colour, a zero-offset shadow of radius 8 in that
            // colour, and fake bold. The non-highlighted branches reset colour, shadow and bold,
            // because a reused row may still carry a previous item's highlight.
            if (itemData.isHighLightTitle()) {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
                tv_title.setShadowLayer(8f, 0, 0, mContext.getResources().getColor(R.color.yellow_txt));
                tv_title.getPaint().setFakeBoldText(true);
            } else {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
                tv_title.setShadowLayer(0f, 0, 0, mContext.getResources().getColor(R.color.black_txt));
                tv_title.getPaint().setFakeBoldText(false);
            }
        } else {
            iv_type.setImageResource(R.mipmap.icon_dan);
            if (itemData.isHighLightTitle()) {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.blue2));
                tv_title.setShadowLayer(8f, 0, 0, mContext.getResources().getColor(R.color.blue2));
                tv_title.getPaint().setFakeBoldText(true);
            } else {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
                tv_title.setShadowLayer(0f, 0, 0, mContext.getResources().getColor(R.color.black_txt));
                tv_title.getPaint().setFakeBoldText(false);
            }
        }
        ImageLoader.setImageViewByUrl(
                mContext, "https://img.example/image/" + itemData.getPreviewImageName(),
                iv_pro);
        tv_title.setText(itemData.getTitle());
        // The labels prefix the industry, quantity, budget, payment method and invoice values,
        // which are concatenated as returned with no formatting.
        tv_industry.setText("行业：" + itemData.getIndustryName());
        tv_count.setText("数量：" + itemData.getQuantity());
        tv_budget.setText("预算：" + itemData.getBudget());
        tv_pay.setText("付款方式：" + itemData.getPaycodeName());
        tv_invoice.setText("发票：" + itemData.getInvoiceName());
        // The intention and coupon are combined with +, formatted by NumberUtils.formatPrice(…,
        // false), and placed between the submitted-intention label and the 元 unit.
        tv_money.setText("已提交意向金" + NumberUtils.formatPrice(
                itemData.getIntention() + itemData.getCoupon(), false) + "元");
        // Province and town names are joined with no separator.
        tv_location.setText(itemData.getProvinceName() + itemData.getTownName());
        // Appending "" makes setText receive text. If a count is an int, setText(int) would
        // instead treat it as a string resource id.
        tv_look.setText(itemData.getReadCount() + "");
        tv_collection.setText(itemData.getCollectionCount() + "");
        tv_duijie.setText(itemData.getDockingCount() + "");
        tv_time.setText(TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(itemData.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
        // The badge always shows the status name and is made visible; its colour and background
        // come from the checks below.
        tv_state.setText(itemData.getStatusName());
        tv_state.setVisibility(View.VISIBLE);
        // The status checks are separate ifs, not else-ifs, but each compares against a different
        // literal, so at most one matches. A status not listed sets neither a colour nor a
        // background here.
        if ("trade_verify".equals(itemData.getStatus()) || "trade_tendering".equals(itemData.getStatus())) {
            //待审核、竞标中
            tv_state.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
            tv_state.setBackgroundResource(R.drawable.yellow_white_bg);
        }
        if ("trade_under_carriage".equals(itemData.getStatus())) {
            //已下架
            tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
            tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
        }
        if ("trade_docking".equals(itemData.getStatus())) {
            //已对接
            tv_state.setTextColor(mContext.getResources().getColor(R.color.blue_txt));
            tv_state.setBackgroundResource(R.drawable.blue_white_bg);
        }
        if ("trade_own_cancel".equals(itemData.getStatus())) {
            //已取消
            tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
            tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
        }
        if ("trade_3rd_cancel".equals(itemData.getStatus())) {
            //已拒绝
            tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
            tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
        }
        // trade_cancel gets the same dark gray pair as the own and third-party cancel states.
        if ("trade_cancel".equals(itemData.getStatus())) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_gray_txt));
            tv_state.setBackgroundResource(R.drawable.drakgray_white_bg);
        }
        if ("trade_own_success".equals(itemData.getStatus())) {
            //已成交
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt));
            tv_state.setBackgroundResource(R.drawable.green_white_bg);
        }
        if ("trade_3rd_success".equals(itemData.getStatus())) {
            //已成交
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt));
            tv_state.setBackgroundResource(R.drawable.green_white_bg);
        }
        // Only trade_success uses the dark green pair, which sets completion apart from the two
        // plain green success states above.
        if ("trade_success".equals(itemData.getStatus())) {
            //成交完成
            tv_state.setTextColor(mContext.getResources().getColor(R.color.dark_green_txt));
            tv_state.setBackgroundResource(R.drawable.darkgreen_white_bg);
        }
    }
}

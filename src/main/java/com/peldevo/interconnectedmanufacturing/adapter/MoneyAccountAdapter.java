/*
 * Binds MoneyAccountBean account records to RecyclerView rows. The type code picks a description
 * and an icon. For recharge and withdrawal, the third-party channel also picks the payment label.
 * The price shown combines the amount with the coupon amount.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.MoneyAccountBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.TimeUtil;

import java.util.List;

public class MoneyAccountAdapter extends CommonAdapter<MoneyAccountBean> {

    public MoneyAccountAdapter(RecyclerView recyclerView, int layoutId, List<MoneyAccountBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MoneyAccountBean itemData, int position) {
        ImageView iv = holder.getView(R.id.iv);
        TextView tv_pay_type = holder.getView(R.id.tv_pay_type);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_pay_desc = holder.getView(R.id.tv_pay_desc);
        TextView tv_price = holder.getView(R.id.tv_price);
        // The memo is written first as the default label. Codes 01 and 02 replace it only for
        // channel "1" or "2", so any other channel keeps the memo.
        tv_pay_type.setText(itemData.getMemo());
        // Type codes are compared as strings with equals on the literal. "01" (充值, recharge) and
        // "02" (提现, withdrawal) share the channel mapping. "03" (冻结, freeze) and "04" (解冻,
        // unfreeze) use fixed icons and keep the memo. A null or any other code reaches none of
        // the branches.
        if ("01".equals(itemData.getType())) {
            tv_pay_desc.setText("充值");
            if ("1".equals(itemData.getThirdChannel())) {
                iv.setImageResource(R.mipmap.icon_yuan_zhifu);
                tv_pay_type.setText("支付宝支付");
            } else if ("2".equals(itemData.getThirdChannel())) {
                iv.setImageResource(R.mipmap.icon_wx);
                tv_pay_type.setText("微信支付");
            }
        } else if ("02".equals(itemData.getType())) {
            tv_pay_desc.setText("提现");
            if ("1".equals(itemData.getThirdChannel())) {
                iv.setImageResource(R.mipmap.icon_yuan_zhifu);
                tv_pay_type.setText("支付宝支付");
            } else if ("2".equals(itemData.getThirdChannel())) {
                iv.setImageResource(R.mipmap.icon_wx);
                tv_pay_type.setText("微信支付");
            }
        } else if ("03".equals(itemData.getType())) {
            tv_pay_desc.setText("冻结");
            iv.setImageResource(R.mipmap.icon_caigou);
            tv_pay_type.setText(itemData.getMemo());
        } else if ("04".equals(itemData.getType())) {
            tv_pay_desc.setText("解冻");
            iv.setImageResource(R.mipmap.icon_gongying);
            tv_pay_type.setText(itemData.getMemo());
        }
        tv_time.setText(TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(itemData.getOpTime(), "yyyy-MM-dd HH:mm:ss")));
        // getAmount and getCouponAmount are combined with + before NumberUtils.formatPrice(…,
        // false) formats them, and "￥" is prefixed to the result.
        tv_price.setText("￥" + NumberUtils.formatPrice(
                itemData.getAmount() + itemData.getCouponAmount(), false));
    }
}

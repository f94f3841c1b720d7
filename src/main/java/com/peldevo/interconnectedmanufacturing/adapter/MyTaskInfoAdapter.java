/*
 * Fills AbsListView rows for TaskBean tasks. Each row gets a 1-based number, an alternating
 * background, the task title, a state text or action image, and a reward description. The state
 * and task code decide whether tv_state shows the remark or whether it is hidden in favour of the
 * iv_do image. The reward text is built from the coupon and integral counts, except for the
 * day_intention_in code, which gets fixed text.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.TaskBean;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.util.List;

public class MyTaskInfoAdapter extends CommonAdapter<TaskBean> {

    public MyTaskInfoAdapter(Context context, int layoutId, List<TaskBean> mData) {
        super(context, layoutId, mData);
    }

    @Override
    protected void convert(ViewHolder holder, TaskBean itemData, int position) {
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        TextView tv_no = holder.getView(R.id.tv_no);
        TextView tv_task = holder.getView(R.id.tv_task);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        TextView tv_state = holder.getView(R.id.tv_state);
        ImageView iv_do = holder.getView(R.id.iv_do);
        tv_no.setText(String.valueOf(position + 1));//序号从1开始
        // For example, index 0 shows number 1 on color_item1 and index 1 shows number 2 on
        // color_item0. Both branches set a colour because rows are reused.
        if (position % 2 == 0) {
            //0、2、4...偶数
            ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_item1));
        } else {
            //1、3、5...奇数
            ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_item0));
        }
        tv_task.setText(itemData.getTitle());
        // A state of 1 wins over every task code; like the task codes below it shows the task's
        // remark, in red.
        if (itemData.getState() == 1) {
            tv_state.setVisibility(View.VISIBLE);
            iv_do.setVisibility(View.GONE);
            tv_state.setText(itemData.getRemark());
            tv_state.setTextColor(mContext.getResources().getColor(R.color.red_txt));
        } else if ("day_invite".equals(itemData.getTaskCode())) {
            tv_state.setVisibility(View.VISIBLE);
            iv_do.setVisibility(View.GONE);
            tv_state.setText(itemData.getRemark());
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt2));
        } else if ("day_publish_demand".equals(itemData.getTaskCode())) {
            tv_state.setVisibility(View.VISIBLE);
            iv_do.setVisibility(View.GONE);
            tv_state.setText(itemData.getRemark());
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt2));
        } else if ("day_publish_supply".equals(itemData.getTaskCode())) {
            tv_state.setVisibility(View.VISIBLE);
            iv_do.setVisibility(View.GONE);
            tv_state.setText(itemData.getRemark());
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt2));
        } else if ("day_publish_supply".equals(itemData.getTaskCode())) {
            tv_state.setVisibility(View.VISIBLE);
            iv_do.setVisibility(View.GONE);
            tv_state.setText(itemData.getRemark());
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt2));
        } else {
            // A task whose state is not 1 and whose code is not listed hides the state text and
            // shows the iv_do image. Only the state text's colour is set here, not its text.
            tv_state.setVisibility(View.GONE);
            iv_do.setVisibility(View.VISIBLE);
            tv_state.setTextColor(mContext.getResources().getColor(R.color.green_txt2));
        }
        // For this code, a fixed description replaces the reward amounts, whatever the coupon and
        // integral are.
        if ("day_intention_in".equals(itemData.getTaskCode())) {
            tv_desc.setText("获得对应数额的互联值");
        } else {
            StringBuilder sb = new StringBuilder();
            // Only positive rewards are listed, joined by a "+"; with neither the text is empty.
            if (itemData.getCoupon() > 0) {
                // The "+" is added only when an integral follows. Coupon 5 with integral 10 gives
                // "5代金券+10互联值", coupon 5 alone gives "5代金券", and integral 10 alone gives "10互联值".
                sb.append(itemData.getCoupon()).append("代金券").append(itemData.getIntegral() > 0 ? "+" : "");
            }
            if (itemData.getIntegral() > 0) {
                sb.append(itemData.getIntegral()).append("互联值");
            }
            tv_desc.setText(sb.toString());
        }
    }
}

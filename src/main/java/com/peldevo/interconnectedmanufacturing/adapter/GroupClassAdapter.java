/*
 * Lists chat groups with a name and a join-status button whose colour and text follow the group's
 * state code: 0 is a yellow join button, while 1 (joined) and 2 (applied) are grey. Only a group
 * still in state 0 forwards taps to the BtnClickListener, which receives the row position.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.GroupBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GroupClassAdapter extends CommonAdapter<GroupBean> {

    private BtnClickListener btnClickListener;

    public GroupClassAdapter(RecyclerView recyclerView, int layoutId, List<GroupBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final GroupBean groupBean, final int position) {
        ImageView imageView = holder.getView(R.id.avatar);
        final TextView state = holder.getView(R.id.tv_state);
        TextView name = holder.getView(R.id.name);

        name.setText(groupBean.getGroupName());
        // State 0 is the only clickable state; 1 and 2 share the grey look and differ only in
        // text.
        if (groupBean.getState() == 0) {
            state.setBackgroundResource(R.drawable.yellow_rect_bg);
            state.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
            state.setText("加入");
        } else if (groupBean.getState() == 1) {
            state.setBackgroundResource(R.drawable.gray_rect_bg);
            state.setTextColor(mContext.getResources().getColor(R.color.black_txt));
            state.setText("已加入");
        }  else if (groupBean.getState() == 2) {
            state.setBackgroundResource(R.drawable.gray_rect_bg);
            state.setTextColor(mContext.getResources().getColor(R.color.black_txt));
            state.setText("已申请");
        }
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read from the bean when the tap happens, not when the row was bound, so
                // changing the bean to 1 or 2 stops further taps from reaching the listener even
                // before the row is rebound.
                if (groupBean.getState() == 0) {
                    if (btnClickListener != null) {
                        btnClickListener.btnClick(position);
                    }
                }
            }
        });
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public interface BtnClickListener {
        void btnClick(int position);
    }
}

/*
 * Binds docking-request entries to RecyclerView rows, showing the requester's identity,
 * enterprise, optional message, intention money and offer, and loads the avatar from a remote
 * image URL. Two click paths leave each row: the confirm button reports the row position to an
 * OnAgreeListener registered by the host, and tapping the avatar opens UserInfoActivity for that
 * requester. The listener is one shared field read at click time, so it can be set before or after
 * rows are bound.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.UserInfoActivity;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.DockingListBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.NumberUtils;

import java.util.List;

public class DockingListAdapter extends CommonAdapter<DockingListBean> {

    /**
     * Null until setOnAgreeListener is called; confirm-button taps are dropped while it is null.
     */
    private OnAgreeListener onAgreeListener;

    public DockingListAdapter(RecyclerView recyclerView, int layoutId, List<DockingListBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final DockingListBean dockingListBean, final int position) {
        ImageView imageView = holder.getView(R.id.iv_pro);
        TextView name = holder.getView(R.id.tv_name);
        TextView company = holder.getView(R.id.tv_company);
        TextView price = holder.getView(R.id.tv_money);
        TextView message = holder.getView(R.id.tv_message);
        TextView offer = holder.getView(R.id.tv_offer);
        Button bt_sure = holder.getView(R.id.bt_sure);

        name.setText(dockingListBean.getIdentityName());

        company.setText(dockingListBean.getEnterpriseName());
        // TextUtils.isEmpty treats both null and "" as empty and hides the line; the VISIBLE
        // branch is needed because a recycled view may have been hidden for an earlier row.
        if (TextUtils.isEmpty(dockingListBean.getMessage())) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText("留言" + dockingListBean.getMessage());
        }

        price.setText("已提交意向金" + NumberUtils.formatPrice(dockingListBean.getIntention(), false) + "元");
        offer.setText("报价：" + NumberUtils.formatPrice(dockingListBean.getOffer(), false) + "元");
        ImageLoader.setImageViewByUrl(mContext, "https://www.image-host.example/image/" + dockingListBean.getDockerAvatar(), imageView);
        // Listeners are replaced on every bind so they capture this row's position and bean, not
        // those of the row the view showed before.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeListener != null) {
                    onAgreeListener.onAgreeClick(position);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userId", dockingListBean.getEaseId());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Callback for the confirm button; receives the position captured when the row was bound.
     */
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

/*
 * Binds SincerityProjectBean items to RecyclerView rows showing a preview image, a type icon, a
 * styled title and a creation time. The type string picks the icon. Together with the highlight
 * flag, it also picks the title colour, glow and bold. A null or unknown type gets the non-demand
 * styling.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.SincerityProjectBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.TimeUtil;

import java.util.List;

public class LatestProAdapter extends CommonAdapter<SincerityProjectBean> {

    public LatestProAdapter(RecyclerView recyclerView, int layoutId, List<SincerityProjectBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SincerityProjectBean itemData, int position) {
        ImageView iv_pro = holder.getView(R.id.iv_pro);
        ImageView iv_type = holder.getView(R.id.iv_type);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_time = holder.getView(R.id.tv_time);
        ImageLoader.setImageViewByUrl(
                mContext, "https://img.example/image/" + itemData.getPreviewImageName(),
                iv_pro);
        // equals is called on the literal, so a null type falls into the else branch instead of
        // throwing.
        if ("trade_demand".equals(itemData.getType())) {
            //需
            iv_type.setImageResource(R.mipmap.icon_xu);
            // A highlighted title gets the accent colour, a shadow of radius 8 with zero offset in
            // that colour, and fake bold. The plain branch resets all three, because a reused row
            // may still carry a previous item's highlight.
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
            //供
            iv_type.setImageResource(R.mipmap.icon_gong);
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
        tv_title.setText(itemData.getTitle());
        // The long create time is formatted by getDatebyLong with the pattern shown, and that
        // string goes through getTimeFriendly before display.
        tv_time.setText(TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(itemData.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
    }
}

/*
 * Binds each IndustryNewsBean to a RecyclerView row showing an avatar, title, content, publisher
 * name and time, plus a grid of attachment images. Tapping an image opens ShowImgActivity with the
 * full URL list and the tapped index. Tapping the delete text, which is shown only on the current
 * user's own posts, reports the row position to a BtnClickListener registered through
 * setBtnClickListener. The listener is read at click time, so it can be set before or after rows
 * are bound.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.ShowImgActivity;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.IndustryNewsBean;
import com.peldevo.interconnectedmanufacturing.params.AttachmentJson;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class IndustryNewsAdapter extends CommonAdapter<IndustryNewsBean> {

    /**
     * Receives delete taps; it stays null until setBtnClickListener is called, and until then taps
     * are ignored.
     */
    private BtnClickListener btnClickListener;

    public IndustryNewsAdapter(RecyclerView recyclerView, int layoutId, List<IndustryNewsBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, IndustryNewsBean itemData, final int position) {
        ImageView iv_photo = holder.getView(R.id.iv_photo);
        TextView textView_title = holder.getView(R.id.tv_newtitle);
        TextView textView_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_del = holder.getView(R.id.tv_del);
        TextView tv_name = holder.getView(R.id.tv_name);
        GridViewForScrollView gv_img = holder.getView(R.id.gv_img);
        // Both branches set visibility because rows are reused. INVISIBLE, unlike GONE, keeps the
        // delete text's space in the layout for other users' posts.
        if (itemData.getCreatorId() == MainApp.theApp.userId) {
            tv_del.setVisibility(View.VISIBLE);
        } else {
            tv_del.setVisibility(View.INVISIBLE);
        }
        // A new list is built on every bind and captured by the click listener below, so each
        // row's grid opens its own images. With no attachment list, an empty list is handed to the
        // grid adapter.
        final List<String> imgList = new ArrayList<>();
        ImageLoader.setImageViewByUrl(
                mContext, "https://img.example/image/" + itemData.getCreateUserAvatar(),
                iv_photo);
        textView_title.setText(itemData.getTitle());
        textView_content.setText(itemData.getContent());
        tv_name.setText("发布人：" + itemData.getCreateUserName());
        tv_time.setText(TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(itemData.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
        if (itemData.getAttachmentList() != null) {
            imgList.clear();
            for (AttachmentJson attachment : itemData.getAttachmentList()) {
                // Attachment names get the same image base URL prefix as the avatar and keep
                // attachment order, so grid index i matches list index i.
                imgList.add("https://img.example/image/" + attachment.getAttachmentUrl());
            }
        }
        gv_img.setAdapter(new ImgAdapter(mContext, R.layout.list_item_img, imgList));
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowImgActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgs", (ArrayList<String>) imgList);
                mContext.startActivity(intent);
            }
        });

        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    // Passes the row position captured when this row was bound.
                    btnClickListener.del(position);
                }
            }
        });
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public interface BtnClickListener {
        public void del(int position);
    }
}

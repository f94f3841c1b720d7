/*
 * Binds MessageBean items to RecyclerView rows as a time, a title and content text, with no
 * branching or click handling.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.MessageBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;
import com.cysara.andbrickslib.utils.TimeUtil;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {

    public MessageAdapter(RecyclerView recyclerView, int layoutId, List<MessageBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MessageBean itemData, int position) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        // getDatebyLong turns the long createTime into a string in the 'yyyy-MM-dd HH:mm:ss'
        // pattern, and getTimeFriendly turns that into the displayed time, the same chain the
        // other adapters here use.
        tv_time.setText(TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(itemData.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
        tv_title.setText(itemData.getTitle());
        tv_content.setText(itemData.getContent());
    }
}

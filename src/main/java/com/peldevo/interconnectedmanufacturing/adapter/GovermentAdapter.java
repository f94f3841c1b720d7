/*
 * Shows ActivityBean entries in a RecyclerView as images only, loading each entry's logo through
 * ImageLoader by appending its getLogoImg value to a fixed image base URL.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.ActivityBean;
import com.cysara.andbrickslib.baseadapter.recyclerview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GovermentAdapter extends CommonAdapter<ActivityBean> {
    public GovermentAdapter(RecyclerView recyclerView, int layoutId, List<ActivityBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ActivityBean governmentBean, int position) {
        ImageView imageView = holder.getView(R.id.iv_img);
        // A null logo value becomes the text "null" at the end of the URL, since plain string
        // concatenation is used.
        ImageLoader.setImageViewByUrl(mContext, "https://www.image-host.example/image/" + governmentBean.getLogoImg(), imageView);
    }
}

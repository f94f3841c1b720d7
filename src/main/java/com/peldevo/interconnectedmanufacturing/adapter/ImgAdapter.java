/*
 * Fills each grid cell's image view by loading the item's URL through the app's ImageLoader. The
 * items are plain URL strings, and the cell layout must contain iv_img.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.baseadapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 图片九宫格，每一项是一张图片的地址
 */
public class ImgAdapter extends CommonAdapter<String> {
	public ImgAdapter(Context context, int layoutId, List<String> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, String url, int position) {
		ImageView iv_img = holder.getView(R.id.iv_img);
		// Runs for every bound cell, so a reused view is always pointed at the current item's URL.
		ImageLoader.setImageViewByUrl(mContext, url, iv_img);
	}
}

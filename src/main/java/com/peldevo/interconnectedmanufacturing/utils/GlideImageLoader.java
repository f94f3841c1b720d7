/*
 * Gives the image picker a loader that draws local files through Glide.
 */
package com.peldevo.interconnectedmanufacturing.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器（ImagePicker）用的图片加载器，显示本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is treated as a local file, not a URL. The image is decoded at the requested
        // width and height, then center-cropped to fill the view.
        Glide.with(activity)
                .load(new File(path))
                .apply(new RequestOptions().override(width, height).centerCrop())
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Glide 自己管理内存缓存，这里不用处理
    }
}

/*
 * Replacement for lzy ImagePicker's ImageLoader (com.lzy.imagepicker), which no registry serves.
 * Written from the app's callers: the app hands ImagePicker its own loader (GlideImageLoader),
 * which ImageGridActivity uses to draw the thumbnails.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /**
     * 把 path（本地文件路径）的图片按 width x height 显示到 imageView
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}

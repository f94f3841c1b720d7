/*
 * Loads images into an ImageView with Glide, each request tied to the Context passed in. The two
 * URL methods first run the string through toLoadUrl, which sends only http and https addresses to
 * OkGo.serverUrl and returns local paths and null unchanged. The resource-id method goes straight
 * to Glide, and the circle variant adds a crop and one fallback drawable.
 */
package com.peldevo.interconnectedmanufacturing.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    /**
     * 加载网络图片；也可以是本地文件路径（选图后的预览）
     */
    public static void setImageViewByUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(toLoadUrl(url)).into(imageView);
    }

    /**
     * 加载资源图片
     */
    public static void setImageViewById(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 加载圆形图片（头像），加载中和加载失败都显示 placeholderRes
     */
    public static void setCircleImageView(Context context, String url, ImageView imageView, int placeholderRes) {
        // One drawable covers both the loading state and the error state, so a failed load looks
        // the same as one still in progress.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(placeholderRes)
                .error(placeholderRes);
        Glide.with(context).load(toLoadUrl(url)).apply(options).into(imageView);
    }

    /**
     * 网络地址交给 OkGo.serverUrl（mfg.server 设置时换成那台服务器）；本地路径原样返回
     */
    private static String toLoadUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return OkGo.serverUrl(url);
        }
        // Null falls through here as well, so Glide receives a null model.
        return url;
    }
}

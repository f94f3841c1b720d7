/*
 * Plain stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which the package
 * registries here do not serve. No share target (WeChat, QQ, ...) is installed here, so show()
 * shares nothing: it reports an error to the callback's onError, on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /** The action code a share reports to PlatformActionListener. */
    private static final int ACTION_SHARE = 9;

    private String mPlatform;
    private PlatformActionListener mCallback;

    /** The one platform to share to; unset, the user would choose one. */
    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    // The share's content has nowhere to go here, so these keep nothing.

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImageData(Bitmap imageData) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    /**
     * Reports to the callback's onError that nothing could be shared, with the platform that was
     * set (null when none was).
     */
    public void show(Context context) {
        // ShareSDK's show opens its share panel or shares to the set platform; this only posts
        // onError, and does nothing without a callback.
        final PlatformActionListener callback = mCallback;
        if (callback == null) {
            return;
        }
        final Platform platform = platformOf(mPlatform);
        final Throwable error = new IllegalStateException("没有安装可分享的客户端");
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(platform, ACTION_SHARE, error));
    }

    private static Platform platformOf(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return null;
    }
}

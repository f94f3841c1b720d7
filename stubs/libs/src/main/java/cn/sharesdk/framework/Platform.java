/*
 * Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework), which the package registries
 * here do not serve. No share target is installed here, so no share ever goes through a platform;
 * this only names one.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {

    /** The platform's name, e.g. "Wechat". */
    public abstract String getName();

    /**
     * What a share sends to a platform. Nothing is sent from here, so the setters keep nothing.
     */
    public static class ShareParams {

        /**
         * These setters drop values; ShareSDK's ShareParams stores them.
         */
        public void setShareType(int shareType) {
        }

        public void setWxUserName(String wxUserName) {
        }

        public void setWxPath(String wxPath) {
        }

        public void setTitle(String title) {
        }

        public void setImageData(Bitmap imageData) {
        }
    }
}

/*
 * Stand-in for PathUtil of the Hyphenate chat client (see com.hyphenate.chat.EMClient for why):
 * the folder where chat images are kept, here under the temp folder (the app's cache folder on
 * Android), since the client needs no init call.
 */
package com.hyphenate.util;

import java.io.File;

/**
 * 聊天文件的存放目录。
 */
public class PathUtil {

    private static final PathUtil sInstance = new PathUtil();

    private final File mImagePath = new File(System.getProperty("java.io.tmpdir"), "hyphenate/image");

    public static PathUtil getInstance() {
        return sInstance;
    }

    /**
     * Created on first use.
     */
    public File getImagePath() {
        mImagePath.mkdirs();
        return mImagePath;
    }
}

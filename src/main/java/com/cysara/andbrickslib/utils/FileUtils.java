package com.cysara.andbrickslib.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用写文件的目录
 */
public class FileUtils {

    /**
     * 下载文档的目录（外部存储下），以 / 结尾，不存在时创建
     */
    public static String getDocPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/doc");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}

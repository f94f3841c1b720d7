/*
 * Picks a base directory for downloaded files: external storage when it is mounted, otherwise a
 * fixed app data directory. Both paths end with a slash, so a file name can be appended directly.
 */
package com.cysara.appupdateutil;

import android.os.Environment;

public class FileUtils {
    /**
     * 获取存储文件的默认完整的目录路径
     *
     * @return 返回文件的路径结果String
     */
    public static String getFilePath() {
        String dir;
        if (hasSDCard()) {
            dir = getSDFilePath();
        } else {
            dir = getRootFilePath();
        }

        return dir;
    }

    /**
     * 获取SD卡的完整文件目录路径
     *
     * @return 返回文件的路径结果String
     */
    public static String getSDFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * 获取内存中的完整文件目录路径
     *
     * @return 返回文件的路径结果String
     */
    public static String getRootFilePath() {
        return Environment.getDataDirectory().getAbsolutePath() + "/data/com.cysara.app/";
    }

    /**
     * 检查是否存在SDCard
     *
     * @return 返回状态结果
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();

        // Any state other than MEDIA_MOUNTED, read-only media included, counts as no card.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

}

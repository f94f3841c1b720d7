/*
 * Integer result codes shared by Download and DownloadService; they must stay distinct because
 * DownloadService switches on them.
 */
package com.cysara.appupdateutil;

public class DownloadInfo {
    //连接失败
    public static final int error = 0;
    //开始下载
    public static final int start = 1;
    // 下载完成
    public static final int success = 2;
    //文件存在
    public static final int fileExist = 3;
    //取消下载
    public static final int cancel = 4;

    public static final int end=5;

    //文件找不到
    public static final int error_404 = 404;

    //网络链接错误
    public static final int error_500 = 500;

}

/*
 * Tells whether either of two specific client packages is installed on the device.
 */
package com.peldevo.interconnectedmanufacturing.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 第三方客户端检测
 */
public class WXUtils {

    /**
     * 判断手机是否安装了QQ（手机QQ或TIM）
     */
    public static boolean isQQClientAvailable(Context context) {
        // Walks the full installed-package list and returns true on the first exact match with
        // either package name. A null list, or no match, gives false.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if ("com.tencent.mobileqq".equals(info.packageName) || "com.tencent.tim".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

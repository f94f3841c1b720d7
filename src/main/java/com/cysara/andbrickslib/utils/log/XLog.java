package com.cysara.andbrickslib.utils.log;

/**
 * 日志入口，按 Settings 的标签和级别输出
 */
public class XLog {
    private static final Settings sSettings = new Settings();

    public static void d(String message) {
        if (sSettings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        sSettings.getLogAdapter().d(sSettings.getTag(), message);
    }

    public static void e(String message) {
        if (sSettings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        sSettings.getLogAdapter().e(sSettings.getTag(), message);
    }
}

package com.cysara.andbrickslib.utils.log;

import android.util.Log;

/**
 * 日志设置：标签、级别和输出到哪里
 */
public class Settings {
    private String tag = "XLog";
    private LogLevel logLevel = LogLevel.FULL;
    private LogAdapter logAdapter = new AndroidLogAdapter();

    public String getTag() {
        return tag;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }

    /**
     * 输出到 android.util.Log
     */
    private static class AndroidLogAdapter implements LogAdapter {
        @Override
        public void w(String tag, String message) {
            Log.w(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void wtf(String tag, String message) {
            Log.wtf(tag, message);
        }

        @Override
        public void i(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void v(String tag, String message) {
            Log.v(tag, message);
        }

        @Override
        public void d(String tag, String message) {
            Log.d(tag, message);
        }
    }
}

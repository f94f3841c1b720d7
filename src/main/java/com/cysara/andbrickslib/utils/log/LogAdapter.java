/*
 * One method per log priority, each taking a tag and message, for a pluggable logging back end.
 */
package com.cysara.andbrickslib.utils.log;

/**
 * Definition of a log adapter
 */
public interface LogAdapter {
    void w(String tag, String message);
    void e(String tag, String message);
    void wtf(String tag, String message);
    void i(String tag, String message);
    void v(String tag, String message);
    void d(String tag, String message);

}

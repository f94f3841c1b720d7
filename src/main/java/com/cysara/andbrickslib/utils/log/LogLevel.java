package com.cysara.andbrickslib.utils.log;

/**
 * An enumeration that defines the logging level in the Logger.
 * Make sure to set it to {@link #NONE} before release of the app.
 */
public enum LogLevel {
    /** Will log absolutely everything. */
    FULL,

    /** Will cease all logging. */
    NONE

}

package com.cysara.andbrickslib.utils.log;

/**
 * Calls that return Printer can be chained, as in t(tag, n) followed by a log call.
 */
public interface Printer {

    /**
     * Given Tag will be used as tag only once for this method call regardless of the tag that's been
     * set during initialization. After this invocation, the general tag that's been set will
     * be used for the subsequent log calls
     *
     * @param tag Tag to be used as a custom TAG for the following single log call
     * @param methodCount Number of {@link StackTraceElement StackTraceElements} to display.
     *
     * @return a {@link Printer} instance.
     */
    Printer t(String tag,int methodCount);
    /**
     * @return a settings instance that contains the initialization settings relating to the logger.
     */
    Settings getSettings();
    /**
     * Initialise custom log settings, call this before calling any log methods.
     *
     * @param tag All log messages will use this tag. Individual messages can be given tags by calling
     * the {@link #t(String, int)} method.
     *
     * @return a settings instance that contains the initialization settings relating to the logger.
     */
    Settings init(String tag);

    void resetSettings();

    /**
     * Takes any object rather than a message string with arguments.
     */
    void d(Object object);

    void d(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void w(String message, Object... args);

    void e(String message, Object... args);

    /**
     * Same as e(String, Object...) but also passes a throwable.
     */
    void e(Throwable throwable, String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    /**
     * Takes the priority and tag explicitly instead of the tag set in init.
     */
    void log(int priority, String tag, String message, Throwable throwable);
}

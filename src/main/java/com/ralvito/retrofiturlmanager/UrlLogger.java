package com.ralvito.retrofiturlmanager;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * URL日志记录，使用{@link com.orhanobut.logger.Logger}记录日志。
 */
public class UrlLogger {

    private static String TAG = "com.ralvito.retrofiturlmanager";
    private static boolean RELEASE = false;

    static {
        // Runs on first use of the class, so the tag and the adapter exist before any log call.
        setTag("com.ralvito.retrofiturlmanager");
        initLogger();
    }

    private static void initLogger() {
        // Added once per class load. Messages pass unless RELEASE is true; it starts false and
        // nothing in this class changes it.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return !RELEASE;
            }
        });
    }

    /**
     * 设置日志Tag，默认为"com.ralvito.retrofiturlmanager"。
     *
     * @param tag Log Tag
     */
    public static void setTag(String tag) {
        TAG = tag;
        Logger.t(TAG);
    }

    /**
     * 使用默认TAG模式下记录日志。
     *
     * @param message 日志消息
     */
    public static void log(String message) {
        logWithTag(TAG, message);
    }

    /**
     * 使用指定TAG记录日志。
     *
     * @param tag     Log Tag
     * @param message 日志消息
     */
    public static void logWithTag(String tag, String message) {
        logMessage(Logger.DEBUG, tag, message);
    }

    private static void logMessage(int level, String tag, String message) {
        Logger.log(level, tag, message, null);
    }

}

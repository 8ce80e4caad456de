/*
 * Static logging helpers that forward to android.util.Log under one fixed tag and emit nothing
 * unless the debugEnabled flag is true.
 */
package com.ralvito.jingxuan.guide.push.log;

import android.util.Log;

public class Logger2 {
    private static String tag = "htp";
    private static boolean debugEnabled = false;

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }
}

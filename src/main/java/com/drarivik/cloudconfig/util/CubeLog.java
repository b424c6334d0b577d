/*
 * Logging helper that puts a fixed tag on every message and the caller's tag in brackets before
 * the text. Debug messages print only after setDebugEnabled(true), while errors always print.
 */
package com.drarivik.cloudconfig.util;

import android.util.Log;

/**
 * Cube日志
 */
public class CubeLog {
    private static final String PRIFIX = "[KsCube]";
    /**
     * 是否打印调试模式
     */
    private static boolean DEBUG = false;

    public static void logDebug(String tag, String info) {
        if (DEBUG) {
            // For example, logDebug("Net", "ok") logs "[Net] ok" under the tag "[KsCube]".
            Log.d(PRIFIX, "[" + tag + "]" + " " + info);
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        DEBUG = enabled;
    }

    public static void logError(String tag, String error) {
        Log.e(PRIFIX, "[" + tag + "]" + " " + error);
    }
}

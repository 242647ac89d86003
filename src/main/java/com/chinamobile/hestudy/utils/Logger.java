/*
 * Thin wrapper over android.util.Log that writes debug, info and error messages, either under the
 * fixed default tag or under a tag the caller gives. Every method checks FLAG first; it starts
 * true and nothing shown changes it, so all calls reach the log.
 */
package com.chinamobile.hestudy.utils;

import android.util.Log;

/**
 * Description:log打印输出
 *
 *
 */
public class Logger {

    private static boolean FLAG = true;
    private static String tag = "MGXT";

    public static void d(String msg) {
        if (FLAG)
            Log.d(tag, msg);
    }

    public static void d(String tagName, String msg) {
        if (FLAG)
            Log.d(tagName, msg);
    }

    public static void i(String msg) {
        if (FLAG)
            Log.i(tag, msg);
    }

    public static void i(String tagName, String msg) {
        if (FLAG)
            Log.i(tagName, msg);
    }

    public static void e(String msg) {
        if (FLAG)
            Log.e(tag, msg);
    }

    public static void e(String tagName, String msg) {
        if (FLAG)
            Log.e(tagName, msg);
    }
}

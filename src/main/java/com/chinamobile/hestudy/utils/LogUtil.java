/*
 * Adds a verbose log call beside the inherited Logger methods, passing tag and message to Log.v.
 */
package com.chinamobile.hestudy.utils;

import android.util.Log;

/**
 * 旧版的日志工具：e、d 沿用 Logger，另加 v。
 */
public class LogUtil extends Logger {

    public static void v(String tagName, String msg) {
        Log.v(tagName, msg);
    }
}

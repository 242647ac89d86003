package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stands in for xUtils 2's LogUtils: logs under the calling class's name.
 */
public class LogUtils {

    public static void i(String content) {
        Log.i(callerTag(), content);
    }

    public static void e(String content) {
        Log.e(callerTag(), content);
    }

    private static String callerTag() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}

/*
 * Shows the message as a short or long toast; each call makes and shows a new toast.
 */
package com.chinamobile.hestudy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}

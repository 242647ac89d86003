/*
 * Converts dp and sp to pixels, rounding to nearest by adding 0.5 before truncation; 10 dp at
 * density 1.5 gives 15 px.
 */
package com.torrono.ott.base.common.util;

import android.content.Context;

/**
 * dp、sp 与像素之间的换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

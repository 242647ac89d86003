/*
 * Brightens or darkens an ImageView by adding a fixed offset to each colour channel through a
 * color filter.
 */
package com.chinamobile.hestudy.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageLightUtil {

    /**
     * 调整图片亮度：brightness 加到 R、G、B 上，正数变亮，负数变暗
     */
    public static void changeLight(ImageView imageView, int brightness) {
        // The fifth column is the offset, e.g. 30 turns a red of 100 into 130; the alpha row
        // leaves transparency as it is.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}

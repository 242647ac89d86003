/*
 * Loads the saved local copy of a remote image, using the file name FileUtil maps from the URL and
 * directory.
 */
package com.torrono.ott.base.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取已下载到本地的图片
 */
public class BitmapUtil {

    /**
     * 远程图片 url 在本地目录中对应的位图，文件不存在或无法解码时为 null
     */
    public static Bitmap getLocalBitmapFromUrl(String httpUrl, String dirPath) {
        String fileName = FileUtil.getLocalFileNameFromUrl(httpUrl, dirPath);
        return fileName == null ? null : BitmapFactory.decodeFile(fileName);
    }
}

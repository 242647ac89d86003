/*
 * Lists mounted storage volumes and separates removable ones from built-in storage.
 * getAvailableStorageList asks StorageManager for volume paths by reflection, keeps the ones that
 * exist, and makes each start and end with "/". getAvailableExtendStorageList filters that list
 * with the per-model paths from UsbPathList. When the model has no entry, it removes the external
 * storage directory instead.
 */
package com.torrono.ott.base.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UsbPathUtil {

    /**
     * 获取系统中所有可用存储空间路径
     * 
     * @param con
     * @return ArrayList<String> 路径 一般从索引1开始是usb不一定 例如 0路径一般 /mnt/sdcard/或/storage/emulated/0/ 但是 dm1001的启明8035则是/mnt/sdcard/ 摩合的启明888 则是/storage/emulated/0/
     */
    public static ArrayList<String> getAvailableStorageList(Context con) {
        StorageManager mStorageManager = (StorageManager) con.getSystemService(Context.STORAGE_SERVICE);
        ArrayList<String> resultList = new ArrayList<String>();
        try {
            // getVolumePaths is reached through reflection; any reflection failure is printed, and
            // the paths added before it are returned, possibly none.
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);

            Object[] invokes = (Object[]) getVolumePaths.invoke(mStorageManager);

            for (int i = 0; i < invokes.length; i++) {
                String path = (String) invokes[i];
                File tmp = new File(path);
                if (tmp.exists()) {
                    // Normalising both ends lets the exact string comparisons in
                    // getAvailableExtendStorageList match configured paths such as "/mnt/sdcard/".
                    if (!path.endsWith("/")) {
                        path += "/";
                    }
                    if (!path.startsWith("/")) {
                        path = "/" + path;
                    }
                    Log.i("info", "AvailableStorage path is " + path);
                    resultList.add(path);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } 
        return resultList;
    }
    
    public static ArrayList<String> getAvailableExtendStorageList(Context con) {
        ArrayList<String> vaule = UsbPathUtil.getAvailableStorageList(con);
        ArrayList<String> result = new ArrayList<String>();

        if (vaule != null && vaule.size() > 0) {
            // Build.MODEL must equal a UsbPathList key exactly for the per-model list to apply.
            String[] keyPath = UsbPathList.getUsbPathList(Build.MODEL);
            if (keyPath != null && keyPath.length > 0) {
                for (String string : vaule) {

                    boolean isExtend = true;// 标记是主存储还是拓展存储(usb和sdcard)
                    // A volume is dropped when it equals any configured path after both are
                    // normalised. For example, with paths {"/mnt/sdcard/", "/mnt/vold/usbdisk1/"}
                    // and volumes ["/mnt/sdcard/", "/mnt/usb/sda1/"], only "/mnt/usb/sda1/" stays.
                    for (String key : keyPath) {
                        if (key != null && !key.startsWith("/")) {
                            key = "/" + key;
                        }
                        if (key != null && !key.endsWith("/")) {
                            key += "/";
                        }
                        Log.i("info","string is "+string+"  key is "+key);
                        if (string.equals(key)) {
                            isExtend = false;
                        }
                    }

                    if (isExtend) {// 不包括主存储就是拓展存储
                        result.add(string);
                    }
                }
            } else {// 没有配置的清空下 去除/mnt/sdcard/
                // Without a model entry only the external storage directory is removed, e.g.
                // "/storage/emulated/0" becomes "/storage/emulated/0/" so it can equal a listed
                // volume.
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                //转成系统的格式 "/mnt/sdcard/"
                if (sdPath != null && !sdPath.startsWith("/")) {
                    sdPath = "/" + sdPath;
                }
                if (sdPath != null && !sdPath.endsWith("/")) {
                    sdPath += "/";
                }

                // 去除sdPath
                vaule.remove(sdPath);
                result.addAll(vaule);
            }
        }

        return result;
    }

}

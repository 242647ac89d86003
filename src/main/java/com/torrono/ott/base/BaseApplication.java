/*
 * Process-wide setup plus a small key-value store. onCreate installs the crash handler with a log
 * file under the public DCIM directory and then asks it to upload earlier uncaught logs. save and
 * get share one static HashMap, created on the first save and locked on this application object.
 * Until something has been saved, get returns null for any key.
 */
package com.torrono.ott.base;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;

import com.torrono.ott.base.statistics.CrashHandler;

import java.util.HashMap;

/**
 * Application基类
 */
public class BaseApplication extends Application
{
    public static int SCREEN_WIDTH = 0;

    public static int SCREEN_HEIGHT = 0;

    private static HashMap<String, Object> mCache;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // ================== 在此初始化渠道特性 ==================
        initChannelCharacteristics();

        // 线程卡死等异常
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The File is concatenated through its path, giving the DCIM directory followed by
        // /uncaught.txt.
        String logFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/uncaught.txt";
        crashHandler.init(logFilePath);
        crashHandler.uploadUncaughtLogs(1001);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    /**
     * 渠道特性化
     */
    private void initChannelCharacteristics()
    {
    }

    /**
     * 数据缓存
     */
    public void save(String key, Object obj)
    {
        synchronized (this)
        {
            if (mCache == null)
            {
                mCache = new HashMap<String, Object>();
            }
            // Saving under an existing key replaces the earlier value.
            mCache.put(key, obj);
        }
    }

    /**
     * 获取缓存数据，根据key
     */
    public Object get(String key, boolean isRemove)
    {
        Object object = null;
        synchronized (this)
        {
            if (mCache != null)
            {
                // With isRemove true the entry is taken out, so a second get for the same key
                // returns null.
                if (isRemove)
                {
                    object = mCache.remove(key);
                }
                else
                {
                    object = mCache.get(key);
                }
            }
        }
        return object;
    }
}

/*
 * Exposes three native recorder calls from the baseSecurity library, which loads when the class
 * initializes, through one shared instance that getInstance creates on its first call.
 */
package com.torrono.ott.base.jni;

public class AliRecorderUtil {

    static {
        System.loadLibrary("baseSecurity");
    }

    public static AliRecorderUtil mInstance = null;

    private AliRecorderUtil() {

    }

    public static AliRecorderUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AliRecorderUtil();
        }
        return mInstance;
    }

    public native int initRecorder(String cacheRoot);

    public native int startRecorder();

    public native int stopRecorder();

}

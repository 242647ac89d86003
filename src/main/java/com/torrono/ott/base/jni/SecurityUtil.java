/*
 * Loads the baseSecurity native library when the class initializes and hands out one shared
 * instance, created on first use, whose native methods each map a string to bytes.
 */
package com.torrono.ott.base.jni;

public class SecurityUtil {

    static {
        System.loadLibrary("baseSecurity");
    }

    public static SecurityUtil mInstance = null;

    private SecurityUtil() {

    }

    public static SecurityUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SecurityUtil();
        }
        return mInstance;
    }

    public native byte[] getEncode(String api);

    public native byte[] getDecode(String api);

    public native byte[] getUrlIdentify(String key);

}

/*
 * Two static methods return fixed serial number and channel code strings.
 */
package com.chinamobile.hestudy.utils;

public class HttpHeaderUtil {
    public static String getSerialNumber() {
        return "YOUR_SERIAL_NUMBER";
    }

    public static String getChannelCode() {
        return "YOUR_CHANNEL_CODE";
    }
}

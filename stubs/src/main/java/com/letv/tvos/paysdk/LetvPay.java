package com.letv.tvos.paysdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Stands in for the LeTV billing SDK's LetvPay, of which only the device id is used: the box's Wi-Fi
 * MAC address, empty when Wi-Fi can't say.
 */
public class LetvPay {

    public static String getUniqueId(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}

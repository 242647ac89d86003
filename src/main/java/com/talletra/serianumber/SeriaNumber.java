/*
 * Resolves a device identifier string by choosing a lookup strategy from the channel code that
 * ChannelCode.ChannelCodeByPre returns. The strategies read system properties by reflection on
 * android.os.SystemProperties, or a vendor parameter class, the telephony device ID, the Wi-Fi MAC
 * address or an EPG user ID. Their fallbacks end in getNormalDid, which falls back to
 * getMacAddress and finally to a random UUID. Most paths store their result in AppPreference under
 * CHANNEL_SN_KEY, and three channels only read that stored value back, so they depend on an
 * earlier lookup having written it.
 */
package com.talletra.serianumber;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.hestudy.app.AppPreference;
import com.shcmcc.tools.GetSysInfo;

import java.lang.reflect.Method;
import java.util.UUID;

public class SeriaNumber {
    public String CHANNEL_SN_KEY = "channel_sn_key";
    public static String DEFAULT_SERISE_NUMBER = "AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH";// 默认设备序列号

    // 按渠道号选择获取设备序列号的方式
    public String getSeriaNumberFromChannel(Context context) {
        // The string switch below throws NullPointerException on a null code, so ChannelCodeByPre
        // must return a non-null value.
        String channelCode = ChannelCode.ChannelCodeByPre(context);
        Log.e("jsx=hestudy", "channelCode------channel=============" + channelCode);
        switch (channelCode) {
            case "J0140000":
            case "J0140001":
            case "J0140005":
            case "J0140006":
            case "J0140008":
            case "J0140009":
            case "J0140019":
            case "J0030064":
            case "M7530006":
            case "J003002E":
                // These channels read the ro.serialno property, the same as the default branch.
                return getSNForDevicesId(context, "ro.serialno");
            case "J0140002":
                return SeriaNumber.this.getObbetiaDeviceId(context);
            case "J0140012":
                // Returns whatever an earlier lookup stored under CHANNEL_SN_KEY; nothing is
                // looked up or written for this channel.
                return AppPreference.getString(context, CHANNEL_SN_KEY);
            case "J0140007":
                return SeriaNumber.this.getSNForDevicesId(context, "ro.product.stb.stbid");
            case "J0030061":
                return AppPreference.getString(context, CHANNEL_SN_KEY);
            case "J0140010":
                // IMEI first, then the MAC address or a UUID.
                return SeriaNumber.this.getNormalDid(context);
            case "J0140016":
                return AppPreference.getString(context, CHANNEL_SN_KEY);
            case "J0140003":
                return getEpgUserId(context);
            default:
                return SeriaNumber.this.getSNForDevicesId(context, "ro.serialno");
        }
    }

    /**
     * 获取硬件串列号
     */
    private String getSNForDevicesId(Context context, String DevicesId) {
        // Reads one system property named by DevicesId; an empty result or any reflection failure
        // falls back to getNormalDid, and the result is always stored under CHANNEL_SN_KEY.
        String serialNumber;
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection and
            // every lookup failure lands in the catch block.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            serialNumber = (String) (get.invoke(c, DevicesId));
            if (serialNumber == null || serialNumber.equals("")) {
                serialNumber = getNormalDid(context);
            }
            AppPreference.putString(context, CHANNEL_SN_KEY, serialNumber);
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = getNormalDid(context);
            AppPreference.putString(context, CHANNEL_SN_KEY, serialNumber);
        }
        return serialNumber;
    }

    /**
     * 创维机顶盒,通过SkParam获取序列号
     */
    private String getObbetiaDeviceId(Context context) {
        // Tries the vendor parameter obbetia.params.sys.sn and, if that is empty or the class is
        // missing, hands over to getSNForFactoryName.
        String serialNumber = null;
        try {
            // On builds without this class, ClassNotFoundException sends control to the catch
            // block and the factory-name path.
            Class<?> c = Class.forName("com.obbetia.sys.param.SkParam");
            Method get = c.getMethod("getParam", String.class);
            serialNumber = (String) (get.invoke(c, "obbetia.params.sys.sn"));
            if (serialNumber != null && !serialNumber.equals("")) {
                // Only a found value is stored here; the fallback path stores its own result.
                AppPreference.putString(context, CHANNEL_SN_KEY, serialNumber);
            } else {
                serialNumber = getSNForFactoryName(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = getSNForFactoryName(context);
        }

        return serialNumber;
    }

    /**
     * 获取硬件串列号,ro.factory.name key
     */
    private String getSNForFactoryName(Context context) {

        // Picks ro.serialno when ro.factory.name is exactly "NetCom", and otherwise uses
        // gethuaweiDevicesId; an empty or null result becomes getNormalDid, and the result is
        // stored.
        String serialNumber;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String keyName = "ro.factory.name";
            String factoryName = (String) (get.invoke(c, keyName));
            if ("NetCom".equals(factoryName)) {
                keyName = "ro.serialno";
                serialNumber = (String) (get.invoke(c, keyName));
            } else {
                serialNumber = gethuaweiDevicesId(context);
                // Lower-case "unknown" or an empty string from gethuaweiDevicesId is replaced
                // here.
                if ("unknown".equals(serialNumber) || "".equals(serialNumber)) {
                    serialNumber = getNormalDid(context);
                }

            }
            // Also covers a null or empty ro.serialno from the NetCom branch.
            if (serialNumber == null || serialNumber.equals("")) {
                serialNumber = getNormalDid(context);
            }
            AppPreference.putString(context, CHANNEL_SN_KEY, serialNumber);
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = getNormalDid(context);
            AppPreference.putString(context, CHANNEL_SN_KEY, serialNumber);
        }
        return serialNumber;
    }

    /**
     * 获取华为机顶盒系列号
     */
    private String gethuaweiDevicesId(Context context) {
        // Uses Build.SERIAL unless it reads "UNKNOWN" or "unknown", in which case the
        // ro.product.stb.stbid property is read through getSNForDevicesId, which stores its
        // result.
        String serialNumber = Build.SERIAL;
        if (serialNumber.equals("UNKNOWN") || serialNumber.equals("unknown")) {
            serialNumber = getSNForDevicesId(context, "ro.product.stb.stbid");

        }
        return serialNumber;
    }

    /**
     * 获取普通手机的IMEI，如果IEME无效，获取Mac地址
     */
    private String getNormalDid(Context context) {
        // Returns a non-empty IMEI without storing it; otherwise getMacAddress supplies the value
        // and stores it.
        String normalDid;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId needs the phone-state permission; a SecurityException or any other
                // failure is caught and leads to the MAC fallback.
                normalDid = tm.getDeviceId();
                if (!TextUtils.isEmpty(normalDid)) {
                    return normalDid;
                }
            }

        } catch (Exception e) {
        }
        // 如果IMEI无效，获取Mac地址
        normalDid = getMacAddress(context);
        return normalDid;
    }

    /**
     * 获取去掉冒号的Mac地址，取不到时使用随机UUID
     */
    private String getMacAddress(Context context) {
        // Strips colons from the Wi-Fi MAC, so "aa:bb:cc:11:22:33" becomes "aabbcc112233"; a null
        // MAC yields a UUID instead, and either value is stored.
        String macAdre = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getMacAddress() != null) {
            macAdre = wifiInfo.getMacAddress();
            macAdre = macAdre.replace(":", "");
            AppPreference.putString(context, CHANNEL_SN_KEY, macAdre);
        } else {
            // A fresh UUID in hyphenated 36-character form is generated on each call, so repeated
            // calls give different values and overwrite the stored one.
            macAdre = UUID.randomUUID().toString();
            AppPreference.putString(context, CHANNEL_SN_KEY, macAdre);
        }
        return macAdre;
    }

    /**
     * Uses the EPG user ID from GetSysInfo, falls back to getNormalDid when it is null or empty,
     * and stores the result.
     */
    public String getEpgUserId(Context context) {
        GetSysInfo info = GetSysInfo.getInstance("10086", "", context);
        String strUserID = info.getEpgUserId();
        if (strUserID == null || strUserID.equals("")) {
            strUserID = getNormalDid(context);
        }
        AppPreference.putString(context, CHANNEL_SN_KEY, strUserID);
        return strUserID;
    }
}

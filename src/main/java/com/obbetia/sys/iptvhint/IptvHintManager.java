/*
 * Asks for an on-screen hint dialog to be shown or hidden by sending Android broadcasts, leaving
 * the display to whatever listens for the two action strings. A caller builds the manager with a
 * Context, passes an error-number string to showDialog, and later calls hideDialog.
 */
package com.obbetia.sys.iptvhint;

import android.content.Context;
import android.content.Intent;

public class IptvHintManager {

    public static final String IPTV_HINT_MSG_SHOWDIALOG             = "IPTV_HINT_MSG_SHOWDIALOG";
    public static final String IPTV_HINT_MSG_HIDEDIALOG             = "IPTV_HINT_MSG_HIDEDIALOG";
    /**
     * Codes are strings with leading zeros and must be compared as strings: parsed as an int,
     * "01201" would become 1201.
     */
    public static final String IPTV_HINT_ERRNO_UPGRADE_CONN_SERVICE_FAIL         = "01201"; //升级服务器连接失败
    public static final String IPTV_HINT_ERRNO_UPGRADE_DOWNLOAD_FAIL             = "01202"; //软件下载失败
    public static final String IPTV_HINT_ERRNO_UPGRADE_FILE_ILLEGAL              = "01203"; //软件文件非法
    public static final String IPTV_HINT_ERRNO_BOX_AUTH_FAILED                   = "01102"; //机顶盒鉴权失败
    public static final String IPTV_HINT_ERRNO_SYSTEM_CHECK                      = "01103"; //系统监测提示
    public static final String IPTV_HINT_ERRNO_SYSTEM_LUNCHITVFAIL               = "01104"; //系统启动提示
    public static final String IPTV_HINT_ERRNO_UNKNOW                            = "01101"; //其他未知错误
    public static final String IPTV_HINT_ERRNO_NETWORK_CABLE_INVALID             = "01301"; //电缆链接错误
	public static final String IPTV_HINT_ERRNO_NETWORK_WIRELESS_CONN_FAIL        = "01302";
	public static final String IPTV_HINT_ERRNO_DNS_NO_RESPONSE                   = "01303";
	public static final String IPTV_HINT_ERRNO_PPPOE_AUTHENTICATION_FAIL         = "01304";
    public static final String IPTV_HINT_ERRNO_PPPOE_CONNTECT_TIMEOUT            = "01305";
    public static final String IPTV_HINT_ERRNO_NETWORK_CONNECT_INVALID           = "01306";

    private static final String TAG = "IptvHintManager";

    /**
     * Must be non-null, since both methods send through it.
     */
    private Context mContext = null;

    public IptvHintManager(Context context)
    {
        mContext = context;
    }

    /**
     * Returns true once the broadcast is handed off; sendBroadcast is asynchronous, so true does
     * not show that any receiver acted. errno travels under the extra key "errno" and is not
     * checked against the constants.
     */
    public boolean  showDialog(String errno){
        Intent intent = new Intent(IPTV_HINT_MSG_SHOWDIALOG);
        intent.putExtra("errno",errno);
        mContext.sendBroadcast(intent);
        return true;
    }

    public boolean  hideDialog(){
        Intent intent = new Intent(IPTV_HINT_MSG_HIDEDIALOG);
        mContext.sendBroadcast(intent);
        return true;
    }
}

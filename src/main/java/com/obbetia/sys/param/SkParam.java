/*
 * Reads, writes, commits and resets named device settings through a system service reached over
 * Binder, using static helpers. The constants are the key strings passed as name to getParam and
 * setParam, grouped by prefix into network, system, iTV, TR-069 and OTT sets. Every call goes
 * through one proxy that is looked up when the class is first initialized. A write reports its own
 * success apart from saveSet, which calls the service's sync. Remote failures are logged, not
 * thrown, and the returning methods fall back to an empty string or false.
 */
package com.obbetia.sys.param;

import android.content.ContentResolver;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public final class SkParam {
    //net
    public static final String SK_PARAM_NET_WIFI_ENABLE                 = "obbetia.params.net.wifi_enable";
    public static final String SK_PARAM_NET_ETH_ENABLE                  = "obbetia.params.net.eth_enable";
    public static final String SK_PARAM_NET_WIFI_CONNECTMODE            = "obbetia.params.net.wifi_conn_mode";
    public static final String SK_PARAM_NET_WIFI_IP                     = "obbetia.params.net.wifi_ip";
    public static final String SK_PARAM_NET_WIFI_MASK                   = "obbetia.params.net.wifi_mask";
    public static final String SK_PARAM_NET_WIFI_GATEWAY                = "obbetia.params.net.wifi_gateway";
    public static final String SK_PARAM_NET_WIFI_DNS1                   = "obbetia.params.net.wifi_dns1";
    public static final String SK_PARAM_NET_WIFI_DNS2                   = "obbetia.params.net.wifi_dns2";
    public static final String SK_PARAM_NET_WIFI_PPPOEUSR               = "obbetia.params.net.wifi_pppoeusr";
    public static final String SK_PARAM_NET_WIFI_PPPOEPWD               = "obbetia.params.net.wifi_pppoepwd";
    public static final String SK_PARAM_NET_WIFI_PPPOEDEV               = "obbetia.params.net.wifi_pppoedev";
    public static final String SK_PARAM_NET_WIFI_DHCPUSR                = "obbetia.params.net.wifi_dhcpusr";
    public static final String SK_PARAM_NET_WIFI_DHCPPWD                = "obbetia.params.net.wifi_dhcppwd";
    public static final String SK_PARAM_NET_WIFI_DHCP_AUTH_ENABLE       = "obbetia.params.net.wifi_dhcp_auth_enable";
    public static final String SK_PARAM_NET_LAN_IP                      = "obbetia.params.net.lan_ip";
    public static final String SK_PARAM_NET_LAN_MASK                    = "obbetia.params.net.lan_mask";
    /**
     * This key lacks the lan_ part used by the IP and mask keys above, so it cannot be built from
     * them by pattern.
     */
    public static final String SK_PARAM_NET_LAN_GATEWAY                 = "obbetia.params.net.gateway";
    public static final String SK_PARAM_NET_LAN_DNS1                    = "obbetia.params.net.dns1";
    public static final String SK_PARAM_NET_LAN_DNS2                    = "obbetia.params.net.dns2";
    public static final String SK_PARAM_NET_PPPOEUSR                    = "obbetia.params.net.pppoeusr";
    public static final String SK_PARAM_NET_PPPOEPWD                    = "obbetia.params.net.pppoepwd";
    public static final String SK_PARAM_NET_PPPOEDEV                    = "obbetia.params.net.pppoedev";
    public static final String SK_PARAM_NET_DHCPUSR                     = "obbetia.params.net.dhcpusr";
    public static final String SK_PARAM_NET_DHCPPWD                     = "obbetia.params.net.dhcppwd";
    public static final String SK_PARAM_NET_CONNECTMODE                 = "obbetia.params.net.connectmode";
    public static final String SK_PARAM_NET_PPPOEAUTO                   = "obbetia.params.net.pppoeauto";
    public static final String SK_PARAM_NET_USE_V6                      = "obbetia.params.net.usev6";
    /**
     * These two keys sit among the network constants but use the qos prefix in their strings.
     */
    public static final String SK_PARAM_QOS_RECORD_INTERVAL             = "obbetia.params.qos.record_interval";
    public static final String SK_PARAM_QOS_UPLOAD_INTERVAL             = "obbetia.params.qos.upload_interval";
    public static final String SK_PARAM_NET_VLANID                      = "obbetia.params.net.vlanid";
    public static final String SK_PARAM_NET_DHCP_AUTH_ENABLE            = "obbetia.params.net.dhcp_auth_enable";
    public static final String SK_PARAM_NET_DHCP_AUTH_CHK125            = "obbetia.params.net.dhcp_auth_chk125";
    public static final String SK_PARAM_NET_DHCP_AUTH_VAL125            = "obbetia.params.net.dhcp_auth_val125";	
    public static final String SK_PARAM_NET_NETMODE                     = "obbetia.params.net.netmode";
    public static final String SK_PARAM_DUAL_STACK                      = "obbetia.params.net.dualstack";
    //sys
    public static final String SK_PARAM_SYS_SN                          = "obbetia.params.sys.sn";
    public static final String SK_PARAM_SYS_MAC                         = "obbetia.params.sys.mac";
    public static final String SK_PARAM_SYS_TIMEZONE                    = "obbetia.params.sys.timezone";
    public static final String SK_PARAM_SYS_STANDBY                     = "obbetia.params.sys.standby";
    public static final String SK_PARAM_SYS_LOCALCFG_PWD                = "obbetia.params.sys.localcfg_pwd";
    public static final String SK_PARAM_SYS_PRODUCT_NAME                = "obbetia.params.sys.product_name";
    public static final String SK_PARAM_SYS_NTP_SERVER                  = "obbetia.params.sys.ntp_server";
    public static final String SK_PARAM_SYS_NTP_SERVER2                 = "obbetia.params.sys.ntp_server2";
    public static final String SK_PARAM_SYS_SOFTWARE_VERSION            = "obbetia.params.sys.software_version";
    public static final String SK_PARAM_SYS_PRODUCT_TYPE                = "obbetia.params.sys.product_type";
    public static final String SK_PARAM_SYS_HARDWARE_VERSION            = "obbetia.params.sys.hardware_version";
    public static final String SK_PARAM_SYS_WIFIMAC                     = "obbetia.params.sys.wifimac";
    public static final String SK_PARAM_SYS_DOBLY_DRC_MODE              = "obbetia.params.sys.dobly_drc_mode";
    public static final String SK_PARAM_SYS_BOOT_ANIMATION_VERSION      = "obbetia.params.sys.boot_animation_version";
    //itv
    public static final String SK_PARAM_ITV_USERNAME                    = "obbetia.params.itv.username";
    public static final String SK_PARAM_ITV_PASSWORD                    = "obbetia.params.itv.password";
    public static final String SK_PARAM_ITV_HOMEPAGE                    = "obbetia.params.itv.homepage";
    public static final String SK_PARAM_ITV_HOMEPAGE2                   = "obbetia.params.itv.homepage2";
    public static final String SK_PARAM_ITV_STYLE                       = "obbetia.params.itv.style";
    public static final String SK_PARAM_ITV_SETTINGS_ENABLE             = "obbetia.params.itv.settings_enable";
    public static final String SK_PARAM_ITV_UPGRADE_SERVER              = "obbetia.params.itv.upgrade_server";
    public static final String SK_PARAM_ITV_UPGRADE_SERVER2             = "obbetia.params.itv.upgrade_server2";
    public static final String SK_PARAM_ITV_UPGRADE_BACKDOOR            = "obbetia.params.itv.upgrade_backdoor";
    public static final String SK_PARAM_ITV_UPGRADE_FORCED_ENABLE       = "obbetia.params.itv.upgrade_forced_enable";
    /**
     * The line is wrapped only for length, and the key is one unbroken string.
     */
    public static final String SK_PARAM_ITV_UPGRADE_SILENT_DOWNLOAD_ENABLE
                                                                        = "obbetia.params.itv.upgrade_silent_download_enable";
    public static final String SK_PARAM_ITV_LOG_SERVER                  = "obbetia.params.itv.log_server";
    //tr069
    public static final String SK_PARAM_TR069_SETTINGS_ENABLE           = "obbetia.params.tr069.settings_enable";
    /**
     * The key string ends in user2 rather than matching the constant name, and callers reach
     * whatever the service holds under that exact string.
     */
    public static final String SK_PARAM_TR069_USER                      = "obbetia.params.tr069.user2";
    public static final String SK_PARAM_TR069_PWD                       = "obbetia.params.tr069.pwd";
    public static final String SK_PARAM_TR069_ACS                       = "obbetia.params.tr069.acs";
    public static final String SK_PARAM_TR069_BAK_ACS                   = "obbetia.params.tr069.bak_acs";
    public static final String SK_PARAM_TR069_LOCAL_USER                = "obbetia.params.tr069.local_user";
    public static final String SK_PARAM_TR069_LOCAL_PWD                 = "obbetia.params.tr069.local_pwd";
    public static final String SK_PARAM_TR069_COMMANDKEY                = "obbetia.params.tr069.commandkey";
    public static final String SK_PARAM_TR069_INFORM                    = "obbetia.params.tr069.inform";
    public static final String SK_PARAM_TR069_EVENT                     = "obbetia.params.tr069.event";
    /**
     * The key is spelled upgrage, so code that builds keys by hand must use this spelling to reach
     * the same entry.
     */
    public static final String SK_PARAM_TR069_UPGRADE                   = "obbetia.params.tr069.upgrage";
    public static final String SK_PARAM_TR069_INFORM_PERIOD             = "obbetia.params.tr069.inform_period";
    public static final String SK_PARAM_TR069_SYSLOG_START              = "obbetia.params.tr069.syslog_start";
    public static final String SK_PARAM_TR069_SYSTEM_BUILD_TIME         = "obbetia.params.tr069.system_build_time";
    public static final String SK_PARAM_TR069_BAk_SYSTEM_BUILD_TIME     = "obbetia.params.tr069.bak_system_build_time";
    //江苏参数
    public static final String SK_PARAM_JIANGSU_ACCOUNT                 = "obbetia.params.ott.Account";
    public static final String SK_PARAM_JIANGSU_APASSWORD               = "obbetia.params.ott.AccountPassword";
    public static final String SK_PARAM_JIANGSU_SPASSWORD               = "obbetia.params.ott.servicepassword";
    public static final String SK_PARAM_JIANGSU_PHONE                   = "obbetia.params.ott.phonenumber";
    public static final String SK_PARAM_JIANGSU_TVID                    = "obbetia.params.ott.TVID";
    public static final String SK_PARAM_JIANGSU_PLATFORM_URL            = "obbetia.params.ott.platform_url";
    public static final String SK_PARAM_JIANGSU_PLATFORM_URL_BACKUP     = "obbetia.params.ott.platform_bak_url";
    public static final String SK_PARAM_JIANGSU_CMS_URL                 = "obbetia.params.ott.CMSURL";
    public static final String SK_PARAM_JIANGSU_CMS_URL_BACKUP          = "obbetia.params.ott.CMSURLBackup";
    public static final String SK_PARAM_JIANGSU_STB_MAC                 = "obbetia.params.ott.STBMAC";
    public static final String SK_PARAM_JIANGSU_STB_SN                  = "obbetia.params.ott.STBSN";
    public static final String SK_PARAM_JIANGSU_HDC_URL                 = "obbetia.params.ott.hdc_url";
    public static final String SK_PARAM_JIANGSU_CDNAddress              = "obbetia.params.ott.CDNAddress";
    public static final String SK_PARAM_JIANGSU_BackupCDNAddress        = "obbetia.params.ott.BackupCDNAddress";
    public static final String SK_PARAM_JIANGSU_FirmwareVersion         = "obbetia.params.ott.FirmwareVersion";
    public static final String SK_PARAM_JIANGSU_EPGADDRESS              = "obbetia.params.ott.EPGAddress";
    public static final String SK_PARAM_JIANGSU_ModelName               = "obbetia.params.ott.ModelName";
    public static final String SK_PARAM_JIANGSU_STARTUP_WHITE           = "obbetia.params.ott.startupwhite";
    public static final String SK_PARAM_JIANGSU_USBINSTALL_WHITE        = "obbetia.params.ott.usbinstallwhite";
    /**
     * Unlike the rest of this block, this key sits under the sys prefix.
     */
    public static final String SK_PARAM_JIANGSU_USB_INSTALL_APPLICATION = "obbetia.params.sys.user_intall_application";

    private static String LOG_TAG = "Skparam";
    /**
     * Resolved once during class initialization and never refreshed, so the service registered as
     * "SkParam" must exist before any member of this class is first touched. Every static method
     * below goes through this single proxy.
     */
    private static ISkParamManager manager = ISkParamManager.Stub.asInterface(ServiceManager.getService("SkParam"));

    /**
     * A failed remote call is only logged, so the caller gets no signal of whether read-only mode
     * changed.
     */
    public static void useReadOnly(boolean val) {
        try {
            manager.use_read_only(val);
        } catch (RemoteException re) {
            Log.e(LOG_TAG, re.getMessage());
        }
    }

    /**
     * Passes a null resolver, which the two-argument form ignores anyway.
     */
    public static String getParam(String name){
        return getParam(null,name);
    }

    /**
     * The resolver argument is never used, and the value comes only from the service. A failed
     * remote call yields "", so an empty result cannot tell a failed call from an empty stored
     * value.
     */
    public static String getParam(ContentResolver resolver, String name) {
        // Default returned when the remote call throws.
        String ret = "";
        try {
            ret = manager.get(name);
        } catch (RemoteException re) {
            Log.e(LOG_TAG, re.getMessage());
        }
        return ret;
    }

    /**
     * Same null-resolver delegation as the single-argument getParam.
     */
    public static boolean setParam(String name, String value){
        return setParam(null, name, value);
    }

    /**
     * The resolver is ignored here as well. Any return from set other than -1 counts as success,
     * and a RemoteException gives false.
     */
    public static boolean setParam(ContentResolver resolver, String name, String value) {
        boolean ret = false;
        try {
            // Worked cases: a return of 0, 1 or 2 gives true, and only -1 gives false.
            if (manager.set(name, value) != -1)
                ret = true;
        } catch (RemoteException re) {
            Log.e(LOG_TAG, re.getMessage());
        }
        return ret;
    }

    /**
     * Success requires sync to return exactly 0, which is stricter than setParam. A return of 1,
     * which setParam would accept, makes this method return false.
     */
    public static boolean saveSet() {
        try {
            if (manager.sync() == 0)
                return true;
        } catch (RemoteException re) {
            Log.e(LOG_TAG, re.getMessage());
        }
        return false;
    }

    /**
     * Follows the same rule as saveSet: only a 0 from reset yields true, while any other code or a
     * RemoteException yields false.
     */
    public static boolean factoryReset(){
        try {
            if (manager.reset() == 0)
                return true;
        } catch (RemoteException re) {
            Log.e(LOG_TAG, re.getMessage());
        }
        return false;
    }
}

/*
 * Holds a fixed table from device model names to storage paths that UsbPathUtil treats as built-in
 * storage rather than removable media. The table is created on the first call to getUsbPathList.
 * It is then looked up by exact, case-sensitive key.
 */
package com.torrono.ott.base.common.util;

import java.util.HashMap;

public class UsbPathList {
    /**
     * Each KEY_ constant pairs with the VALUE_ array after it; a pair takes effect only once
     * loadData puts it into mUsbList.
     */
    public final static String KEY_USB_COCOO_DEVICE_A = "Obbetia 8A16 K1"; 
    public final static String[] VALUE_USB_COCOO_PATH_A = { "/mnt/sdcard/", "/mnt/sd/" };
    
    public final static String KEY_USB_ALIBABA_DEVICE_A = "MagicBox2";
    public final static String[] VALUE_USB_ALIBABA_PATH_A = { "/storage/emulated/0/" };
    
    public final static String KEY_USB_ALIBABA_DEVICE_B = "MagicBox";
    public final static String[] VALUE_USB_ALIBABA_PATH_B = { "/storage/emulated/0/", "/storage/external_storage/sdcard1/" };

    public final static String KEY_USB_ZTE_DEVICE_A = "B760E";
    public final static String[] VALUE_USB_ZTE_PATH_A = { "/mnt/sdcard/", "/mnt/vold/usbdisk1/",
            "/mnt/vold/usbdisk2/", "/mnt/vold/usbdisk3/", "/mnt/vold/satahdd/", "/mnt/vold/sdcard_ext/" };

    public final static String KEY_USB_HUAWEI_DEVICE_A = "M321";
    public final static String[] VALUE_USB_HUAWEI_PATH_A = { "/storage/emulated/0/" };

    public final static String KEY_USB_HUAWEI_DEVICE_B = "EC6108V9";
    public final static String[] VALUE_USB_HUAWEI_PATH_B = { "/mnt/sdcard/" };

    public final static String KEY_USB_LETV_DEVICE_A = "LetvT1S";
    public final static String[] VALUE_USB_LETV_PATH_A = { "/storage/emulated/0/", "/storage/sdcard0/" };

    /**
     * Differs from the previous key only by a space, so both spellings of the model name map to
     * the same paths.
     */
    public final static String KEY_USB_LETV_DEVICE_B = "Letv T1S";
    public final static String[] VALUE_USB_LETV_PATH_B = { "/storage/emulated/0/", "/storage/sdcard0/" };

    public final static String KEY_USB_DM_DEVICE_A = "DM1001";
    public final static String[] VALUE_USB_DM_PATH_A = { "/storage/emulated/0/", "/storage/external_storage/sdcard1/" };
    
    public final static String KEY_USB_OBBETIA_DEVICE_A = "E8205";
    public final static String[] VALUE_USB_OBBETIA_PATH_A = { "/mnt/sdcard/", "/mnt/vold/usbdisk1/",
            "/mnt/vold/usbdisk2/", "/mnt/vold/usbdisk3/", "/mnt/vold/satahdd/", "/mnt/vold/sdcard_ext/" };
    
    public final static String KEY_USB_XIAOMI_DEVICE_A = "MiBOX_iCNTV";
    public final static String[] VALUE_USB_XIAOMI_PATH_A = { "/mnt/sdcard/", "/storage/emulated/0/", "/storage/sdcard1/" };

    /**
     * Null until the first lookup; after that, the same map serves every call.
     */
    private static HashMap<String, String[]> mUsbList ;
    
    /**
     * Returns null for a model with no entry, including a null deviceCode, so callers must handle
     * null. The array returned is the shared constant itself.
     */
    public static String[] getUsbPathList(String deviceCode){
        if(mUsbList==null) {
            loadData();
        }
        
        return mUsbList.get(deviceCode);
    }
    
    /**
     * Adding a model means declaring its key and path array above and putting them here; a key not
     * put here is never found.
     */
    private static void loadData() {
        if(mUsbList==null) {
            mUsbList = new HashMap<String, String[]>();
        }
        mUsbList.put(KEY_USB_COCOO_DEVICE_A, VALUE_USB_COCOO_PATH_A);
        mUsbList.put(KEY_USB_ALIBABA_DEVICE_A, VALUE_USB_ALIBABA_PATH_A);
        mUsbList.put(KEY_USB_ALIBABA_DEVICE_B, VALUE_USB_ALIBABA_PATH_B);
        mUsbList.put(KEY_USB_ZTE_DEVICE_A, VALUE_USB_ZTE_PATH_A);
        mUsbList.put(KEY_USB_HUAWEI_DEVICE_A, VALUE_USB_HUAWEI_PATH_A);
        mUsbList.put(KEY_USB_HUAWEI_DEVICE_B, VALUE_USB_HUAWEI_PATH_B);
        mUsbList.put(KEY_USB_LETV_DEVICE_A, VALUE_USB_LETV_PATH_A);
        mUsbList.put(KEY_USB_LETV_DEVICE_B, VALUE_USB_LETV_PATH_B);
        mUsbList.put(KEY_USB_DM_DEVICE_A, VALUE_USB_DM_PATH_A);
        mUsbList.put(KEY_USB_OBBETIA_DEVICE_A, VALUE_USB_OBBETIA_PATH_A);
        mUsbList.put(KEY_USB_XIAOMI_DEVICE_A, VALUE_USB_XIAOMI_PATH_A);
    }
}

/*
 * String constants for login requests. Four full endpoint URLs are built by appending interface
 * paths to one private base when the class loads. Two bare paths must be prefixed by callers, and
 * the rest are a login page URL ending in a query key plus Intent and preference key names.
 */
package com.brarimex;

/**
 * 渠道登录用到的接口地址与键名
 */
public class AppConstant {
    /**
     * All four full URLs below derive from this base, so changing it moves every one of them.
     */
    private static final String CLIENT_URL = "http://m.learning-portal.example/client";

    /** 完整地址 */
    public static final String USER_LOGIN = CLIENT_URL + "/interface/userLogin";
    public static final String USER_REGISTER = CLIENT_URL + "/interface/userRegister";
    public static final String REQUEST_VERIFY_CODE = CLIENT_URL + "/interface/getVerifyCode";
    public static final String REFRESH_USER_INFO = CLIENT_URL + "/interface/validateLogin";

    /** 接口路径，调用方在前面拼接 client 地址 */
    public static final String GET_TWO_CODE_IMAGE = "/interface/getLoginQRCodeImage";
    public static final String GET_LOGIN_TWO_CODE_RESULT = "/interface/getLoginQRCodeResult";

    /** 海尔登录页地址，后接设备号 */
    public static final String HAIER_LOGIN_WEBVIEW = "http://haier-login.example/login?deviceId=";
    /** 启动海尔登录页时传递登录地址的 Intent 键 */
    public static final String HAIER_LOGIN_URL = "haier_login_url";
    /** 海尔登录状态、手机号在 AppPreference 中的键 */
    public static final String HAIER_QUERY_LOGIN = "haier_query_login";
    public static final String HAIER_QUERY_PHONE = "haier_query_phone";
}

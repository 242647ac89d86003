/*
 * Holds shared string keys and int codes used to pass values between parts of the app: names for
 * extras and stored values, broadcast action names for login and payment results, a daily or
 * monthly interval type, and login result codes. All members are static, and every one except
 * LOGIN_FJ is final, so those values are fixed at compile time.
 */
package com.chinamobile.hestudy.utils;

public class AppConstants {
    /**
     * Compile-time true; because it is static final, branches that test it can be folded away by
     * the compiler.
     */
    public static final boolean ISBAOYUE = true;
    // 传值常量
    public static final String SUBCLASS_ID = "subclass_id";
    public static final String COURSE_ID = "course_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String CATALOG_ID = "catalog_id";
    public final static String CATALOG_TITLE = "catalog_title";
    /**
     * PROVINCE_NAME, GRADE_NAME and SECTION_NAME hold the same strings as the like-named keys in
     * PreferenceUtils, so changing one without the other makes them stop matching.
     */
    public static final String PROVINCE_NAME = "province_name";
    public static final String GRADE_NAME = "grade_name";
    public static final String SECTION_NAME = "section_name";
    public static final String CLASS_ID = "class_id";

    public static final String PARENTS_DEFAULT = "parents_default";
    public static final String DESC = "param_desc";
    public static final String MANDATORY_UPGRADE = "mandatory_upgrade";

    public static final String HOT_WORDS = "hotWords";
    public static final String STAR_BABY = "starBaby";
    public static final String ID_LIST = "id_list";
    public static final String NAME_LIST = "name_list";

    /**
     * 支付结果更新
     */
    public static final String ACTION_PAY_RESULT = "action_pay_result";
    /**
     * 绑定结果更新
     */
    public static final String ACTION_BIND_RESULT = "action_bind_result";

    /**
     * 登陆更新
     */
    public static final String ACTION_LOGIN = "app_login";

    /**
     * 登陆成功
     */
    public static final String ACTION_LOGIN_SUCCESS = "app_login_success";

    /**
     * 登陆失败
     */
    public static final String ACTION_LOGIN_FAIL = "app_login_fail";

    /**
     * 支付成功广播
     */
    public static final String ACTION_PAY_SUCCESS = "app_pay_success";

    /**
     * 支付失败广播
     */
    public static final String ACTION_PAY_FAIL = "app_pay_fail";

    /**
     * Each key is a distinct string; the _INDEX variants do not alias the plain YEAR, MONTH, DAY,
     * FIRST_TIME, LAST_TIME and WATCH_TIME keys below, so a value stored under one is not found
     * under the other.
     */
    public static final String FIRST_TIME_INDEX = "first_time_index";

    public static final String LAST_TIME_INDEX = "last_time_index";

    public static final String WATCH_TIME_INDEX = "watch_time_index";

    public static final String YEAR_INDEX = "year_index";
    public static final String MONTH_INDEX = "month_index";
    public static final String DAY_INDEX = "day_index";

    public static final String INDEX = "index";

    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String NOW_DAY = "now_day";

    public static final String WATCH_TIME = "watch_time";
    public static final String FIRST_TIME = "first_time";

    public static final String LAST_TIME = "last_time";

    public static final String WATCH_TIME_LENGTH = "watch_time_length";

    public static final String IS_CONTROL = "is_control";

    public static final String IS_TIME_CONTROL = "is_time_control";

    /**
     * VIDEO URL
     */
    public final static String VIDEO_URL = "videoUrl";

    public final static String OPEN_MEMBER_TYPE = "open_member_type";

    /*时间间隔类型*/
    //每日
    public final static int DAILY = 0;
    //每月
    public final static int MONTHLY = 1;

    public final static String ID = "param_id";

    public final static String SEX = "sex";
    public final static String Device_ID = "device_id";

    /**
     * 登陆发送的常量
     */
    public final static String CHANNEL_CODE = "channel_code";

    //登陆返回
    public final static int LOGIN_CANCEL = 119;
    /**
     * LOGIN_CANCEL, LOGIN_FAIL and LOGIN_SUCCESS are distinct ints, so the three login outcomes
     * can be told apart with a plain == comparison.
     */
    public final static int LOGIN_FAIL = 136;
    public final static int LOGIN_SUCCESS = 153;

    /**
     * Unlike the other constants here it is not final, so any code can reassign it at runtime.
     */
    public static String LOGIN_FJ = "http://203.0.113.10:8105/client/interface/partnerAuthenticate";
}

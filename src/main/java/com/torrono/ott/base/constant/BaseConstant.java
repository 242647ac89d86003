/*
 * Holds shared file-name constants for a config file and a dynamic jar.
 */
package com.torrono.ott.base.constant;

public class BaseConstant {

    /** 配置文件的路径 */
    public static final String CONFIG_FILE_PATH     = "config.txt";
    public static final String DYNAMIC_JAR_FILENAME = "OTT_DYNAMIC";
}

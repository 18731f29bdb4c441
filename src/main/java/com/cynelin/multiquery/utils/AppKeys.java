package com.cynelin.multiquery.utils;

/**
 * 第三方服务使用的配置值.
 */
public class AppKeys {

    /**
     * These fields are public and non-final, so any code can overwrite them at runtime.
     */
    public static String configF = "YOUR_CONFIG_F";

    public static String configE = "YOUR_CONFIG_E";

    public static String configD = "YOUR_CONFIG_D";

    public static String configC = "YOUR_CONFIG_C";

    public static String configB = "YOUR_CONFIG_B";

    public static String configA = "YOUR_CONFIG_A";
}

/*
 * Holds public static string settings that other code reads by name when setting up third-party
 * services. The fields are not final, so any code can reassign them while the app runs.
 */
package com.cynelin.multiquery.utils;

/**
 * 第三方服务使用的配置值.
 */
public class AppKeys {

    public static String interstitialPosId = "YOUR_CONFIG_F";

    public static String bannerPosId = "YOUR_CONFIG_E";

    public static String nativeExpressPosId = "YOUR_CONFIG_D";

    public static String splashPosId = "YOUR_CONFIG_C";

    public static String baiduAppSid = "YOUR_CONFIG_B";

    public static String gdtAppId = "YOUR_CONFIG_A";

    public static String cpuAppId = "YOUR_CONFIG_G";

    public static String baiduCpuAppId = "YOUR_CONFIG_H";

    public static String gdtNativeExpressPosId = "YOUR_CONFIG_I";
}

/*
 * Holds the endpoint addresses for the app's query features as static strings. Request classes
 * pass one of them to their base constructor, as CardNoRequest does with idCardUrl, and HttpClient
 * uses baseUrl only as the Retrofit base.
 */
package com.cynelin.multiquery.api;

/**
 * 存放网络请求相关固定参数
 */
public class ApiUrls {

    public static String baseUrl = "https://apis.juhe.cn/";

    public static String wifiLocalUrl = "https://apis.juhe.cn/wifi/local";

    public static String mobileUrl = "https://apis.juhe.cn/mobile/get";

    public static String idCardUrl = "https://apis.juhe.cn/idcard/index";

    public static String postcodeUrl = "https://v.juhe.cn/postcode/query";

    public static String qqEvaluateUrl = "https://japi.juhe.cn/qqevaluate/qq";

    public static String ipUrl = "https://apis.juhe.cn/ip/ip2addr";

    public static String exchangeUrl = "https://op.juhe.cn/onebox/exchange/query";

    public static String charConvertUrl = "https://japi.juhe.cn/charconvert/change.from";
}

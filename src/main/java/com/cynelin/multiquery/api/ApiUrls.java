package com.cynelin.multiquery.api;

/**
 * 存放网络请求相关固定参数
 */
public class ApiUrls {

    public static String baseUrl = "http://apis.juhe.cn/";

    public static String wifiLocalUrl = "http://apis.juhe.cn/wifi/local";

    public static String mobileUrl = "http://apis.juhe.cn/mobile/get";

    public static String idCardUrl = "http://apis.juhe.cn/idcard/index";

    public static String postcodeUrl = "http://v.juhe.cn/postcode/query";

    public static String qqEvaluateUrl = "http://japi.juhe.cn/qqevaluate/qq";

    public static String ipUrl = "http://apis.juhe.cn/ip/ip2addr";

    public static String exchangeUrl = "http://op.juhe.cn/onebox/exchange/query";

    public static String charConvertUrl = "http://japi.juhe.cn/charconvert/change.from";
}

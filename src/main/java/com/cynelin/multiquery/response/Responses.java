/*
 * Concrete response types, one per query, each fixing BaseResponse's type argument so that a
 * callback's captured type, and the declared type of result, are concrete when fastjson parses the
 * body; for example, MobileResponse yields a MobileInfo result.
 */
package com.cynelin.multiquery.response;

import com.cynelin.multiquery.cardno.CardNoResult;
import com.cynelin.multiquery.ip.IpResult;
import com.cynelin.multiquery.mobile.MobileInfo;
import com.cynelin.multiquery.qq.QqResult;
import com.cynelin.multiquery.rate.RateResult;
import com.cynelin.multiquery.wifi.WifiResult;
import com.cynelin.multiquery.zipcode.ZipCodeResult;

public class Responses {
    public static class MobileResponse extends BaseResponse<MobileInfo> {
    }

    public static class CardNoResponse extends BaseResponse<CardNoResult> {
    }

    public static class IpResponse extends BaseResponse<IpResult> {
    }

    public static class QqResponse extends BaseResponse<QqResult> {
    }

    public static class ZipCodeResponse extends BaseResponse<ZipCodeResult> {
    }

    public static class WifiResponse extends BaseResponse<WifiResult> {
    }

    public static class RateResponse extends BaseResponse<RateResult> {
    }

    /**
     * Raw subclass: result has no declared payload type.
     */
    public static class RawResponse extends BaseResponse{
    }

    /**
     * Declares result as a String.
     */
    public static class StringResponse extends BaseResponse<String>{
    }
}

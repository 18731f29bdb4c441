/*
 * Maps any Throwable to an ApiError with a numeric code and a user-facing Chinese message, testing
 * types in order and returning at the first match: HTTP status for HttpException, the carried code
 * for ApiException, -1001 parse, -1002 connection or network, -1003 timeout, -1 otherwise.
 */
package com.cynelin.multiquery.error;

import android.net.ParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    public static ApiError handleException(Throwable throwable){
        ApiError error;
        if(throwable instanceof HttpException){
            HttpException httpException= (HttpException) throwable;
            // The code is the HTTP status, so a 404 reply yields ApiError code 404.
            error=new ApiError(throwable,httpException.code());
            error.message = "网络错误";
            return error;
        }
        if(throwable instanceof ApiException){
            ApiException apiException= (ApiException) throwable;
            error=new ApiError(apiException,apiException.code);
            error.message = apiException.message;
            return error;
        }

        if(throwable instanceof JSONException||throwable instanceof ParseException){
            error=new ApiError(throwable,-1001);
            error.message = "解析错误";
            return error;
        }

        // ConnectException extends SocketException, so this test must precede the SocketException
        // branch below for the connection-failed message to apply.
        if (throwable instanceof ConnectException) {
            error = new ApiError(throwable, -1002);
            error.message = "连接失败";
            return error;
        }
        if (throwable instanceof SocketTimeoutException) {
            error = new ApiError(throwable, -1003);
            error.message = "连接超时";
            return error;
        }

        if (throwable instanceof UnknownHostException||throwable instanceof SocketException) {
            error = new ApiError(throwable, -1002);
            error.message = "网络错误";
            return error;
        }

        // Anything unmatched, including a null throwable, lands here.
        error=new ApiError(throwable,-1);
        error.message = "未知错误";

        return error;
    }
}

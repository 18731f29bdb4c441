/*
 * Carries a numeric code and message that ExceptionHandler copies into an ApiError.
 */
package com.cynelin.multiquery.error;

public class ApiException extends RuntimeException {
    public int code;
    public String message;

    public ApiException(int code,String message) {
        this.code=code;
        this.message=message;
    }
}

package com.cynelin.multiquery.error;

/**
 * What ExceptionHandler makes of a failure: a code and a message for the screen.
 */
public class ApiError extends Throwable {
    public int code;
    public String message;

    public ApiError(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

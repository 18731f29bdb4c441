/*
 * Base callback: the constructor captures T by reflection, onResponse parses JSON into it and
 * calls onSuccess, and onFailure maps a Throwable to an ApiError for onError.
 */
package com.cynelin.multiquery.callback;

import com.cynelin.multiquery.error.ApiError;
import com.cynelin.multiquery.error.ExceptionHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiCallback<T> {
    // 实际返回的数据类型
    protected Type resultType;

    public ApiCallback() {
        try {
            // Needs the runtime class to extend a parameterized type directly, as an anonymous
            // ApiCallback<Foo> does; otherwise the cast fails, is caught, and resultType stays
            // null.
            ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
            resultType = superclass.getActualTypeArguments()[0];
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onResponse(String response) {
        T t = null;
        if (resultType != null) {
            t = com.alibaba.fastjson.JSON.parseObject(response, resultType);
        }
        onSuccess(t);
    }

    public abstract void onSuccess(T response);

    public abstract void onError(ApiError apiError);

    public abstract void onFinish();

    public void onFailure(Throwable t){
        ApiError apiError = ExceptionHandler.handleException(t);
        onError(apiError);
    }
}

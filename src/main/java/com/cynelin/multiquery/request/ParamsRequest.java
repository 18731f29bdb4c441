/*
 * Adds an abstract getFields hook to BaseRequest while leaving getParams abstract, so subclasses
 * implement both.
 */
package com.cynelin.multiquery.request;

import com.cynelin.multiquery.callback.ApiCallback;

import java.util.LinkedHashMap;

public abstract class ParamsRequest<L extends ApiCallback> extends BaseRequest<L>{
    public abstract LinkedHashMap<String,String> getFields();

    protected ParamsRequest(String url){
        super(url);
    }
}

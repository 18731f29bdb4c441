/*
 * Base for requests: holds a non-empty URL and an HTTP method, and execute passes the request and
 * callback to HttpClient's shared instance.
 */
package com.cynelin.multiquery.request;

import android.text.TextUtils;

import com.cynelin.multiquery.api.HttpClient;
import com.cynelin.multiquery.api.HttpMethod;
import com.cynelin.multiquery.callback.ApiCallback;

import java.util.LinkedHashMap;

public abstract class BaseRequest<L extends ApiCallback> {

    protected String url;
    /**
     * Null until set; GetRequest sets GET in its constructor.
     */
    HttpMethod httpMethod;

    public BaseRequest(String url){
        if(TextUtils.isEmpty(url))
            throw new NullPointerException("URL cannot be empty");
        this.url=url;
    }

    public abstract LinkedHashMap<String,String> getParams();

    public void execute(L callback){
        HttpClient.getInstance().request(this,callback);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns a new empty map on each call, so by default there are no headers; subclasses
     * override this to add some.
     */
    public LinkedHashMap<String, String> getHeaders(){
        return new LinkedHashMap<>();
    }
}

/*
 * Fixes the method to GET in the constructor, so subclasses supply only the URL and parameters.
 */
package com.cynelin.multiquery.request;

import com.cynelin.multiquery.api.HttpMethod;
import com.cynelin.multiquery.callback.ApiCallback;

public abstract class GetRequest<L extends ApiCallback> extends BaseRequest<L> {
    public GetRequest(String url) {
        super(url);
        setHttpMethod(HttpMethod.GET);
    }
}

/*
 * GET request whose parameters come from the subclass's getFields, filtered into a fresh map that
 * keeps insertion order.
 */
package com.cynelin.multiquery.request;

import android.text.TextUtils;

import com.cynelin.multiquery.callback.ResultEntityCallback;
import com.cynelin.multiquery.response.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FilteredGetRequest<O extends BaseResponse> extends GetRequest<ResultEntityCallback<O>> {


    public FilteredGetRequest(String url) {
        super(url);
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        LinkedHashMap<String, String> fields = getFields();

        // entries with an empty key are skipped
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                // TextUtils.isEmpty also rejects null keys; values are copied as is, null
                // included. Example: {"" : "a", "k" : null} becomes {"k" : null}, and a null
                // fields map gives an empty one.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return params;
    }

    public abstract LinkedHashMap<String, String> getFields();

}

/*
 * A FilteredGetRequest aimed at ApiUrls.qqEvaluateUrl, whose getFields returns the key and the qq
 * value passed to the constructor.
 */
package com.cynelin.multiquery.qq;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class QqRequest extends FilteredGetRequest<Responses.QqResponse> {

    private String qq;

    public QqRequest(String qq) {
        super(ApiUrls.qqEvaluateUrl);
        this.qq = qq;
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        // A LinkedHashMap keeps insertion order, so key always comes before qq.
        LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("key", "YOUR_QQ_API_KEY");
        fields.put("qq", qq);
        return fields;
    }
}

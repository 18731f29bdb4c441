/*
 * Describes the request for the rate list: the URL comes from ApiUrls.exchangeUrl, and getFields
 * supplies only the key field. The response is typed as Responses.RateResponse, which RateActivity
 * reads through getResult.
 */
package com.cynelin.multiquery.rate;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class RateRequest extends FilteredGetRequest<Responses.RateResponse> {
    public RateRequest() {
        super(ApiUrls.exchangeUrl);
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("key", "YOUR_RATE_API_KEY");
        return fields;
    }
}

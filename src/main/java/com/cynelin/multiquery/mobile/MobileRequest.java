/*
 * A FilteredGetRequest aimed at ApiUrls.mobileUrl, whose getFields returns the key and the phone
 * passed to the constructor.
 */
package com.cynelin.multiquery.mobile;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class MobileRequest extends FilteredGetRequest<Responses.MobileResponse> {

    private String phone;

    public MobileRequest(String phone) {
        super(ApiUrls.mobileUrl);
        this.phone = phone;
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        // A LinkedHashMap keeps insertion order, so key always comes before phone.
        LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("key", "YOUR_MOBILE_API_KEY");
        fields.put("phone", phone);
        return fields;
    }
}

/*
 * A FilteredGetRequest aimed at ApiUrls.ipUrl, whose getFields returns the key and the ip passed
 * to the constructor.
 */
package com.cynelin.multiquery.ip;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class IpRequest extends FilteredGetRequest<Responses.IpResponse> {

    private String ip;

    public IpRequest(String ip) {
        super(ApiUrls.ipUrl);
        this.ip = ip;
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        // A LinkedHashMap keeps insertion order, so key always comes before ip.
        LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("key", "YOUR_IP_API_KEY");
        fields.put("ip", ip);
        return fields;
    }
}

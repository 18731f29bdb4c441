/*
 * Builds the request that sends a text and a type value to ApiUrls.charConvertUrl, with the
 * response typed as Responses.RawResponse. The constructor stores both values, and getFields hands
 * them, along with the key, to FilteredGetRequest.
 */
package com.cynelin.multiquery.typeface;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class TypeFaceRequest extends FilteredGetRequest<Responses.RawResponse> {
    private String text;
    private String type;

    public TypeFaceRequest(String text, String type) {
        super(ApiUrls.charConvertUrl);
        this.type = type;
        this.text = text;
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        // LinkedHashMap keeps insertion order, so the fields iterate as key, type, text. A null
        // text or type is stored as a null value.
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("key", "YOUR_TYPEFACE_API_KEY");
        fields.put("type", type);
        fields.put("text", text);
        return fields;
    }
}

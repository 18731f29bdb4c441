/*
 * Describes the GET request to ApiUrls.postcodeUrl for one page of postal lookup results. It sends
 * a fixed key, the postcode, the page number as a string and a fixed page size.
 */
package com.cynelin.multiquery.zipcode;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class ZipCodeRequest extends FilteredGetRequest<Responses.ZipCodeResponse> {

    private String postCode, page;

    public ZipCodeRequest(String postCode, String page) {
        super(ApiUrls.postcodeUrl);
        this.postCode = postCode;
        this.page = page;
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("key", "YOUR_POSTCODE_API_KEY");
        fields.put("postcode", postCode);
        fields.put("page", page);
        // Asks for 20 rows per page, so each page that loadNextPage appends holds at most the
        // number the server returns for this size.
        fields.put("pagesize", "20");
        return fields;
    }
}

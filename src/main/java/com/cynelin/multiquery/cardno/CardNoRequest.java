/*
 * Describes the ID card lookup as a request to idCardUrl. getFields returns the API key and the
 * card number in a LinkedHashMap, so key always comes before cardno.
 */
package com.cynelin.multiquery.cardno;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses.CardNoResponse;

import java.util.LinkedHashMap;

public class CardNoRequest extends FilteredGetRequest<CardNoResponse> {

    private String cardNo;

    public CardNoRequest(String cardNo) {
        super(ApiUrls.idCardUrl);
        this.cardNo = cardNo;
    }

   @Override
    public LinkedHashMap<String, String> getFields() {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("key", "YOUR_JUHE_API_KEY");
        fields.put("cardno", cardNo);
        return fields;
    }
}

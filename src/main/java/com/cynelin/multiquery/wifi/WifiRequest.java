/*
 * Describes the GET request for Wi‑Fi spots at ApiUrls.wifiLocalUrl. It carries the longitude and
 * latitude strings given to the constructor, plus a fixed key and a gtype of "1".
 */
package com.cynelin.multiquery.wifi;

import com.cynelin.multiquery.api.ApiUrls;
import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;

import java.util.LinkedHashMap;

public class WifiRequest extends FilteredGetRequest<Responses.WifiResponse> {

    private String lon, lat;

    public WifiRequest(String lon, String lat) {
        super(ApiUrls.wifiLocalUrl);
        this.lon = lon;
        this.lat = lat;
    }

    @Override
    public LinkedHashMap<String, String> getFields() {
        // A new LinkedHashMap is built on each call, so the fields keep the order key, lon, lat,
        // gtype.
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("key", "YOUR_WIFI_API_KEY");
        fields.put("lon", lon);
        fields.put("lat", lat);
        fields.put("gtype", "1");
        return fields;
    }
}

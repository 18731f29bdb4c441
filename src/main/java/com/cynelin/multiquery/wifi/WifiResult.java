/*
 * Wraps the Wi‑Fi list from a response; WifiActivity treats null or empty data as no results.
 */
package com.cynelin.multiquery.wifi;

import java.io.Serializable;
import java.util.List;

public class WifiResult implements Serializable {

    private List<WifiInfo> data;

    public List<WifiInfo> getData() {
        return data;
    }

    public void setData(List<WifiInfo> data) {
        this.data = data;
    }
}

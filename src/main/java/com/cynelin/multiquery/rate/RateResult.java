/*
 * Holds the rate payload: a list of string rows and an update label, which RateActivity uses to
 * fill RateAdapter and the update-time text.
 */
package com.cynelin.multiquery.rate;

import java.io.Serializable;
import java.util.List;

public class RateResult implements Serializable {
    private List<List<String>> list;
    private String update;

    public List<List<String>> getList() {
        return list;
    }

    public String getUpdate() {
        return update;
    }

    public void setList(List<List<String>> list) {
        this.list = list;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}

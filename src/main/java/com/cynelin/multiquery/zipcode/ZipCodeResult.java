/*
 * Holds one page of postal lookup rows with its paging figures. ZipCodeActivity compares totalpage
 * with currentpage on the first load and with its own page counter on later loads to decide when
 * load-more ends. pagesize and totalcount are not read by the activity.
 */
package com.cynelin.multiquery.zipcode;

import java.io.Serializable;
import java.util.List;

public class ZipCodeResult implements Serializable {

    /**
     * Defaults to 0 when not set; with totalpage also 0, the first load treats the results as
     * complete.
     */
    private int currentpage;
    private List<ZipCodeItem> list;
    private int pagesize;
    private int totalcount;
    private int totalpage;

    public int getCurrentpage() {
        return currentpage;
    }

    public List<ZipCodeItem> getList() {
        return list;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public void setList(List<ZipCodeItem> list) {
        this.list = list;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }
}

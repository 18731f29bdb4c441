package com.cynelin.multiquery.mobile;

import java.io.Serializable;

/**
 * Province, city, area code, zip and company for one phone number, as MobileActivity shows them.
 */
public class MobileInfo implements Serializable {

    private String province;
    private String city;
    private String areacode;
    private String zip;
    private String company;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getZip() {
        return zip;
    }

    public String getCompany() {
        return company;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}

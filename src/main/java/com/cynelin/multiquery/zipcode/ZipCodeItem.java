/*
 * Holds one postal lookup entry. ZipCodeAdapter reads the province, city and district for the area
 * line and the address for the second line. PostNumber is stored and exposed through its getter,
 * but the adapter doesn't display it.
 */
package com.cynelin.multiquery.zipcode;

import java.io.Serializable;

public class ZipCodeItem implements Serializable {

    private String Address;
    private String City;
    private String District;
    private String PostNumber;
    private String Province;

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getDistrict() {
        return District;
    }

    public String getPostNumber() {
        return PostNumber;
    }

    public String getProvince() {
        return Province;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setPostNumber(String postNumber) {
        PostNumber = postNumber;
    }

    public void setProvince(String province) {
        Province = province;
    }
}

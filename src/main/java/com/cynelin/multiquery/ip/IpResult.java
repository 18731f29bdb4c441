package com.cynelin.multiquery.ip;

import java.io.Serializable;

/**
 * Area and location for one IP address. IPActivity shows each in its own row.
 */
public class IpResult implements Serializable {

    private String area;
    private String location;

    public String getArea() {
        return area;
    }

    public String getLocation() {
        return location;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

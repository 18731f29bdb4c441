package com.cynelin.multiquery.wifi;

import java.io.Serializable;

/**
 * One free Wi-Fi spot. WifiListAdapter shows name, address, distance (metres) and intro.
 */
public class WifiInfo implements Serializable {

    private String name;
    private String address;
    private String distance;
    private String intro;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getIntro() {
        return intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}

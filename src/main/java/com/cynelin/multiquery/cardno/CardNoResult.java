package com.cynelin.multiquery.cardno;

import java.io.Serializable;

/**
 * Area, sex and birthday for one ID card number. CardNoActivity shows each in its own row.
 */
public class CardNoResult implements Serializable {

    private String area;
    private String sex;
    private String birthday;

    public String getArea() {
        return area;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}

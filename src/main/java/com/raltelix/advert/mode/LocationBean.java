/*
 * Flat model holding two strings, pro and city, with no nesting and no checks.
 */
package com.raltelix.advert.mode;

public class LocationBean {
    private String pro;
    private String city;

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

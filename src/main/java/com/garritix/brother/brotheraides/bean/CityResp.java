package com.garritix.brother.brotheraides.bean;

/**
 * One city of a province.
 */
public class CityResp {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

/*
 * Carries either a contact (name, phone, index letter) or a province with its city list, all
 * through plain accessors. Nothing ties the two uses together: any mix of fields can be set, and
 * an unset field reads as null.
 */
package com.garritix.brother.brotheraides.bean;

import java.util.List;

/**
 * A phone contact (name, number, index letter), also used for a province with its cities.
 */
public class SMSResp {
    private String userName;
    private String letter;
    private String userPhoneNum;
    private String province;
    private List<CityResp> cities;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityResp> getCities() {
        return cities;
    }

    /**
     * The list is kept as given, not copied, so later changes to it by the caller show through
     * getCities.
     */
    public void setCities(List<CityResp> cities) {
        this.cities = cities;
    }
}

/*
 * A serialisable holder for a located position: coordinates, city name and code, an address name
 * and a district. Every field has a plain getter and setter with no checks, so any field stays
 * null or 0.0 until it is set.
 */
package com.mivara.dancelog.ui.city;

import java.io.Serializable;

/**
 * 定位得到的位置信息，以 JSON 存在 "local_city_info" 下。
 */
public class LocalCityInfo implements Serializable {

    private double lat;
    private double lon;
    private String city;
    /**
     * The code is text here, while FundArealistResponse keeps its code as an int, so matching the
     * two needs a conversion.
     */
    private String cityCode;
    private String adressName;
    private String district;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdressName() {
        return adressName;
    }

    public void setAdressName(String adressName) {
        this.adressName = adressName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}

/*
 * Holds one city entry, a name and a numeric code, that can be serialised and sorted. Sorting
 * converts both names through DigitUtil.getPinYin and compares the results ignoring case, with
 * null names and names whose pinyin is empty placed after all others.
 */
package com.mivara.dancelog.ui.city;

import com.mivara.dancelog.utils.DigitUtil;

import java.io.Serializable;

/**
 * 城市列表（public/city.json）中的一项：城市名和城市编码。
 * 按城市名的拼音排序，首字母相同的城市排在一起。
 */
public class FundArealistResponse implements Serializable, Comparable<FundArealistResponse> {

    private String city;
    private int adcode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAdcode() {
        return adcode;
    }

    public void setAdcode(int adcode) {
        this.adcode = adcode;
    }

    @Override
    public int compareTo(FundArealistResponse o) {
        // 空名排在最后；其余按全拼比较，所以首字母相同的一定相邻
        String l = pinyin(city);
        String r = pinyin(o.city);
        // When exactly one side is empty, Boolean.compare puts it after the other because false
        // sorts before true; two empty sides compare as equal (0).
        if (l.isEmpty() || r.isEmpty()) {
            return Boolean.compare(l.isEmpty(), r.isEmpty());
        }
        return l.toUpperCase().compareTo(r.toUpperCase());
    }

    private static String pinyin(String name) {
        return name == null || name.isEmpty() ? "" : DigitUtil.getPinYin(name);
    }
}

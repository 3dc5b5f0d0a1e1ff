/*
 * Flat Serializable holder of account, profile, location and token fields.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class ThirdLoginInfo implements Serializable {
    public String userID;
    public String gender;
    public String nickname;
    public String icon;
    public String token;
    public String secretType;
    /**
     * expiresTime is a long and expiresIn an int; both read 0 until assigned, and nothing here
     * ties one to the other.
     */
    public long expiresTime;
    public String resume;
    public String refresh_token;
    public String country;
    public String province;
    public String city;
    public String openid;
    public String unionid;
    public int expiresIn;

    public String snsUserUrl;
}

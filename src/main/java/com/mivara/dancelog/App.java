package com.mivara.dancelog;

import android.app.Application;
import android.content.Context;

import com.mivara.dancelog.model.TypeInfo;

import java.util.List;

/**
 * The real Application, started by SophixStubApplication through its @SophixEntry.
 * Holds what the app shares across screens for the running session: the server's
 * addresses and time (ResponseHandler keeps them current), the signed-in user, the last
 * location and the dance types and levels the splash config brings.
 */
public class App extends Application {
    private static App instance;
    private static Context context;

    private String serverUrl;
    private long serverTime;
    private String imgUrl;
    private String chatUrl;

    private String userId;
    private String old_userId;
    private String userName;
    private String headerUrl;

    private double lat;
    private double lon;
    private String city;
    private String cityCode;

    private List<TypeInfo> danceType;
    private List<TypeInfo> danceLevel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    /** The signed-in user's id as text; empty while nobody is signed in. */
    public String getUserId_2() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOld_userId() {
        return old_userId;
    }

    public void setOld_userId(String old_userId) {
        this.old_userId = old_userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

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

    public List<TypeInfo> getDanceType() {
        return danceType;
    }

    public void setDanceType(List<TypeInfo> danceType) {
        this.danceType = danceType;
    }

    /** The dance levels (the name keeps its callers' spelling). */
    public List<TypeInfo> getDancelLevel() {
        return danceLevel;
    }

    public void setDanceLevel(List<TypeInfo> danceLevel) {
        this.danceLevel = danceLevel;
    }
}

/*
 * Holds one configuration reply as private fields behind getter and setter pairs; each getter
 * returns the stored reference and each setter replaces it, with no checks, defaults or copies.
 * The three nested beans are static, so they can be created without a VersionInfo, and the outer
 * object only keeps references to them. No serialVersionUID is declared here, so Java derives one
 * from each class's members. Adding, removing or retyping a member changes that value and makes
 * earlier serialized copies unreadable.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

/**
 * Server configuration: result code, service URLs, per-platform flags and request parameters. This
 * outer class and AndroidBean, IosBean and ParamlistBean are all Serializable.
 */
public class VersionInfo implements Serializable {

    /**
     * Primitive int, so a reply that never sets it reads 0.
     */
    private int result;
    private String msg;
    /**
     * version and update_type are plain text, so any comparison or decision on them is left to
     * callers.
     */
    private String version;
    private String update_type;
    private String detail;
    /**
     * Stored as an int, so it holds at most 2,147,483,647; server_time2 beside it is a separate
     * text field, and nothing here keeps the two in step.
     */
    private int server_time;
    private String server_time2;
    /**
     * The following strings are independent addresses and links; each stays null until its setter
     * runs, and nothing here checks their format.
     */
    private String server_url;
    private String service_url;
    private String img_url;
    private String reg_url;
    private String room_server_url;
    private String help_url;
    private String h5_url;
    private String url;
    private String chat_server_url;
    private String live_url;
    private String v2_upload_url;

    /**
     * References to the nested beans; they are null until set and shared with whoever set them, so
     * later changes through either reference show on both sides.
     */
    private AndroidBean android;
    private IosBean ios;
    private ParamlistBean paramlist;
    private String mall_url;
    /**
     * Int status beside the String mall_url; it reads 0 until set.
     */
    private int mall_status;
    private String act_img;
    private String user_private;

    public String getUser_private() {
        return user_private;
    }

    public void setUser_private(String user_private) {
        this.user_private = user_private;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getAct_img() {
        return act_img;
    }

    public void setAct_img(String act_img) {
        this.act_img = act_img;
    }

    /**
     * Returns the held AndroidBean itself, not a copy, so editing it changes this configuration
     * too.
     */
    public AndroidBean getAndroid() {
        return android;
    }

    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    public String getChat_server_url() {
        return chat_server_url;
    }

    public void setChat_server_url(String chat_server_url) {
        this.chat_server_url = chat_server_url;
    }
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public IosBean getIos() {
        return ios;
    }

    public void setIos(IosBean ios) {
        this.ios = ios;
    }

    public int getMall_status() {
        return mall_status;
    }

    public void setMall_status(int mall_status) {
        this.mall_status = mall_status;
    }

    public String getMall_url() {
        return mall_url;
    }

    public void setMall_url(String mall_url) {
        this.mall_url = mall_url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Same sharing as getAndroid: the returned ParamlistBean, token included, is the live stored
     * object.
     */
    public ParamlistBean getParamlist() {
        return paramlist;
    }

    public void setParamlist(ParamlistBean paramlist) {
        this.paramlist = paramlist;
    }

    public String getReg_url() {
        return reg_url;
    }

    public void setReg_url(String reg_url) {
        this.reg_url = reg_url;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRoom_server_url() {
        return room_server_url;
    }

    public void setRoom_server_url(String room_server_url) {
        this.room_server_url = room_server_url;
    }

    /**
     * Returns the int unchanged; any conversion to a date or duration is up to callers.
     */
    public int getServer_time() {
        return server_time;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    public String getServer_time2() {
        return server_time2;
    }

    /**
     * Independent of setServer_time: setting one leaves the other as it was.
     */
    public void setServer_time2(String server_time2) {
        this.server_time2 = server_time2;
    }

    public String getServer_url() {
        return server_url;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getV2_upload_url() {
        return v2_upload_url;
    }

    public void setV2_upload_url(String v2_upload_url) {
        this.v2_upload_url = v2_upload_url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Stores the reference only; a null argument clears the version.
     */
    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Its three status fields are Strings, while IosBean uses the same names as ints, so code
     * reading both must convert one form or the other.
     */
    public static class AndroidBean implements Serializable {

        private String auto_login_status;
        /**
         * Only the Android bean has this token field; IosBean has no counterpart.
         */
        private String common_visitor_token;
        private String  device_show_status;
        private String share_show_status;

        public String getCommon_visitor_token() {
            return common_visitor_token;
        }

        public void setCommon_visitor_token(String common_visitor_token) {
            this.common_visitor_token = common_visitor_token;
        }

        public String getAuto_login_status() {
            return auto_login_status;
        }

        public void setAuto_login_status(String auto_login_status) {
            this.auto_login_status = auto_login_status;
        }

        public String getDevice_show_status() {
            return device_show_status;
        }

        public void setDevice_show_status(String device_show_status) {
            this.device_show_status = device_show_status;
        }

        public String getShare_show_status() {
            return share_show_status;
        }

        public void setShare_show_status(String share_show_status) {
            this.share_show_status = share_show_status;
        }
    }

    /**
     * Static and Serializable like AndroidBean, but with int fields and no token.
     */
    public static class IosBean implements Serializable {

        /**
         * Ints, so each status reads 0 until set; the Android equivalents read null instead.
         */
        private int auto_login_status;
        private int device_show_status;
        private int share_show_status;

        public int getAuto_login_status() {
            return auto_login_status;
        }

        public void setAuto_login_status(int auto_login_status) {
            this.auto_login_status = auto_login_status;
        }

        public int getDevice_show_status() {
            return device_show_status;
        }

        public void setDevice_show_status(int device_show_status) {
            this.device_show_status = device_show_status;
        }

        public int getShare_show_status() {
            return share_show_status;
        }

        public void setShare_show_status(int share_show_status) {
            this.share_show_status = share_show_status;
        }
    }

    /**
     * Four text parameters; all stay null until set, and getToken returns whatever string was last
     * stored.
     */
    public static class ParamlistBean implements Serializable {

        private String app_version;
        private String device;
        private String language;
        private String token;

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}

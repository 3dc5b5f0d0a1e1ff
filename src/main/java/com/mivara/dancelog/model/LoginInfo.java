/*
 * Carries the login result: a login-state type and a token as public fields with no accessors,
 * plus a role string and a nested bean with picture and name kept private behind getters and
 * setters. Nothing here checks the values; each field is null until set.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

/**
 * 登录返回信息。LoginUtils 用 PreferencesUtils.putObject 保存，所以本类和嵌套类都要 Serializable。
 */
public class LoginInfo implements Serializable {

    /**
     * 登录状态: "LOGIN" 已登录, "UNBOUND" 未绑定手机, "REG" 新注册
     */
    public String type;
    public String token;
    /**
     * Plain text, so checks against the role values must match spelling exactly; null when absent.
     */
    private String role_type;//角色: user/school/teacher/kol/visitor
    private ParamlistBean paramlist;//头像和昵称

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public ParamlistBean getParamlist() {
        return paramlist;
    }

    public void setParamlist(ParamlistBean paramlist) {
        this.paramlist = paramlist;
    }

    public static class ParamlistBean implements Serializable {
        private String pic;
        private String username;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}

/*
 * Event posted when login ends, with a flag that tells pages whether to reload.
 */
package com.mivara.dancelog.event;

/**
 * 登录结束；login_refresh 为 true 时，需要登录状态的页面重新加载。
 */
public class LoginComment {
    public boolean login_refresh;

    public LoginComment(boolean login_refresh) {
        this.login_refresh = login_refresh;
    }
}

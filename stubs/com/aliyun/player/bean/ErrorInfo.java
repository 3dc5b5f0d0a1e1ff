/*
 * Stand-in for the Aliyun player SDK (not served by any registry): a player error, as passed to
 * the error and track listeners.
 */
package com.aliyun.player.bean;

public class ErrorInfo {

    private ErrorCode code;
    private String msg;

    public ErrorCode getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

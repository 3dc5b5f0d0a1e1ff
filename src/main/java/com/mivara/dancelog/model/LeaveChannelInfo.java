/*
 * Carries one int result, which reads 0 until setResult stores another value.
 */
package com.mivara.dancelog.model;

/**
 * 连麦嘉宾下麦的结果
 */
public class LeaveChannelInfo {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

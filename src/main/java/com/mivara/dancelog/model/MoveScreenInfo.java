/*
 * Carries only the integer result of the screen switch call; an unset result reads as 0.
 */
package com.mivara.dancelog.model;

/**
 * 切换主屏返回，只看 result
 */
public class MoveScreenInfo {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

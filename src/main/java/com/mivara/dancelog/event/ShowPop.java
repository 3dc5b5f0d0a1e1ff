package com.mivara.dancelog.event;

/**
 * 直播推流页的加载层：isShow 为 true 显示（10 秒后自动隐藏），false 隐藏。
 */
public class ShowPop {
    public boolean isShow;

    public ShowPop(boolean isShow) {
        this.isShow = isShow;
    }
}

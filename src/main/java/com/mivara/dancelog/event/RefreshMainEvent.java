/*
 * Event with a single flag that asks the home page to refresh.
 */
package com.mivara.dancelog.event;

/**
 * 扫码加入群组等操作后，首页要刷新（粘性事件，首页创建后也能收到）。
 */
public class RefreshMainEvent {
    public boolean refresh;

    public RefreshMainEvent(boolean refresh) {
        this.refresh = refresh;
    }
}

/*
 * Event posted after a course purchase. It carries whether to reload and the id of the lesson to
 * select.
 */
package com.mivara.dancelog.event;

/**
 * 课程购买完成：refresh 为 true 时课程详情重新加载，并选中刚买的这节课 lessionId。
 */
public class PayRefreshEvent {
    public boolean refresh;
    public int lessionId;

    public PayRefreshEvent(boolean refresh, int lessionId) {
        this.refresh = refresh;
        this.lessionId = lessionId;
    }
}

/*
 * Event that carries the payment outcome as a success flag plus a result code.
 */
package com.mivara.dancelog.event;

/**
 * 支付结果。success 只有支付真正完成时为 true；errCode 是结果码（0 成功，其他为微信 BaseResp.ErrCode）。
 */
public class PaySuccessEvent {
    public boolean success;
    public int errCode;

    public PaySuccessEvent(boolean success, int errCode) {
        this.success = success;
        this.errCode = errCode;
    }
}

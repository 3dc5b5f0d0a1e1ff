/*
 * Holds one order's payment details as six public strings, each null until set.
 */
package com.mivara.dancelog.model;

public class BizContentInfo {

    public String body;
    public String subject;//摘要-充值||艺品名字
    public String out_trade_no;//订单编号
    public String timeout_express;//失效时间
    public String total_amount;//总金额
    public String product_code;


}

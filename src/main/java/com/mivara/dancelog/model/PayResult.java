/*
 * Wraps the map returned by the Alipay SDK's payV2 call, copying its three known keys into fields
 * that callers inspect, with toString giving a one-line summary for error messages.
 */
package com.mivara.dancelog.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 SDK 同步返回的支付结果。resultStatus 为 "9000" 才表示支付成功，其它都按未成功处理。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * @param rawResult 支付宝 PayTask.payV2 返回的 map，为 null 时各字段保持 null
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys other than these three are ignored, and a key missing from the map leaves its field
        // null. TextUtils.equals accepts a null key without throwing.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * 失败提示里会直接拼上这个字符串
     */
    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

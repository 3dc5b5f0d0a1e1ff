/*
 * Turns an authorization result map into fields in a single constructor pass. It copies the
 * resultStatus, result and memo entries, then scans result for the result_code pair. Instances are
 * read-only after that.
 */
package com.mivara.dancelog.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果。rawResult 是 AuthTask 返回的 map（resultStatus、result、memo），
 * result 是 "key=value&key=value" 形式，其中的 result_code 为 "200" 表示授权成功。
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * @param removeBrackets 为 true 时去掉 result 里各值两边的双引号，如 result_code="200"
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
        // Without result text, resultCode stays null, so a check for 200 fails.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Each matching pair overwrites the previous one, so the last one wins. For example,
        // a=1&result_code="200" with removeBrackets true yields 200.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = getValue("result_code=", pair, removeBrackets);
            }
        }
    }

    private String getValue(String header, String pair, boolean removeBrackets) {
        String value = pair.substring(header.length());
        // The length check keeps a lone quote as it is, since that single character both starts
        // and ends with a quote.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // Appended to the auth toast in PayActivity.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

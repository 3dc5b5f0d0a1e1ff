/*
 * Builds the unsigned parameter string for an Alipay app payment. buildOrderParamMap fills in the
 * fixed public parameters plus a timestamp, and buildOrderParam sorts the keys and joins them with
 * URL-encoded values. Callers pass the map from the first into the second.
 */
package com.mivara.dancelog.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝 App 支付（alipay.trade.app.pay）的订单参数。签名由服务器做，这里只拼未签名的部分。
 */
public class OrderInfoUtil {

    private OrderInfoUtil() {
    }

    /**
     * 公共请求参数。bizContent 是业务参数的 JSON，rsa2 为 true 时签名类型是 RSA2，否则 RSA。
     */
    public static Map<String, String> buildOrderParamMap(String appId, String bizContent, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted in the device's default time zone at the moment of the call.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** 按参数名排序拼成 key=value&key=value，value 做 UTF-8 URL 编码。 */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys are ordered by String.compareTo: app_id, biz_content, charset, method, sign_type,
        // timestamp, version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode(map.get(key)));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            // A null value still writes its key, as "key=" with nothing after it.
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            return value;
        }
    }
}

/*
 * Thin wrappers over fastjson. The two parsers share one pattern: guard against empty text, catch
 * every exception and log the target class name. Serializing has no such guard.
 */
package com.mivara.dancelog.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 工具（fastjson）。解析失败或文本为空时返回 null，调用方按 null 处理。
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Catching Exception also covers fastjson's parse and type errors, so malformed text
            // such as "abc" gives null instead of a crash.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtils.w("toBean " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogUtils.w("toList " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}

package com.mivara.dancelog.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 通用返回：result 和 msg。接口只关心成功与否时直接解析成本类。
 */
public class BaseResult {

    private int result;
    private String msg;
    private Object data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * getData/setData are here for UploadAuthInfo, which overrides both with its own data type.
     * Plain BaseResult parsing skips "data" (deserialize = false), so a response whose data is a
     * string, list or number still parses to result and msg.
     */
    public Object getData() {
        return data;
    }

    @JSONField(deserialize = false)
    public void setData(UploadAuthInfo.DataBean data) {
        this.data = data;
    }
}

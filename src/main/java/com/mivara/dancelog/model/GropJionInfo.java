/*
 * Holds one value, the group_id string, nested under paramlist. Readers must check paramlist for
 * null before reading the id, and the id stays a String, not a number.
 */
package com.mivara.dancelog.model;

/**
 * 扫码加群的结果
 */
public class GropJionInfo {

    private ParamlistBean paramlist;

    public ParamlistBean getParamlist() {
        return paramlist;
    }

    public void setParamlist(ParamlistBean paramlist) {
        this.paramlist = paramlist;
    }

    public static class ParamlistBean {

        private String group_id;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }
    }
}

/*
 * Holds an ads list alongside the user's task list.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class MyTaskList implements Serializable{

    public List<AdInfo> ads_list;
    public List<MyTaskInfo> my_task_list;

    /**
     * Dates and counts are Strings, while status is an int that reads 0 when unset.
     */
    public static class MyTaskInfo implements Serializable{
        public String id;
        public String task_id;
        public String name;
        public String taskname;
        public String group_id;
        public String pic;
        public String dance_num;
        public String time_num;
        public String startdate;
        public String enddate;
        public String createdate;
        public int status;
        public String isshow;
        public String role_id;
    }
}

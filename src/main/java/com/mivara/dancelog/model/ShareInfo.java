/*
 * Plain holder of four public text fields, embedded in user and video records.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String title;
    public String desc;
    public String pic;
    public String url;
}

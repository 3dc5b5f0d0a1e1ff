/*
 * Entry of type, code and name text plus a checked flag that starts false.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class TypeInfo implements Serializable {
    public String type;
    public String code;
    public String name;
    public boolean checked;
}

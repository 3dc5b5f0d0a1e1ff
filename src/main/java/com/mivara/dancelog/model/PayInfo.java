/*
 * Holds a single public type string and no other state.
 */
package com.mivara.dancelog.model;

public class PayInfo {

    public String type;
}

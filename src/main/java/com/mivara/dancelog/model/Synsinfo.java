/*
 * Pairs a long sync_time with a fractional float dance_num; both read 0 until set.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class Synsinfo implements Serializable {

    public long sync_time;
    public float dance_num;
}

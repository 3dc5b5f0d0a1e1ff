/*
 * Holds a list of music items along with an int total.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class MusicList implements Serializable{

    public List<MusicInfo> list;
    public int total;
}

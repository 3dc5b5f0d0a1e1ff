/*
 * Holds a list of collected categories, each with its music entries.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class MusicCollectCategoryList implements Serializable{

    public List<MusicCollectCategoryInfo> list;
}

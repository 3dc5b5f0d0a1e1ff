/*
 * Holds a plain list of strings, null until assigned.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class HotList implements Serializable {


    public List<String> list;
}

/*
 * Holds a list of chart points, each a date string with an int count.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class LineChartList implements Serializable{

    public List<LineInfo> list;

    public static class LineInfo implements Serializable{
        public String date;
        public int num;
    }
}

package com.mivara.dancelog.service;

/**
 * Checks on the text that push messages carry.
 */
public class ExampleUtil {

    /** True for null, "" and text of only whitespace. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

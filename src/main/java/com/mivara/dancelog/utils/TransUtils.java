/*
 * Declares an empty class with no fields or methods.
 */
package com.mivara.dancelog.utils;

public class TransUtils {
}

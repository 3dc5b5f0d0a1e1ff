/*
 * Null-safe emptiness check for collections.
 */
package com.mivara.dancelog.tv.util;

import java.util.Collection;

public class ListUtils {

    /**
     * 判断集合是否为空
     */

    public static boolean isEmpty(Collection collection){
        // Null counts as empty, and short-circuiting means size() is called only on a non-null
        // collection.
        return collection == null || collection.size() == 0;
    }
}

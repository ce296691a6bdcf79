/*
 * True only for null or zero length; whitespace counts as content.
 */
package com.velsavex.common;

public class StringHelper {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

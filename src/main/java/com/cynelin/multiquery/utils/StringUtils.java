/*
 * Returns "" for null or whitespace-only input such as "  ", and otherwise returns the input
 * unchanged, surrounding spaces included.
 */
package com.cynelin.multiquery.utils;

public class StringUtils {

    public static String emptyIfBlank(String src) {
        return (src == null || src.trim().equals("")) ? "" : src;
    }
}

/*
 * Null-safe emptiness check; a string of whitespace only counts as non-empty.
 */
package com.veltevio.sdk.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 也算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

/*
 * Two string checks that accept null without throwing.
 */
package com.lib.sdk.bean;

public class StringUtils {

    // Equal and both present; a null on either side never matches.
    public static boolean contrast(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        // Case matters here, so "Abc" and "abc" give false.
        return a.equals(b);
    }

    // Null or "" only; whitespace counts as text (callers trim first where they mean blank).
    public static boolean isStringNULL(String s) {
        return s == null || s.length() == 0;
    }
}

package com.lb.library;

public class StringUtils {

    /**
     * Two nulls are equal; otherwise equals decides.
     */
    public static boolean isObjectEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

package com.milavel.north.utils;

public class Utility {

    /** True for null and for a value whose text is empty. */
    public static boolean isEmpty(Object value) {
        // Goes by toString, so "0" and " " are not empty.
        return value == null || value.toString().length() == 0;
    }
}

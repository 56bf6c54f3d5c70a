/*
 * Seven int constants, 0 through 6, implicitly public static final and compiled into callers.
 */
package com.milavel.north.bean;

public interface Type {
    int
            LEFT_MENU = 0,
            RIGHT_MENU = 1,
            LEFT_AND_RIGHT_MENU = 2,
            LEFT_LONG_MENU = 3,
            RIGHT_LONG_MENU = 4,
            LEFT_AND_RIGHT_LONG_MENU = 5,
            DISABLE_SWIPE_MENU = 6;
}

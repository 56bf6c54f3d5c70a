package com.milavel.north.bean;

/**
 * Holds a single newsdate string, read-only.
 */
public class Commonality {
    private String newsdate;

    public String getNewsdate() {
        return newsdate;
    }
}

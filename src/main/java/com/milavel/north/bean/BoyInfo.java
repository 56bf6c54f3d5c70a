package com.milavel.north.bean;

/**
 * Holds id, name and sort strings, set only in the constructor and read through getters.
 */
public class BoyInfo {
    private String id;
    private String name;
    private String sort;

    public BoyInfo(String id, String name, String sort) {
        this.id = id;
        this.name = name;
        this.sort = sort;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }
}

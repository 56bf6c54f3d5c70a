package com.milavel.north.bean;

/**
 * Name and packId strings, read-only.
 */
public class GirlVo {
    private String name;
    private String packId;

    public String getName() {
        return name;
    }

    public String getPackId() {
        return packId;
    }
}

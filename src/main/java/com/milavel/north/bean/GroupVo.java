package com.milavel.north.bean;

import java.io.Serializable;

/**
 * Serializable title and author pair that AdmissionRankAdapter lists.
 */
public class GroupVo implements Serializable {
    private String author;
    private String title;

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }
}

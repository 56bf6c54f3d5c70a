package com.milavel.north.bean;

import java.io.Serializable;

/**
 * Serializable book entry with a title, author, content and image URL, which AdmissionTsAdapter
 * shows with a rounded cover.
 */
public class GroupVo1 implements Serializable {
    private String author;
    private String content;
    private String img;
    private String title;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}

package com.milavel.north.bean;

/**
 * Banner entry holding an image URL, a title and an author, exposed through getters only.
 */
public class BannerVo {
    private String imgUrl;
    private String title;
    private String author;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}

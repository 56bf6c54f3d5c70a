package com.milavel.north.bean;

public class BannerVo {
    private String bookId;
    private String imgUrl;

    public String getBookId() {
        return bookId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

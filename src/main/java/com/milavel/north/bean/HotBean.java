/*
 * Serializable holder of five String fields (txt_id, sourceName, pictureUrl, authorName,
 * bookName), each null until set. These share names and types with fields of the same name in
 * EndBean and InfoBean, but this class has no link to them and copies nothing.
 */
package com.milavel.north.bean;

import java.io.Serializable;

/**
 * Java serialization of a HotBean only needs its String fields, which are all serializable.
 */
public class HotBean implements Serializable {

    private String txt_id;
    private String sourceName;
    private String pictureUrl;
    private String authorName;
    private String bookName;

    public String getTxt_id() {
        return txt_id;
    }

    public void setTxt_id(String txt_id) {
        this.txt_id = txt_id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}

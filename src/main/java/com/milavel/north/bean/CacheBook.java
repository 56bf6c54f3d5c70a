/*
 * Serializable container that keeps one InfoBean, a list of Book and a map from Integer keys to
 * ContentInfo together. Each field is null until its setter runs, and the getters return the
 * stored reference itself.
 */
package com.milavel.north.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CacheBook implements Serializable {
    private InfoBean bookDetails;
    private List<Book> books;
    /**
     * Java serialization of a CacheBook also needs this map, the list and every element in them to
     * be serializable.
     */
    private Map<Integer, ContentInfo> contentInfos;

    public InfoBean getBookDetails() {
        return bookDetails;
    }

    public void setBookDetails(InfoBean bookDetails) {
        this.bookDetails = bookDetails;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public Map<Integer, ContentInfo> getContentInfos() {
        return contentInfos;
    }

    public void setContentInfos(Map<Integer, ContentInfo> contentInfos) {
        this.contentInfos = contentInfos;
    }
}

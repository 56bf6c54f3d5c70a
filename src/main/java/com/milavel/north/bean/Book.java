package com.milavel.north.bean;

import java.io.Serializable;

/**
 * Serializable book record with a name, content, current page and a cache flag, plus a system
 * field that has only a getter and a book field that has only a setter.
 */
public class Book implements Serializable {
    private String name;
    private String content;
    /**
     * Plain int, so it stays 0 until set.
     */
    private int currentPage;
    private int system;
    private boolean cache;
    private String book;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getSystem() {
        return system;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setBook(String book) {
        this.book = book;
    }
}

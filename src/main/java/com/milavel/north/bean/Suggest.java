/*
 * A search suggestion: a book name and its author, both read through getters only.
 */
package com.milavel.north.bean;

public class Suggest {
    private String name;
    private String author;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }
}

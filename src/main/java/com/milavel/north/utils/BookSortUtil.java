/*
 * Comparator that orders books by getCurrentPage, highest first.
 */
package com.milavel.north.utils;

import com.milavel.north.bean.Book;

import java.util.Comparator;

/** Chapters last to first. */
public class BookSortUtil implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        // Passing b before a gives descending order, and Integer.compare cannot overflow as a
        // subtraction could.
        return Integer.compare(b.getCurrentPage(), a.getCurrentPage());
    }
}

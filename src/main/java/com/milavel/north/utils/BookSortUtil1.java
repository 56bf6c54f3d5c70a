/*
 * Comparator that orders books by getCurrentPage, lowest first, the mirror of BookSortUtil.
 */
package com.milavel.north.utils;

import com.milavel.north.bean.Book;

import java.util.Comparator;

/** Chapters first to last. */
public class BookSortUtil1 implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        // Equal pages compare as 0, so a stable sort such as List.sort keeps their order.
        return Integer.compare(a.getCurrentPage(), b.getCurrentPage());
    }
}

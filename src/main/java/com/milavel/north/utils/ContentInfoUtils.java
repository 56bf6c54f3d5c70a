/*
 * Comparator that orders ContentInfo items by chapter index, smallest first.
 */
package com.milavel.north.utils;

import com.milavel.north.bean.ContentInfo;

import java.util.Comparator;

/** Loaded chapters in reading order. */
public class ContentInfoUtils implements Comparator<ContentInfo> {
    @Override
    public int compare(ContentInfo a, ContentInfo b) {
        // This is the same ascending order as the TreeMap keys BookUtils uses when it stores
        // chapter texts.
        return Integer.compare(a.getChapterIndex(), b.getChapterIndex());
    }
}

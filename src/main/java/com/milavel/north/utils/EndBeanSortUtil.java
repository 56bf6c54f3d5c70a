package com.milavel.north.utils;

import com.milavel.north.bean.EndBean;

import java.util.Comparator;

/** Sources most recently updated first; on a tie, the one with more chapters first. */
public class EndBeanSortUtil implements Comparator<EndBean> {
    @Override
    public int compare(EndBean a, EndBean b) {
        // b before a for descending order; the fields are text compared as numbers.
        int c = Long.compare(number(b.getUpdate_time()), number(a.getUpdate_time()));
        return c != 0 ? c : Long.compare(number(b.getCount_chapter()), number(a.getCount_chapter()));
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            // Null or non-numeric text counts as 0, sorting after any positive value.
            return 0;
        }
    }
}

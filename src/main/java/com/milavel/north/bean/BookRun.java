package com.milavel.north.bean;

import java.util.List;

/**
 * Pairs one InfoBean with a top list whose entries each hold author, icon and title strings; all
 * are read through getters only.
 */
public class BookRun {
    private InfoBean info;
    private List<ToplistBean> toplist;

    public InfoBean getInfo() {
        return info;
    }

    public List<ToplistBean> getToplist() {
        return toplist;
    }

    public static class ToplistBean {
        private String author;
        private String icon;
        private String title;

        public String getAuthor() {
            return author;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}

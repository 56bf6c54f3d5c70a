package com.milavel.north.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable category with an id, a name and a list of DataBean books (author and title), which
 * AdmissionAdapter shows.
 */
public class ChooseVo implements Serializable {
    private String id;
    private String name;
    private List<DataBean> data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String author;
        private String title;

        public String getAuthor() {
            return author;
        }

        public String getTitle() {
            return title;
        }
    }
}

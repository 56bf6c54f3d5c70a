package com.milavel.north.bean;

import java.util.List;

/**
 * Response holding a status, an update time string and a list of Book records.
 */
public class BookInfo {
    private String status;
    private String update_time;
    private List<Book> data;

    public String getStatus() {
        return status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public List<Book> getData() {
        return data;
    }
}

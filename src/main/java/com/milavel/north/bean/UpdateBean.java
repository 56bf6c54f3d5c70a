/*
 * One update entry: a title plus the time and the title of its latest update, all kept as strings.
 */
package com.milavel.north.bean;

public class UpdateBean {
    private String title;
    private String update_time;
    private String update_title;

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUpdate_title() {
        return update_title;
    }
}

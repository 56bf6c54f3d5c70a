/*
 * Wraps the text of one search-history entry; it implements Serializable so the whole object can
 * be written out and read back.
 */
package com.milavel.north.bean;

import java.io.Serializable;

public class SearchHistoryBean implements Serializable {
    private String content;

    public SearchHistoryBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

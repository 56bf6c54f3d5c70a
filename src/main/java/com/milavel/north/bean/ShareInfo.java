/*
 * Bundles what one share needs: a title, the body text and an int drawable, all set once by the
 * constructor and never changed after.
 */
package com.milavel.north.bean;

public class ShareInfo {
    private String title;
    private String content;
    private int drawable;

    public ShareInfo(String title, String content, int drawable) {
        this.title = title;
        this.content = content;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getDrawable() {
        return drawable;
    }
}

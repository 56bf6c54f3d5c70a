/*
 * Describes one recommended book for display: cover, name, author, a comment, a finished flag and
 * a word count, all as strings, with limittime as the only int.
 */
package com.milavel.north.bean;

public class Recommend {
    private String coverImg;
    private String name;
    private String authorName;
    private String ccomment;
    private int limittime;
    private String isFinished;
    private String words;

    public String getCoverImg() {
        return coverImg;
    }

    public String getName() {
        return name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCcomment() {
        return ccomment;
    }

    public int getLimittime() {
        return limittime;
    }

    /**
     * The finished state is a string, not a boolean, so callers compare its text.
     */
    public String getIsFinished() {
        return isFinished;
    }

    public String getWords() {
        return words;
    }
}

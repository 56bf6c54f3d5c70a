package com.milavel.north.bean;

/**
 * One consumption record whose amount, book name and time are all strings.
 */
public class Consume {
    private String amount;
    private String bookName;
    private String consumeTime;

    public String getAmount() {
        return amount;
    }

    public String getBookName() {
        return bookName;
    }

    public String getConsumeTime() {
        return consumeTime;
    }
}

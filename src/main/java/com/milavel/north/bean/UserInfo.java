/*
 * Serializable holder of one user's fields: id, nick name, headimgurl, autoSubscribe, balance and
 * two month-card values. Each is written and read through a plain setter and getter. Nothing is
 * validated or computed here, so the stored values are returned unchanged.
 */
package com.milavel.north.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String userId;
    private String nickName;
    /**
     * int, 0 until set. Any int is accepted, and no value is given a meaning here.
     */
    private int autoSubscribe;
    private String headimgurl;
    /**
     * Whole-number int, 0 until set. setBalance accepts negative values and does no arithmetic, so
     * any adding or subtracting happens in callers.
     */
    private int balance;
    /**
     * Both month-card fields are kept as text, null until set, and are never parsed here.
     */
    private String monthCardDays;
    private String monthCardTime;

    public String getMonthCardTime() {
        return monthCardTime;
    }

    public void setMonthCardTime(String monthCardTime) {
        this.monthCardTime = monthCardTime;
    }

    public String getMonthCardDays() {
        return monthCardDays;
    }

    public void setMonthCardDays(String monthCardDays) {
        this.monthCardDays = monthCardDays;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAutoSubscribe() {
        return autoSubscribe;
    }

    public void setAutoSubscribe(int autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}

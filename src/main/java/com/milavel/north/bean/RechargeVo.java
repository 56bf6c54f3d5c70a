/*
 * Holds one recharge or consumption record as four strings: the amount, the consumption, its time
 * and its type, all exposed only through getters.
 */
package com.milavel.north.bean;

public class RechargeVo {
    private String amount;
    private String consume;
    private String consumeTime;
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getConsume() {
        return consume;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getType() {
        return type;
    }
}

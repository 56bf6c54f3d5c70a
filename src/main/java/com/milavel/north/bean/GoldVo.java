package com.milavel.north.bean;

/**
 * Holds account, giftAmount, originalAmount and productId strings, exposed through getters only.
 */
public class GoldVo {
    private String account;
    private String giftAmount;
    private String originalAmount;
    private String productId;

    public String getAccount() {
        return account;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getProductId() {
        return productId;
    }
}

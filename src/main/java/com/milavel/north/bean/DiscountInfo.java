package com.milavel.north.bean;

/**
 * Offer holding account and originalAccount values, product id and name, and a remark, all strings
 * with getters only.
 */
public class DiscountInfo {
    private String account;
    private String originalAccount;
    private String productId;
    private String productName;
    private String remark;

    public String getAccount() {
        return account;
    }

    public String getOriginalAccount() {
        return originalAccount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRemark() {
        return remark;
    }
}

/*
 * Status code and error description, both strings, set once in the constructor and read through
 * getters.
 */
package com.milavel.north.bean;

public class CommonalityModel {
    private String statusCode;
    private String errorDesc;

    public CommonalityModel(String statusCode, String errorDesc) {
        this.statusCode = statusCode;
        this.errorDesc = errorDesc;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}

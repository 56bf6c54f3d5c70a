package com.milavel.north.utils;

public class Constants {
    /** statusCode of a successful answer (the same value for both names). */
    public static final String SUCESSCODE = "200";
    /**
     * Same value as SUCESSCODE; changing only one would make success checks disagree.
     */
    public static final String CODE = "200";

    /** Keys of outside services: placeholders. */
    public static final String APPID = "YOUR_GDT_APP_ID";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String SIGN = "YOUR_SIGN_SECRET";
    public static final String appId = "YOUR_TTS_APP_ID";
    public static final String appKey = "YOUR_TTS_API_KEY";
    public static final String secretKey = "YOUR_TTS_SECRET_KEY";

    /** Preference keys. */
    public static final String TOKEN = "token";
    public static final String USERID = "userId";
    public static final String SPACSIZE = "spacSize";
    public static final String TXT_SIZE_MIN = "txtSizeMin";
    public static final String TXT_SIZE_MAX = "txtSizeMax";
}

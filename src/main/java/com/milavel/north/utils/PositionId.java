/*
 * Holds the ad placement IDs and the ad size used for ad requests. getPosId always hands out the
 * template feed ID.
 */
package com.milavel.north.utils;

import com.qq.e.ads.nativ.ADSize;

public class PositionId {
    public static final String NATIVE_POS_ID = "5040983237770873";//普通信息流产品
    public static final String NATIVE_EXPRESS_POS_ID = "9000581237563390";//模板信息流
    public static final String NATIVE_CHAPTER_POSID = "4020882761285650";//小说里面且是模板
    public static final String NATIVE_EXPRESS_POSID = "1010481688371115";//模板广告id
    public static final String SPLASH_POS_ID = "6010883227965209";//开屏


    /**
     * Full-width, auto-height size, so the ad fills the row and sizes itself.
     */
    public static ADSize getMyADSize() {
        // 宽度满屏，高度自适应
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    //信息流
    public static String getPosId() {

        return NATIVE_EXPRESS_POS_ID;
    }


}

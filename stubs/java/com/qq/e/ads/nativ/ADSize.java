// Stand-in for the GDT (Tencent ads) SDK's com.qq.e.ads.nativ.ADSize: the requested ad size in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width, height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

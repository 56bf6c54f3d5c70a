package com.milavel.north.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import java.io.Serializable;

/**
 * Serializable chapter entry with index, content and name, which can also carry a native express
 * ad view.
 */
public class ContentInfo implements Serializable {
    private int chapterIndex;
    private String content;
    private String name;
    /**
     * Transient, so serialization skips the ad view and it comes back null after deserialization.
     */
    private transient NativeExpressADView nativeExpressADView;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }
}

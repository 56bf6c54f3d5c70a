/*
 * Splits text that a TextView has already laid out into page strings. Each page holds the same
 * number of layout lines, derived from the screen height minus the navigation bar and a margin
 * chosen by height band. The view must already have a layout, and content must be the exact text
 * it displays, because layout line offsets index into content.
 */
package com.milavel.north.utils;

import android.app.Activity;
import android.os.Build;
import android.text.Layout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {



    public static List<String> getList(String content, TextView textViewContentShow, Activity activity) {


        int height = DensityUtils.getScreenHeight();


        // 每页行数，按屏幕高度减去导航栏等占用高度估算
        int line = 0;

        int reserved = OsUtil.getNavigationBarHeightIfRoom(activity);
        int lineHeight = textViewContentShow.getLineHeight();

        // Bands: below 1290 the margin is 50, 1291 to 1920 uses 140, 2135 and up uses its own
        // subranges, and the rest (1290 itself and 1921 to 2134) uses 70. Example: height 1920,
        // reserved 0, lineHeight 50 gives 1780 / 50 = 35 in integer division, minus 1, so 34
        // lines.
        if (height < 1290) {
            line = (height - (reserved + 50)) / lineHeight;
            line = line - 1;

        } else if (height > 1290 && height <= 1920) {
            line = (height - (reserved + 140)) / lineHeight;
            line = line - 1;

        } else if (height >= 2135) {

            if (height >= 2135 && height <= 2160) {
                // From 2135 up, the margin is folded into reserved, and more lines are subtracted
                // as the height grows.
                line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 2;
            } else if (height > 2160 && height < 2280) {
                reserved = reserved + 150;
                line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 3;
            } else if (height >= 2280 && height < 2300) {
                reserved = reserved + 150;
                line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 4;
            } else if (height >= 2300 && height < 2500) {
                reserved = reserved + 150;
                line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 5;
            } else if (height >= 2500) {
                reserved = reserved + 150;
                line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 6;
            } else if (height == 2264) {
                reserved = reserved + 150;
                line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 6;
            }

        } else {

            line = (height - (reserved + 70)) / lineHeight;
            line = line - 1;
        }

        // At exactly 2264, the earlier band has already added 150, so reserved ends up 250 above
        // the bar height before 3 lines are subtracted.
        if (height == 2264) {
            reserved = reserved + 100;
            line = (DensityUtils.getScreenHeight() - reserved) / lineHeight - 3;
        }


        List<String> list = new ArrayList();
        String str = "";
        Layout layout = textViewContentShow.getLayout();


        for (int i = 0; i < textViewContentShow.getLineCount(); i = i + line) {

            // The first page is added even when empty. Later pages are added only when they
            // contain text.
            if (i == 0) {

                str = "";
                for (int m = 0; m < line; m++) {
                    if (m < textViewContentShow.getLineCount()) {
                        str += content.substring(layout.getLineStart(m), layout.getLineEnd(m));
                    } else {
                        break;
                    }
                }
                list.add(str);
            } else {

                str = "";
                for (int n = i; n < i + line; n++) {
                    if (n <= textViewContentShow.getLineCount() - 1) {
                        str += content.substring(layout.getLineStart(n), layout.getLineEnd(n));

                    } else {
                        break;
                    }
                }

                if (!Utility.isEmpty(str)) {
                    list.add(str);
                }
            }
        }
        return list;
    }

    public static String getSystemModel() {
        // Returns the device model string reported by the platform.
        return Build.MODEL;
    }
}

// Stand-in for Weex's com.taobao.weex.utils.WXResourceUtils: a CSS colour ("#rgb", "#rrggbb",
// "#aarrggbb", names) as an int, or the default when it can't be read.
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    public static int getColor(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        String value = color.trim();
        if (value.length() == 4 && value.charAt(0) == '#') {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        // rgb() and rgba() give the default here; Weex parses them.
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}

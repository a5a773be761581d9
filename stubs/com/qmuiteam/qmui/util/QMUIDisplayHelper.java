// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIDisplayHelper (not served): getStatusBarHeight(Context)
// is the status bar height in pixels.
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

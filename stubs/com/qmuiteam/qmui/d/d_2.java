// Stand-in for QMUI 1.x's obfuscated display helper com.qmuiteam.qmui.d.d_2 (QMUIDisplayHelper;
// not served): d(Context) is the status bar height in pixels.
package com.qmuiteam.qmui.d;

import android.content.Context;

public class d_2 {
    public static int d(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

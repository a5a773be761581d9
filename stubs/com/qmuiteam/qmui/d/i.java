// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIStatusBarHelper, under the obfuscated name callers use
// (com.qmuiteam.qmui.d.i): b(Activity)=translucent, c(Activity)=setStatusBarLightMode,
// a(Activity)=setStatusBarDarkMode.
package com.qmuiteam.qmui.d;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class i {

    /** translucent: draw the content under a transparent status bar. */
    public static void b(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** setStatusBarLightMode: dark icons on a light bar. */
    public static boolean c(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    /** setStatusBarDarkMode: light icons on a dark bar. */
    public static boolean a(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}

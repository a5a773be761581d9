// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b.c.a.a.i.a_2 is the obfuscated utils.ColorTemplate; a(String) is rgb("#rrggbb").
package b.c.a.a.i;

import android.graphics.Color;

public class a_2 {
    public static int a(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }
}

// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// c(boolean)=setWordWrapEnabled, b(boolean)=setDrawInside, e(float)=setYEntrySpace, a(enum)=setters.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public void c(boolean enabled) {
    }

    public void b(boolean drawInside) {
    }

    public void e(float space) {
    }

    public void a(LegendVerticalAlignment value) {
    }

    public void a(LegendHorizontalAlignment value) {
    }

    public void a(LegendOrientation value) {
    }
}

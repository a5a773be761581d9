// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// c(boolean)=setWordWrapEnabled, b(boolean)=setDrawInside, e(float)=setYEntrySpace, a(enum)=setters.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private boolean wordWrapEnabled;
    private boolean drawInside;
    private float yEntrySpace;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    public void c(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public void b(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void e(float space) {
        this.yEntrySpace = space;
    }

    public void a(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public void a(LegendHorizontalAlignment value) {
        this.horizontalAlignment = value;
    }

    public void a(LegendOrientation value) {
        this.orientation = value;
    }
}

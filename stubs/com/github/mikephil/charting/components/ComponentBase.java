// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// a(boolean)=setEnabled, a(float)=setTextSize, b(float)=setXOffset, c(float)=setYOffset.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void a(boolean enabled) {
    }

    public void a(float size) {
    }

    public void b(float xOffset) {
    }

    public void c(float yOffset) {
    }
}

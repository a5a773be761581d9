// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// a(boolean)=setEnabled, a(float)=setTextSize, b(float)=setXOffset, c(float)=setYOffset.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected float xOffset = 5f;
    protected float yOffset = 5f;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(float size) {
        this.textSize = size;
    }

    public void b(float xOffset) {
        this.xOffset = xOffset;
    }

    public void c(float yOffset) {
        this.yOffset = yOffset;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

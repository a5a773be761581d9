// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// A stacked bar entry: y is the sum of the stack.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
        this.yVals = yVals;
    }

    private static float sum(float[] values) {
        float sum = 0f;
        if (values != null) {
            for (float value : values) {
                sum += value;
            }
        }
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }
}

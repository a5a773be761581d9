// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// getXMax is the largest x over all the data.
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        this.lineData = data;
    }

    public void setData(BarData data) {
        this.barData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        if (lineData != null) {
            max = Math.max(max, lineData.getXMax());
        }
        if (barData != null) {
            max = Math.max(max, barData.getXMax());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}

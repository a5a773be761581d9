// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.model.GradientColor;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only entries and label; the colour, text, value and axis setters are empty, and getXMax
 * rescans the entries.
 */
public abstract class BaseDataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;

    public BaseDataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public void setColor(int color) {
    }

    public void setColors(int... colors) {
    }

    public void setGradientColors(List<GradientColor> gradientColors) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) {
            max = Math.max(max, entry.getX());
        }
        return max;
    }
}

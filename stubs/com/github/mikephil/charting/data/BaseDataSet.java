// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// g(int)=setColor, c(int)=setValueTextColor, a(float)=setValueTextSize, a(boolean)=setDrawValues,
// a(int...)=setColors, b(List)=setGradientColors, a(AxisDependency)=setAxisDependency.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.model.GradientColor;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;

    public BaseDataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public void g(int color) {
    }

    public void a(int... colors) {
    }

    public void b(List<GradientColor> gradientColors) {
    }

    public void c(int color) {
    }

    public void a(float size) {
    }

    public void a(boolean enabled) {
    }

    public void a(YAxis.AxisDependency dependency) {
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

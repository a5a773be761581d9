// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b(boolean)=setDrawGridLines, c(boolean)=setDrawAxisLine, d(float)=setAxisMaximum,
// e(float)=setAxisMinimum, f(float)=setGranularity, a(int,boolean)=setLabelCount, a(ValueFormatter)=setValueFormatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float axisMaximum;
    private ValueFormatter valueFormatter;

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(float max) {
        this.axisMaximum = max;
    }

    public void e(float min) {
    }

    public void f(float granularity) {
    }

    public void a(int count, boolean force) {
    }

    public void a(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}

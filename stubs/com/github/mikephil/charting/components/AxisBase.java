// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b(boolean)=setDrawGridLines, c(boolean)=setDrawAxisLine, d(float)=setAxisMaximum,
// e(float)=setAxisMinimum, f(float)=setGranularity, a(int,boolean)=setLabelCount, a(g_2)=setValueFormatter.
package com.github.mikephil.charting.components;

import b.c.a.a.c.g_2;

public abstract class AxisBase extends ComponentBase {
    private float axisMaximum;
    private g_2 valueFormatter;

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

    public void a(g_2 formatter) {
        this.valueFormatter = formatter;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public g_2 getValueFormatter() {
        return valueFormatter;
    }
}

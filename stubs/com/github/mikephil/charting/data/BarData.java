// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b(float)=setBarWidth.
package com.github.mikephil.charting.data;

import b.c.a.a.e.b.a_2;

import java.util.List;

public class BarData extends ChartData<a_2> {
    public BarData(List<a_2> dataSets) {
        super(dataSets);
    }

    public void b(float width) {
    }
}

// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
package com.github.mikephil.charting.data;

import b.c.a.a.e.b.f_2;

import java.util.List;

public class LineData extends ChartData<f_2> {
    public LineData(List<f_2> dataSets) {
        super(dataSets);
    }
}

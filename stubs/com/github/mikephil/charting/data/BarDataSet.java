// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// a(String[])=setStackLabels.
package com.github.mikephil.charting.data;

import b.c.a.a.e.b.a_2;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> implements a_2 {
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void a(String[] labels) {
        this.stackLabels = labels;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }
}

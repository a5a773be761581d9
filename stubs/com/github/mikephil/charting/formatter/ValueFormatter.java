// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// formatter.ValueFormatter; a(float) is getFormattedValue(float).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String a(float value) {
        return String.valueOf(value);
    }
}

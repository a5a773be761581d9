// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}

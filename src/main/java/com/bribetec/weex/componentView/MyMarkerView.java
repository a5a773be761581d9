package com.bribetec.weex.componentView;

import android.content.Context;

import com.bribetec.weex.meiyun.model.ComChartData;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;

/**
 * Pop-up of the combined chart (the layout's tvContent); the chart shows it over a tapped column.
 */
public class MyMarkerView extends MarkerView {

    public MyMarkerView(Context context, int layoutResource, CombinedChart chart, ComChartData chartData) {
        super(context, layoutResource);
    }
}

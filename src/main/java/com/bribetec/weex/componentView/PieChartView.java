package com.bribetec.weex.componentView;

import android.content.Context;
import android.widget.FrameLayout;

import com.bribetec.weex.meiyun.model.PieChartData;

/**
 * Host view of the pie chart component; keeps the chart data it is given.
 */
public class PieChartView extends FrameLayout {
    private PieChartData chartData;

    public PieChartView(Context context) {
        super(context);
    }

    public void setChartData(PieChartData chartData) {
        this.chartData = chartData;
        invalidate();
    }

    public PieChartData getChartData() {
        return chartData;
    }
}

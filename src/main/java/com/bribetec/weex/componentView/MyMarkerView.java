/*
 * Builds the pop-up's text for a highlighted entry. The entry's x, truncated to an int, selects a
 * column. Each series keeps its values in one comma-separated string, and append takes the
 * column-th item. Bar groups are capped by the histogram's total, parsed as an integer, and lines
 * are included only when their display flag is set.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.widget.TextView;

import com.bribetec.weex.meiyun.model.ComChartData;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean.BrokenlineBean.DatalistBean;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean.HistogramBean.DatalistBeanXX;
import com.evvatec.comforthome.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Pop-up of the combined chart (the layout's tvContent); the chart shows it over a tapped column:
 * the column's x label, then the name and value of each bar group and each shown line there.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final CombinedChart chart;
    private final ComChartData chartData;

    public MyMarkerView(Context context, int layoutResource, CombinedChart chart, ComChartData chartData) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        this.chart = chart;
        this.chartData = chartData;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // For example, x 2.0 selects column 2, which is the third comma-separated value.
        int column = (int) e.getX();
        CompositestackingBean data = chartData.getData().getCompositestacking();
        // The first line uses the chart's x-axis formatter, so it matches the axis label.
        StringBuilder content = new StringBuilder(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX()));
        List<DatalistBeanXX> groups = data.getHistogram().getDatalist();
        // Stops at whichever is smaller, the list size or total: five groups with total "3" show
        // the first three.
        for (int i = 0; i < groups.size() && i < Integer.valueOf(data.getHistogram().getTotal()); i++) {
            append(content, groups.get(i).getEachname(), groups.get(i).getYdata(), column);
        }
        for (DatalistBean line : data.getBrokenline().getDatalist()) {
            if (line.isDisplay()) {
                append(content, line.getEachname(), line.getYdata(), column);
            }
        }
        tvContent.setText(content);
        // The base call comes after setText so it works with the new text.
        super.refreshContent(e, highlight);
    }

    private static void append(StringBuilder content, String name, String ydata, int column) {
        // Spaces are removed before splitting: "1, 2, 3" with column 1 gives 2.
        content.append('\n').append(name).append(": ").append(ydata.replaceAll(" ", "").split(",")[column]);
    }
}

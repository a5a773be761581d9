/*
 * Renders a combined bar and line chart from a ComChartData model into an inflated layout that
 * holds the chart and two axis-label text views. Every constructor runs initView, which fixes the
 * chart's static look. setChartData needs the chart and label fields that initView fills, and it
 * rebuilds the axes, x labels, line data and bar data on each call. Line series come from
 * buildLineData and are plotted against the right axis. Stacked bars come from buildBarData and
 * are plotted against the left axis. The right axis and its label are shown only when at least one
 * line series is marked for display.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.comforthome.R;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.bribetec.weex.meiyun.model.ComChartData;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean.BrokenlineBean;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean.BrokenlineBean.DatalistBean;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean.HistogramBean;
import com.bribetec.weex.meiyun.model.ComChartData.DataBean.CompositestackingBean.HistogramBean.DatalistBeanXX;

import java.util.ArrayList;
import java.util.List;

public class CombineChartView extends LinearLayout {
    private TextView leftAxisLabel;
    private TextView rightAxisLabel;
    private CombinedChart chart;

    /**
     * Returns three fixed start/end gradient pairs, each built from hex strings with
     * ColorTemplate.rgb.
     */
    private List<GradientColor> getGradientColors() {
        List<GradientColor> gradientColors = new ArrayList<>();

        gradientColors.add(new GradientColor(ColorTemplate.rgb("#2eccff"), ColorTemplate.rgb("#2ecc71")));
        gradientColors.add(new GradientColor(ColorTemplate.rgb("#f1c4ff"), ColorTemplate.rgb("#f1c40f")));
        gradientColors.add(new GradientColor(ColorTemplate.rgb("#e74cff"), ColorTemplate.rgb("#e74c3c")));

        return gradientColors;
    }

    public CombineChartView(Context context) {
        super(context);
        initView();
    }

    public CombineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CombineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates activity_combime_chart into this layout and then looks up the chart and both label
     * views; findViewById can only find them after the inflate call, so the order matters.
     */
    public void initView() {
        inflate(getContext(), R.layout.activity_combime_chart, this);
        chart = findViewById(R.id.line_bar_chart);
        leftAxisLabel = findViewById(R.id.left_axis_label);
        rightAxisLabel = findViewById(R.id.right_axis_label);

        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        // With this off, a tap on a stacked bar highlights the single segment touched rather than
        // the whole bar.
        chart.setHighlightFullBarEnabled(false);
        // Bars are drawn first and lines last, so line series stay visible on top of the bars.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        // The legend is styled here but switched off by the last call, so none of these settings
        // show until it is enabled.
        Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setYOffset(0f);
        l.setXOffset(10f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);
        l.setEnabled(false);
    }

    public void setChartData(ComChartData comChartData) {
        // Label k names the point or bar at x = k; for example "Mon,Tue,Wed" gives labels for x =
        // 0, 1 and 2.
        final String[] abscissa = comChartData.getData().getCompositestacking().getXnumber().split(",");//横坐标参数

        final ComChartData.DataBean.CompositestackingBean.BrokenlineBean brokenline = comChartData.getData().getCompositestacking()
                .getBrokenline();
        ComChartData.DataBean.CompositestackingBean.HistogramBean histogram = comChartData.getData().getCompositestacking()
                .getHistogram();

        MyMarkerView marker = new MyMarkerView(getContext(), R.layout.custom_marker_view, chart, comChartData);
        chart.setMarker(marker);//设置点击弹窗

        ComChartData.DataBean.CompositestackingBean.YrightxisBean yrightxis = comChartData.getData().getCompositestacking().getYrightxis();//右坐标
        ComChartData.DataBean.CompositestackingBean.YleftxisBean yleftxis = comChartData.getData().getCompositestacking()
                .getYleftxis();//左坐标

        // The right-axis bean's label ends up in rightAxisLabel and the left one's in
        // leftAxisLabel.
        String yright = yrightxis.getAxisLabel();
        String yleft = yleftxis.getAxisLabel();

        leftAxisLabel.setText(yleft);
        rightAxisLabel.setText(yright);

        // Both axes get a fixed minimum and maximum from the model, and setLabelCount(5, true)
        // forces exactly five evenly spaced labels; for example min 0 and max 100 give 0, 25, 50,
        // 75 and 100.
        YAxis axisRight = chart.getAxisRight();
        axisRight.setDrawAxisLine(false);
        axisRight.setAxisMinimum(yrightxis.getMin());//设置最小值
        axisRight.setAxisMaximum(yrightxis.getMax());//设置最大值
        axisRight.setDrawGridLines(false);
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisRight.setLabelCount(5, true);

        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(true);
        axisLeft.setAxisMinimum(yleftxis.getMin());
        axisLeft.setAxisMaximum(yleftxis.getMax());
        axisLeft.setEnabled(true);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setLabelCount(5, true);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // Together with the maximum of XMax + 0.5 set further down, this pads half a unit on each
        // side so the first and last bars are not cut at the edges; with three x positions the
        // axis spans -0.5 to 2.5.
        xAxis.setAxisMinimum(-0.5f);//向右偏移0.5
        xAxis.setGranularity(1f);//设置间隔为1


        /*x轴标签取横坐标参数*/
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis value is truncated to an index, and -0.5 casts to 0, so the padded axis
                // start still maps to the first label.
                return abscissa[(int) value];
            }
        });
        CombinedData data = new CombinedData();

        // visibility becomes true when any line series has its display flag set; an empty list
        // leaves it false and skips the line data entirely.
        boolean visibility = false;
        if (brokenline.getDatalist().size() > 0) {
            for (int i = 0; i < brokenline.getDatalist().size(); i++) {
                if (brokenline.getDatalist().get(i).isDisplay()) {
                    visibility = true;
                    break;
                }
            }
            LineData lineData = buildLineData(brokenline);
            data.setData(lineData);
        }
        if (visibility) {
            rightAxisLabel.setVisibility(VISIBLE);
            axisRight.setEnabled(true);
        } else {
            rightAxisLabel.setVisibility(GONE);
            axisRight.setEnabled(false);
        }
        // Bars are added only for a non-empty histogram list; with neither lines nor bars, the
        // CombinedData stays empty.
        if (histogram.getDatalist().size() > 0) {
            BarData barData = buildBarData(histogram);
            data.setData(barData);
        }

        chart.setScaleEnabled(false);
        // clear() drops the previous data; the new axis maximum is then taken from this call's
        // data before it is set on the chart.
        chart.clear();
        xAxis.setAxisMaximum(data.getXMax() + 0.5f);
        chart.setData(data);
        // This runs after setData because the visible range is worked out from the loaded x
        // extent; with scaling off, at most 8 x units show at once.
        chart.setVisibleXRangeMaximum(8f);
        chart.invalidate();
    }

    /**
     * Builds one right-axis line series for each datalist entry whose display flag is set; hidden
     * entries produce no series. Each ydata string has its spaces removed and is split on commas,
     * and the k-th number becomes the point at x = k, so "3, 5,4" gives (0,3), (1,5) and (2,4). A
     * value that does not parse as a float makes Float.valueOf throw NumberFormatException.
     */
    private LineData buildLineData(BrokenlineBean brokenline) {
        List<DatalistBean> datalist = brokenline.getDatalist();
        ArrayList<ILineDataSet> sets = new ArrayList<>();//定义一个集合
        for (int n = 0; n < brokenline.getDatalist().size(); n++) {
            if (brokenline.getDatalist().get(n).isDisplay()) {
                String[] split = datalist.get(n).getYdata().replaceAll(" ", "").split(",");

                ArrayList<Entry> ydata = new ArrayList<>();//定义一个集合
                for (int n1 = 0; n1 < split.length; n1++) {//循环赋值
                    ydata.add(new Entry(n1, Float.valueOf(split[n1])));//定义属性与值
                }
                String category = datalist.get(n).getEachname();//名称
                String color = datalist.get(n).getColorvalue();//颜色

                LineDataSet set = new LineDataSet(ydata/*值*/, category/*名称*/);//实例化
                set.setColor(ColorTemplate.rgb(color));//设置折线颜色
                set.setLineWidth(1.5f);//设置折线的宽度
                set.setDrawCircles(false);//设置是否绘制小圆圈
                set.setMode(LineDataSet.Mode.LINEAR);//  LineDataSet.Mode.LINEAR表示折线
                set.setDrawValues(false);//是否在点上绘制Value
                set.setAxisDependency(YAxis.AxisDependency.RIGHT);//线绑定Y轴的左右
                sets.add(set);//添加数据
            }
        }
        return new LineData(sets);//线
    }

    /**
     * Builds a single stacked bar series in which each x position stacks one value from every
     * group. The total string gives the number of groups read from the front of datalist, so it
     * must parse as an integer from 1 up to the list size. For example, total "2" with group 0
     * ydata "1,2,3" and group 1 ydata "4,5,6" gives bars at x = 0, 1 and 2, stacked {1,4}, {2,5}
     * and {3,6}.
     */
    private BarData buildBarData(HistogramBean histogram) {
        List<DatalistBeanXX> datalist = histogram.getDatalist();
        int numberTotal = Integer.valueOf(histogram.getTotal());//组数
        ArrayList<BarEntry> barEntries = new ArrayList<>();//柱子值
        String[] eachName = new String[numberTotal];           // 每组名称
        String[] yAxisVal;                              // 每组值
        String[] yAxisString = new String[numberTotal];               // 每组值
        int[] colors = new int[numberTotal];    //每一组的颜色
        List<GradientColor> gradientColors = new ArrayList<>();

        for (int i = 0; i < numberTotal; i++) {
            eachName[i] = datalist.get(i).getEachname();//每组名称
            yAxisString[i] = datalist.get(i).getYdata();//每组值
            colors[i] = ColorTemplate.rgb(datalist.get(i).getColorvalue());//每一组的颜色

            GradientColor hold = new GradientColor(ColorTemplate.rgb(datalist.get(i).getStartcolor()), ColorTemplate.rgb(datalist.get(i).getEndcolor()));
            gradientColors.add(hold);
        }

        // The number of x positions comes from the first group alone, so every other group needs
        // at least that many values or the index lookup below throws.
        yAxisVal = yAxisString[0].replaceAll(" ", "").split(",");//去掉空格并分割成项并赋值给数组//第一组

        for (int i = 0; i < yAxisVal.length; i++) {//属性有几个则循环几次
            float[] items = new float[numberTotal];  // 每组的值

            for (int n = 0; n < numberTotal; n++) {
                // Each group's string is split again for every x position; the result is the same
                // each time and only element i is used.
                yAxisVal = yAxisString[n].replaceAll(" ", "").split(",");//去掉空格并分割成项并赋值给数组
                items[n] = Float.valueOf(yAxisVal[i]);
            }
            BarEntry data = new BarEntry(i, items);
            barEntries.add(data);
        }

        BarDataSet set = new BarDataSet(barEntries, "");
        // Stack labels, flat colors and gradient pairs are all indexed by group, so segment n of
        // every bar takes name n and color n.
        set.setStackLabels(eachName);
        set.setColors(colors);
        set.setValueTextColor(Color.rgb(61, 165, 255));
        set.setGradientColors(gradientColors);
        set.setValueTextSize(10f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData d = new BarData(dataSets);
        // This formatter would show each segment with one decimal and no suffix, but value drawing
        // is switched off just after.
        StackedValueFormatter f = new StackedValueFormatter(false, "", 1);
        d.setValueFormatter(f);
        d.setValueTextColor(Color.BLACK);
        d.setDrawValues(false);
        /*柱子宽*/
        d.setBarWidth(0.6f);
        return d;
    }
}

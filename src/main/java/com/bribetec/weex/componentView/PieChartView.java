/*
 * setChartData swaps the data and requests a redraw. onDraw makes two passes over the list: one
 * sums the values, the next draws each slice from a running start angle.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.bribetec.weex.meiyun.model.PieChartData;

/**
 * Host view of the pie chart component: one slice per data entry, in the order given, each its
 * share of the circle in its colour, clockwise from twelve o'clock.
 */
public class PieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieChartData chartData;

    public PieChartView(Context context) {
        super(context);
    }

    public void setChartData(PieChartData chartData) {
        this.chartData = chartData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without data the view stays blank.
        if (chartData == null || chartData.getDatalist() == null) {
            return;
        }
        float total = 0f;
        for (PieChartData.DatalistBean slice : chartData.getDatalist()) {
            total += Float.valueOf(slice.getYdata());
        }
        float size = Math.min(getWidth(), getHeight());
        // The pie is centred and sized to the shorter side. A 400x300 view gets a square from x 50
        // to 350, y 0 to 300.
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Canvas angles grow clockwise from three o'clock, so 270 is twelve o'clock.
        float start = 270f;
        for (PieChartData.DatalistBean slice : chartData.getDatalist()) {
            // For example, values 1 and 3 sweep 90 and 270 degrees.
            float sweep = 360f * Float.valueOf(slice.getYdata()) / total;
            paint.setColor(Color.parseColor(slice.getColorvalue()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}

// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// formatter.StackedValueFormatter(drawWholeStack, suffix, decimals).
package com.github.mikephil.charting.formatter;

import java.math.BigDecimal;

public class StackedValueFormatter extends ValueFormatter {
    private final String suffix;
    private final int decimals;

    /**
     * drawWholeStack is ignored in this stub.
     */
    public StackedValueFormatter(boolean drawWholeStack, String suffix, int decimals) {
        this.suffix = suffix;
        this.decimals = decimals;
    }

    @Override
    public String getFormattedValue(float value) {
        return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + suffix;
    }
}

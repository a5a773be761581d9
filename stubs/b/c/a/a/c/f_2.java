// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b.c.a.a.c.f_2 is the obfuscated formatter.StackedValueFormatter(drawWholeStack, suffix, decimals).
package b.c.a.a.c;

import java.math.BigDecimal;

public class f_2 extends g_2 {
    private final String suffix;
    private final int decimals;

    public f_2(boolean drawWholeStack, String suffix, int decimals) {
        this.suffix = suffix;
        this.decimals = decimals;
    }

    @Override
    public String a(float value) {
        return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + suffix;
    }
}

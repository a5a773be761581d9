// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b.c.a.a.g.a_2 is the obfuscated model.GradientColor(startColor, endColor).
package b.c.a.a.g;

public class a_2 {
    private final int startColor;
    private final int endColor;

    public a_2(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}

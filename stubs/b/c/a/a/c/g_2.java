// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b.c.a.a.c.g_2 is the obfuscated formatter.ValueFormatter; a(float) is getFormattedValue(float).
package b.c.a.a.c;

public abstract class g_2 {
    public String a(float value) {
        return String.valueOf(value);
    }
}

// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): plain classes that keep the chart data.
// b.c.a.a.e.b.f_2 is the obfuscated interfaces.datasets.ILineDataSet.
package b.c.a.a.e.b;

public interface f_2 {
}

// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): the highlighted value that the chart hands
// to its marker with the entry. MyMarkerView reads nothing from it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}

/*
 * Creates each custom Weex component on the page that WeexPageTestBase opens, then checks what it
 * draws, which views it builds and which events it sends back to JS. element() takes alternating
 * attribute name/value pairs and lays the component out in a fixed 200×200 box, so drawing and
 * touch coordinates share one geometry, centred on (100,100). drawn() reads the draw calls
 * Robolectric records on a canvas, events() reads the events the SDK manager fired for one
 * component ref, and touch() feeds in single-pointer touches. Pixel checks switch to native
 * graphics so real colours land in a bitmap.
 */
package com.evvatec.comforthome.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bribetec.weex.componentView.CombineChartView;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.weex.activity.WeexPageTestBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeexComponentsTest extends WeexPageTestBase {

    /** An element of the page: the registered component, created with these attributes. */
    private View element(String type, String ref, Object... attrs) throws Exception {
        // Attributes come as name, value, name, value. An odd count throws
        // ArrayIndexOutOfBoundsException at the last name, and a non-String name throws
        // ClassCastException.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < attrs.length; i += 2) {
            map.put((String) attrs[i], attrs[i + 1]);
        }
        // The component is created on the instance of the page opened in the base class's @Before,
        // so it carries that instance id, which events() filters on.
        WXComponent<?> component = instance(page).createComponent(type, ref, map);
        View host = component.getHostView();
        // An exact 200×200 measure and layout give the host a known size before it is drawn or
        // touched.
        host.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 200, 200);
        return host;
    }

    /** The events a component of this page fired to JS: "type=value" of the given key. */
    private List<String> events(String ref, String key) {
        List<String> list = new ArrayList<>();
        // The fired-event list comes from the WXSDKManager singleton, so it is filtered by ref and
        // by this page's instance id.
        for (Map<String, Object> event : WXSDKManager.getInstance().getFiredEvents()) {
            if (ref.equals(event.get("ref")) && instance(page).getInstanceId().equals(event.get("instanceId"))) {
                // A params map without the key gives the text "null", as the arc's tap does for
                // key "progress". An event with no params map would throw NullPointerException
                // here.
                list.add(event.get("type") + "=" + ((Map<?, ?>) event.get("params")).get(key));
            }
        }
        return list;
    }

    /** What a view draws, as Robolectric records it. */
    private static ShadowCanvas drawn(View view) {
        // This canvas has no bitmap, so under Robolectric's default graphics mode its shadow
        // records the arcs and text drawn instead of pixels.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0, so each call is one
        // single-pointer event at (x, y) in the view's own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Arc slider: props (single and bundled in "data") reach the arc; dragging and tapping fire events. */
    @Test
    public void arcSliderTakesPropsAndReportsDragsAndTaps() throws Exception {
        // thickness arrives as a single prop, while the counters and the label arrive bundled as
        // JSON text under "data". Both reach the same arc.
        View arc = element("midea-arc-slider", "arc", "thickness", "8",
                "data", "{\"totalCounter\":10,\"progressCounter\":4,\"text\":\"24°C\"}");
        ShadowCanvas drawn = drawn(arc);
        // Arc 1 of the recorded draws is the one that carries the thickness and the progress
        // sweep.
        assertEquals(8f, drawn.getDrawnArc(1).paint.getStrokeWidth(), 0f);
        assertEquals(108f, drawn.getDrawnArc(1).sweepAngle, 0.01f); // 4 of 10 steps of the 270° arc
        assertEquals("24°C", drawn.getDrawnTextEvent(0).text);

        // the arc runs clockwise from 135° to 405°; its top (270°) is half way
        touch(arc, MotionEvent.ACTION_DOWN, 100, 10);
        // Half of the arc is 5 of 10 steps, so the sweep redraws as 5/10 × 270° = 135°. The event
        // list below shows that the press fires nothing, the move fires onProgress and the release
        // fires endProgress.
        touch(arc, MotionEvent.ACTION_MOVE, 100, 10);
        touch(arc, MotionEvent.ACTION_UP, 100, 10);
        assertEquals(135f, drawn(arc).getDrawnArc(1).sweepAngle, 0.01f);
        // A press and release at the exact centre, with no move between them, fires
        // progresscycleTap with the value "click".
        touch(arc, MotionEvent.ACTION_DOWN, 100, 100);
        touch(arc, MotionEvent.ACTION_UP, 100, 100);

        // Events are read by key "progress" here, and the tap's params lack that key, so it shows
        // as null. Its own key is read on the next line, at index 2.
        assertEquals("[onProgress=5.0, endProgress=5.0, progresscycleTap=null]", events("arc", "progress").toString());
        assertEquals("progresscycleTap=click", events("arc", "progresscycleTap").get(2));
    }

    /** Seek bar: max and progress from the page; a drag reports the progress while moving and at the end. */
    @Test
    public void seekBarTakesPropsAndReportsDrags() throws Exception {
        // Attributes are passed as strings, and the component turns them into the SeekBar's int
        // max and progress.
        SeekBar bar = (SeekBar) element("midea-seek-bar", "seek", "max", "30", "progress", "12");
        assertEquals(30, bar.getMax());
        assertEquals(12, bar.getProgress());

        // The exact progress after a drag from x=20 to x=180 depends on SeekBar's padding and
        // thumb, so the last event is compared with the bar's own progress.
        touch(bar, MotionEvent.ACTION_DOWN, 20, 100);
        touch(bar, MotionEvent.ACTION_MOVE, 180, 100);
        touch(bar, MotionEvent.ACTION_UP, 180, 100);
        List<String> events = events("seek", "progress");
        assertTrue(events.get(0).startsWith("onProgress="));
        assertEquals("endProgress=" + bar.getProgress(), events.get(events.size() - 1));
    }

    /** Pie chart: data as text or as an object draws one slice per value, in order, in its colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pieChartDrawsItsSlices() throws Exception {
        String data = "{\"datalist\":[{\"ydata\":\"30\",\"colorvalue\":\"#ff0000\",\"eachname\":\"Cool\"},"
                + "{\"ydata\":\"90\",\"colorvalue\":\"#0000ff\",\"eachname\":\"Heat\"}]}";
        // The same data is given once as JSON text and once as a parsed fastjson object, and both
        // forms must draw the same slices.
        for (Object value : new Object[]{data, JSON.parseObject(data)}) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            element("midea-piechart-view", "pie", "data", value).draw(new Canvas(bitmap));
            // the first quarter clockwise from twelve o'clock is the first slice, the rest the second
            assertEquals(Color.RED, bitmap.getPixel(150, 50));
            // The values 30 and 90 give Cool 30/120 = 25% = 90°, so only the top-right point is
            // red. The bottom right (150,150) and top left (50,50) both fall in Heat's 270°.
            assertEquals(Color.BLUE, bitmap.getPixel(150, 150));
            assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        }
    }

    /** A chart given its data under "src" draws it too. */
    @Test
    public void pieChartTakesItsDataAsSrc() throws Exception {
        View pie = element("midea-piechart-view", "pie", "src",
                "{\"datalist\":[{\"ydata\":\"30\",\"colorvalue\":\"#ff0000\",\"eachname\":\"Cool\"}]}");
        // A single value is the whole total, so its slice sweeps the full 360°.
        assertEquals(360f, drawn(pie).getDrawnArc(0).sweepAngle, 0f);
    }

    /** Combined chart: stacked bars per column, shown lines only, x labels, axis ranges and titles. */
    @Test
    public void combinedChartBuildsBarsAndLines() throws Exception {
        String data = "{\"data\":{\"compositestacking\":{\"xnumber\":\"Mon,Tue,Wed\","
                + "\"brokenline\":{\"datalist\":[{\"display\":true,\"ydata\":\"20, 21,22\",\"eachname\":\"Temp\",\"colorvalue\":\"#ff0000\"},"
                + "{\"display\":false,\"ydata\":\"1,2,3\",\"eachname\":\"Hidden\",\"colorvalue\":\"#00ff00\"}]},"
                + "\"histogram\":{\"total\":\"2\",\"datalist\":["
                + "{\"eachname\":\"Cool\",\"ydata\":\"1,2,3\",\"colorvalue\":\"#0000ff\",\"startcolor\":\"#0000ff\",\"endcolor\":\"#00ffff\"},"
                + "{\"eachname\":\"Heat\",\"ydata\":\"4,5,6\",\"colorvalue\":\"#ff00ff\",\"startcolor\":\"#ff00ff\",\"endcolor\":\"#ffff00\"}]},"
                + "\"yleftxis\":{\"axisLabel\":\"kWh\",\"min\":0,\"max\":10},\"yrightxis\":{\"axisLabel\":\"C\",\"min\":0,\"max\":40}}}}";
        CombineChartView view = (CombineChartView) element("midea-combinechart-view", "combo", "data", data);
        CombinedChart chart = view.findViewById(R.id.line_bar_chart);
        CombinedData combined = chart.getData();

        // The line with display false is left out, which leaves exactly one line data set.
        assertEquals(1, combined.getLineData().getDataSets().size());
        LineDataSet line = (LineDataSet) combined.getLineData().getDataSets().get(0);
        assertEquals("Temp", line.getLabel());
        // "20, 21,22" has a space after its first comma, and entry 1 still reads 21.
        assertEquals(21f, line.getEntries().get(1).getY(), 0f);
        // The two histogram series stack into one BarDataSet. Each column's entry holds one y
        // value per series in list order, so Tue holds [2 (Cool), 5 (Heat)].
        BarDataSet bars = (BarDataSet) combined.getBarData().getDataSets().get(0);
        BarEntry tuesday = bars.getEntries().get(1);
        assertEquals(2f, tuesday.getYVals()[0], 0f);
        assertEquals(5f, tuesday.getYVals()[1], 0f);
        assertEquals("Heat", bars.getStackLabels()[1]);
        // The x-axis formatter maps a column index back to its label from xnumber, so 2 becomes
        // "Wed".
        assertEquals("Wed", chart.getXAxis().getValueFormatter().getFormattedValue(2f));
        // Columns sit at x = 0, 1 and 2, and the maximum adds half a column: 2 + 0.5 = 2.5.
        assertEquals(2.5f, chart.getXAxis().getAxisMaximum(), 0f);
        assertEquals(40f, chart.getAxisRight().getAxisMaximum(), 0f);
        assertEquals("kWh", ((TextView) view.findViewById(R.id.left_axis_label)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.right_axis_label).getVisibility());

        // the chart hands its marker the entry of a tapped column
        chart.getMarker().refreshContent(tuesday, null);
        // The marker is itself a View. Its tvContent lists the column's x label, then each bar
        // series and each shown line with its value at that column, without decimals.
        TextView marker = ((View) chart.getMarker()).findViewById(R.id.tvContent);
        assertEquals("Tue\nCool: 2\nHeat: 5\nTemp: 21", marker.getText().toString());
        // A line entry from another column gives the same summary for that column, so the marker
        // reads every series by x index whichever entry is passed.
        chart.getMarker().refreshContent(line.getEntries().get(2), null);
        assertEquals("Wed\nCool: 3\nHeat: 6\nTemp: 22", marker.getText().toString());
    }

    /** Rich text: "tel" shows the number as a tel: link; a tap on it dials. */
    @Test
    public void richTextShowsAPhoneLink() throws Exception {
        // The "tel" number is both the visible text and the target of a tel: URLSpan over its 5
        // characters.
        TextView text = (TextView) element("richText", "rt", "tel", "10086");
        assertEquals("10086", text.getText().toString());
        URLSpan[] spans = ((Spanned) text.getText()).getSpans(0, 5, URLSpan.class);
        assertEquals("tel:10086", spans[0].getURL());
        // Creating the component also shows a toast with the number.
        assertEquals("10086", ShadowToast.getTextOfLatestToast());
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** The image adapter resolves a plugin-relative path against the plugin folder and loads it. */
    @Test
    public void imagesLoadFromThePluginFolder() throws Exception {
        File png = new File(pluginDir, "img/icon.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ImageView image = new ImageView(page);
        image.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        ((ViewGroup) instance(page).getRootView()).addView(image);
        // "/./img/icon.png" resolves against pluginDir, which the base class saved as
        // current_plugin_path, and so reaches the PNG written above.
        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage("/./img/icon.png", image, null, null);
        // Loading finishes asynchronously, so the drawable is polled for instead of asserted at
        // once.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}

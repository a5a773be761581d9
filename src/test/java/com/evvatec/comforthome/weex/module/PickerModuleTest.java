/*
 * Checks the picker module's dialogs: option columns, dates, times and cascading choices built
 * from a flat parent-id list. Each test calls a picker method as JS would, finds the NumberPicker
 * wheels in the latest dialog and turns them with setValue. It then presses the view tagged
 * btnSubmit or btnCancel, after which the Recorder holds the answer's result and data. wheels()
 * counts only pickers whose parent is visible, so the number of wheels reflects what the call
 * asked for.
 */
package com.evvatec.comforthome.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evvatec.comforthome.weex.activity.WeexPageTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerModuleTest extends WeexPageTestBase {

    private static View root() {
        // Fails if the latest dialog is not showing, so a picker that never opened can't pass
        // unnoticed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The visible wheel columns of the picker on screen, left to right. */
    private static List<NumberPicker> wheels() {
        List<NumberPicker> list = new ArrayList<>();
        collect(root(), list);
        return list;
    }

    private static void collect(View view, List<NumberPicker> list) {
        // Walks depth-first in child order, which gives the columns left to right. It does not
        // descend into a NumberPicker's own children and skips a picker whose parent is not
        // VISIBLE.
        if (view instanceof NumberPicker && ((View) view.getParent()).getVisibility() == View.VISIBLE) {
            list.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }

    private static void press(String tag) {
        // Clicks the tagged view and then runs what the click posted, so the callback has fired by
        // the time this returns.
        root().findViewWithTag(tag).performClick();
        idle();
    }

    /** Several columns: each starts at its index, and the chosen indexes come back as "[i,j]". */
    @Test
    public void pickOptionsInSeveralColumns() throws Exception {
        Recorder js = new Recorder();
        // Each column is an object holding its starting index and its items, and "label" is
        // optional, as the second column shows.
        call(page, "picker", "pick", "{\"title\":\"Mode\",\"items\":[{\"index\":1,\"item\":[\"cool\",\"heat\",\"fan\"],"
                + "\"label\":\"mode\"},{\"index\":0,\"item\":[\"low\",\"high\"]}]}", js);
        List<NumberPicker> wheels = wheels();
        assertEquals(2, wheels.size());
        // Wheel values are indexes, shown through the items as displayed values, so the first
        // wheel starts at 1, "heat".
        assertEquals(1, wheels.get(0).getValue());
        assertEquals("fan", wheels.get(0).getDisplayedValues()[2]);
        wheels.get(1).setValue(1);
        press("btnSubmit");

        assertEquals("success", js.last().get("result"));
        // data is the text "[1,1]": index 1 of the first column and the index set on the second.
        assertEquals("[1,1]", js.last().get("data"));
    }

    /** One column of plain strings answers a bare index; cancelling answers "cancel". */
    @Test
    public void pickFromOneColumnOrCancel() throws Exception {
        Recorder js = new Recorder();
        // A list of plain strings makes one column, which starts at the top-level index.
        call(page, "picker", "pick", "{\"items\":[\"16\",\"17\",\"18\"],\"index\":2}", js);
        press("btnSubmit");
        // One column answers with a bare Integer 2, not a string.
        assertEquals(2, js.last().get("data"));

        // This pick has no index. Cancelling answers result "cancel", and each pick sends exactly
        // one answer, so there are two in all.
        call(page, "picker", "pick", "{\"items\":[\"16\",\"17\"]}", js);
        press("btnCancel");
        assertEquals("cancel", js.last().get("result"));
        assertEquals(2, js.calls.size());
    }

    /** A date within min..max, formatted with the page's format. */
    @Test
    public void pickDate() throws Exception {
        Recorder js = new Recorder();
        // value sets where the wheels start and min/max set the range, all parsed with format.
        call(page, "picker", "pickDate", "{\"format\":\"yyyy-MM-dd\",\"value\":\"2024-02-10\","
                + "\"min\":\"2020-01-01\",\"max\":\"2030-12-31\"}", js);
        List<NumberPicker> wheels = wheels();
        assertEquals(3, wheels.size());
        // The year wheel's value is the year itself, not an index.
        assertEquals(2024, wheels.get(0).getValue());
        // 2024 is a leap year, so February's day wheel reaches 29, and the answer is formatted
        // back with yyyy-MM-dd.
        wheels.get(2).setValue(29);
        press("btnSubmit");

        assertEquals("success", js.last().get("result"));
        assertEquals("2024-02-29", js.last().get("data"));
    }

    /** A date with a time and no min or max: the picker shows the day and the time, and answers in that format. */
    @Test
    public void pickDateWithTimeAndNoBounds() throws Exception {
        Recorder js = new Recorder();
        // HH:mm in the format adds hour and minute wheels to the three date wheels, which makes
        // five.
        call(page, "picker", "pickDate", "{\"format\":\"yyyy-MM-dd HH:mm\",\"value\":\"2024-02-10 08:30\"}", js);
        List<NumberPicker> wheels = wheels();
        assertEquals(5, wheels.size());
        // Wheel 3 is the hour, starting at 8 from value, and wheel 4 is the minute.
        assertEquals(8, wheels.get(3).getValue());
        wheels.get(4).setValue(45);
        press("btnSubmit");

        assertEquals("success", js.last().get("result"));
        assertEquals("2024-02-10 08:45", js.last().get("data"));
    }

    /** A time-only format can't read the default min/max dates: no picker and no answer. */
    @Test
    public void pickDateWithATimeFormatShowsNothing() throws Exception {
        Recorder js = new Recorder();
        Dialog before = ShadowDialog.getLatestDialog();
        // The default min and max dates can't be parsed with HH:mm, so no new dialog is created
        // and JS gets no answer, not even a failure.
        call(page, "picker", "pickDate", "{\"format\":\"HH:mm\"}", js);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(js.calls.isEmpty());
    }

    /** Hours and minutes start at the given value and come back as "HH:mm". */
    @Test
    public void pickTime() throws Exception {
        Recorder js = new Recorder();
        call(page, "picker", "pickTime", "{\"format\":\"HH:mm\",\"value\":\"08:30\"}", js);
        List<NumberPicker> wheels = wheels();
        // Two wheels, hour then minute, hold the numbers taken from value.
        assertEquals(8, wheels.get(0).getValue());
        assertEquals(30, wheels.get(1).getValue());
        wheels.get(1).setValue(45);
        press("btnSubmit");

        // The answer is formatted with HH:mm, so the hour keeps its leading zero.
        assertEquals("08:45", js.last().get("data"));
    }

    /** A flat id/pId list becomes columns of a tree; the chosen chain comes back, root first. */
    @Test
    public void pickCascade() throws Exception {
        Recorder js = new Recorder();
        // pId 0 marks the top level, and every other pId names its parent's id. Each "items" entry
        // gives one column its starting index and label.
        call(page, "picker", "pickCascade", "{\"itemMaps\":[{\"id\":1,\"pId\":0,\"name\":\"Living room\"},"
                + "{\"id\":2,\"pId\":0,\"name\":\"Bedroom\"},{\"id\":3,\"pId\":1,\"name\":\"AC\"},"
                + "{\"id\":4,\"pId\":2,\"name\":\"Fan\"},{\"id\":5,\"pId\":2,\"name\":\"Heater\"}],"
                + "\"items\":[{\"index\":1,\"label\":\"room\"},{\"index\":1,\"label\":\"device\"}]}", js);
        List<NumberPicker> wheels = wheels();
        // Column 0 lists Living room and Bedroom and starts at index 1, Bedroom. Column 1 then
        // lists Bedroom's children, Fan and Heater, and starts at index 1, Heater.
        assertEquals("Heater", wheels.get(1).getDisplayedValues()[wheels.get(1).getValue()]);
        press("btnSubmit");

        // data is JSON text listing the chosen nodes root first, each with its id, pId and name.
        JSONArray chain = JSON.parseArray((String) js.last().get("data"));
        assertEquals(2, chain.size());
        assertEquals("Bedroom", chain.getJSONObject(0).getString("name"));
        assertEquals(0, chain.getJSONObject(0).getIntValue("pId"));
        assertEquals(5, chain.getJSONObject(1).getIntValue("id"));
        assertEquals(2, chain.getJSONObject(1).getIntValue("pId"));
    }
}

/*
 * Drives the About and Help Center screens under Robolectric. It checks what each screen shows,
 * and that the top-bar back control finishes the screen while opening a help topic does not.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two static pages the Me tab opens. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

    @Test
    public void aboutShowsTheVersionAndGoesBack() {
        // setup() takes the screen through create, start and resume, so its views are inflated
        // before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", ((QMUITopBar) about.findViewById(R.id.topbar)).getTitle().toString());
        assertEquals("v2.1", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        // The back item belongs to the QMUI top bar; MeSteps.click fails the test if the id is
        // missing, and idles the main looper after clicking.
        MeSteps.click(about, R.id.qmui_topbar_item_left_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpCenterListsItsTopicsAndGoesBack() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertEquals(help.getString(R.string.how_to_add_a_device),
                ((TextView) help.findViewById(R.id.how_to_add_a_device)).getText().toString());
        // Opening a topic must leave the help list running; only the custom top-bar icon below
        // closes it.
        MeSteps.click(help, R.id.how_to_remote_control);
        assertFalse(help.isFinishing());
        MeSteps.click(help, R.id.topbar_left_customize_icon);
        assertTrue(help.isFinishing());
    }
}

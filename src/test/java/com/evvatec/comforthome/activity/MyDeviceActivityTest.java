/*
 * Exercises the "my appliances" list with its details and rename screens, using the cloud, the
 * ANNA and BEN accounts and the navigation helpers of MainScreenTestBase. Before each test ANNA
 * owns one appliance and BEN shares his with her, so openMyDevices waits for four rows: two
 * section titles and two names. Each test follows a tap from the list to the screen its intent
 * starts, then acts there. RESULT_OK is handed back to the list by hand so that it reloads.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest extends MainScreenTestBase {

    /** The id QMUITopBar gives the right-hand text button (delete, save). */
    private static final int TOP_BAR_RIGHT_TEXT = R.id.qmui_topbar_item_title_right;

    /**
     * Cloud ids of ANNA's own appliance and of BEN's appliance shared with her; tests check cloud
     * membership with these.
     */
    private String annasAc;
    private String bensAc;

    /**
     * Runs before every test, so ANNA always starts with one owned and one shared appliance.
     */
    @Before
    public void appliances() {
        annasAc = addAppliance(ANNA, "Living room AC");
        bensAc = addAppliance(BEN, "Ben's AC");
        cloud.share(bensAc, ANNA);
    }

    /** Section titles and appliance names in list order. */
    private static List<String> sections(RecyclerView list) {
        rowTexts(list, R.id.text);
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, not the adapter's data. A row with a section_title
        // view is reported as "[title]", and any other row by its text view.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.section_title);
            TextView name = list.getChildAt(i).findViewById(R.id.text);
            rows.add(title != null ? "[" + title.getText() + "]" : name.getText().toString());
        }
        return rows;
    }

    private MyDeviceActivity openMyDevices() {
        MyDeviceActivity screen = start(MyDeviceActivity.class, new Intent());
        // Waiting for exactly four entries means the list has loaded from the cloud before a test
        // acts on it. Any other count keeps waitFor polling.
        waitFor(() -> sections(screen.findViewById(R.id.rv_list)).size() == 4);
        return screen;
    }

    /** Tapping an appliance in "my appliances" opens its details with its id and name. */
    private MyDeviceDetailActivity openDetails(MyDeviceActivity screen, String name) {
        // The click goes to the device_item view inside the row matched by name. The started
        // intent must target MyDeviceDetailActivity, and that same intent, with whatever extras
        // the list put in it, starts the details screen.
        row(screen.findViewById(R.id.rv_list), R.id.text, name).findViewById(R.id.device_item).performClick();
        Intent intent = nextStarted(screen);
        assertEquals(MyDeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        return start(MyDeviceDetailActivity.class, intent);
    }

    private static void deleteAndWait(MyDeviceDetailActivity details) {
        // Here the right-hand top-bar text acts as delete. The details must finish and report
        // RESULT_OK to their caller.
        details.findViewById(TOP_BAR_RIGHT_TEXT).performClick();
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    /** My appliances are grouped by owner: added by me, then shared with me. */
    @Test
    public void myAppliancesAreGroupedByOwner() {
        MyDeviceActivity screen = openMyDevices();
        assertEquals(Arrays.asList("[Added by me]", "Living room AC", "[Shared with me]", "Ben's AC"),
                sections(screen.findViewById(R.id.rv_list)));
    }

    /** The owner deletes an appliance: it is gone from the cloud and from the list. */
    @Test
    public void ownerDeletesAppliance() {
        MyDeviceActivity screen = openMyDevices();
        MyDeviceDetailActivity details = openDetails(screen, "Living room AC");
        assertEquals("Living room AC", ((TextView) details.findViewById(R.id.tv_device_name)).getText().toString());

        deleteAndWait(details);
        // The owner's delete removes the appliance from the cloud itself.
        assertFalse(cloud.appliancesOf(ANNA).contains(annasAc));
        // The finished details' result is not delivered to the list on its own, so it is sent by
        // hand. After the reload, the "Added by me" section disappears entirely because it is
        // empty.
        shadowOf(screen).receiveResult(new Intent(screen, MyDeviceDetailActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> sections(screen.findViewById(R.id.rv_list)).equals(Arrays.asList("[Shared with me]", "Ben's AC")));
    }

    /** A sharee "deletes" a shared appliance: only the share is dropped, the owner keeps it. */
    @Test
    public void shareeDeletesOnlyTheShare() {
        MyDeviceActivity screen = openMyDevices();
        deleteAndWait(openDetails(screen, "Ben's AC"));

        // A sharee's delete only drops the share: BEN still owns the appliance, and ANNA no longer
        // has it.
        assertTrue(cloud.appliancesOf(BEN).contains(bensAc));
        assertFalse(cloud.appliancesOf(ANNA).contains(bensAc));
        shadowOf(screen).receiveResult(new Intent(screen, MyDeviceDetailActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> sections(screen.findViewById(R.id.rv_list)).equals(Arrays.asList("[Added by me]", "Living room AC")));
    }

    /** The device record cannot be deleted (its server is unreachable): the error shows and loading ends. */
    @Test
    public void failedRecordDeleteEndsLoading() throws IOException {
        MyDeviceDetailActivity details = openDetails(openMyDevices(), "Living room AC");
        // Port 0 makes the system pick a free local port. Closing the socket at the end of the try
        // block leaves comforthome.api.url pointing at a port with no listener.
        try (ServerSocket off = new ServerSocket(0)) {
            System.setProperty("comforthome.api.url", "http://127.0.0.1:" + off.getLocalPort());
        }
        details.findViewById(TOP_BAR_RIGHT_TEXT).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // Idling the main looper runs the UI work posted after the toast, so the loading dialog's
        // state is final when checked. The details must stay open.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(details.isFinishing());
    }

    /** Renaming saves the name in the cloud and updates the details and the list at once. */
    @Test
    public void renameAppliance() {
        MyDeviceActivity screen = openMyDevices();
        MyDeviceDetailActivity details = openDetails(screen, "Living room AC");
        // Tapping the name row must start ModifyDeviceNameActivity with the current name already
        // filled in.
        details.findViewById(R.id.v_device_name_container).performClick();
        Intent intent = nextStarted(details);
        assertEquals(ModifyDeviceNameActivity.class.getName(), intent.getComponent().getClassName());
        ModifyDeviceNameActivity rename = start(ModifyDeviceNameActivity.class, intent);

        EditText name = rename.findViewById(R.id.et_device_name);
        assertEquals("Living room AC", name.getText().toString());
        name.setText("Bedroom AC");
        rename.findViewById(TOP_BAR_RIGHT_TEXT).performClick();
        // Once the rename screen finishes, the next asserts read the details title and the list
        // straight away, with no reload triggered by the test.
        waitFor(rename::isFinishing);

        assertEquals("Bedroom AC", ((TextView) details.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(Arrays.asList("[Added by me]", "Bedroom AC", "[Shared with me]", "Ben's AC"),
                sections(screen.findViewById(R.id.rv_list)));
        // Opened again, the list comes from the cloud.
        assertEquals("Bedroom AC", sections(openMyDevices().findViewById(R.id.rv_list)).get(1));
    }

    /** An empty name is refused before anything is sent. */
    @Test
    public void emptyNameIsRefused() {
        // Opens the rename screen directly through createIntent with ANNA's appliance, skipping
        // the list. The name is two spaces, so a blank name must be refused like an empty one.
        ModifyDeviceNameActivity rename = start(ModifyDeviceNameActivity.class,
                ModifyDeviceNameActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), annasAc, "Living room AC"));
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("  ");
        rename.findViewById(TOP_BAR_RIGHT_TEXT).performClick();
        // Idling runs the click's effects: the screen stays open and shows the input_device_name
        // toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(rename.isFinishing());
        assertEquals(rename.getString(R.string.input_device_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks bridgeModule calls that reach the CloudServer or the phone: device info, commands sent to
 * the appliance, failures for an offline appliance, an unknown appliance and no network, QR
 * scanning, and the page path and language. The success and failure callbacks go in as the last
 * two arguments, and each test asserts that only the expected one answered. Answers that depend on
 * the network arrive off the main looper, so those tests poll the recorder with waitFor.
 */
package com.evvatec.comforthome.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elitech.zxing.activity.MipcaActivityCapture;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.weex.activity.WeexPageTestBase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgeModuleTest extends WeexPageTestBase {

    /** getDeviceInfo asks the cloud for the open appliance and answers with its decrypted serial. */
    @Test
    public void deviceInfoComesFromTheCloud() throws Exception {
        final Recorder ok = new Recorder();
        Recorder fail = new Recorder();
        // commandInterface dispatches on its "operation" field, and getDeviceInfo can also be
        // called directly, as the failure tests do.
        call(page, "bridgeModule", "commandInterface", "{\"operation\":\"getDeviceInfo\"}", ok, fail);
        waitFor(() -> !ok.calls.isEmpty());

        // The device fields are nested under "result" in the answer map.
        Map<?, ?> result = (Map<?, ?>) ok.last().get("result");
        assertEquals(applianceId, result.get("deviceId"));
        assertEquals("Living room AC", result.get("deviceName"));
        assertEquals("0xAC", result.get("deviceType"));
        // deviceSn equals the SN the appliance was registered with, and devicedSn8 is its middle
        // eight characters. isOnline is the string "1".
        assertEquals(SN, result.get("deviceSn"));
        assertEquals("10000001", result.get("devicedSn8"));
        assertEquals("1", result.get("isOnline"));
        assertTrue(fail.calls.isEmpty());
    }

    /** A command goes to the appliance through the cloud; the reply frame's data part comes back. */
    @Test
    public void commandReachesTheApplianceAndItsReplyComesBack() throws Exception {
        final Recorder ok = new Recorder();
        Recorder error = new Recorder();
        // messageBody is a JSON array of frame bytes written as text. The reply's data part comes
        // back as the same numbers joined by commas without brackets, with errorCode "0".
        call(page, "bridgeModule", "startCmdProcess", "{\"messageBody\":\"[1,2,200]\",\"isShowLoading\":false}", ok, error);
        waitFor(() -> !ok.calls.isEmpty());

        assertEquals("1,2,200", ok.last().get("messageBody"));
        assertEquals("0", ok.last().get("errorCode"));
        assertTrue(error.calls.isEmpty());
    }

    /** A command to an offline appliance fails with the cloud's "code-message". */
    @Test
    public void commandToAnOfflineApplianceFails() throws Exception {
        // Marks the appliance offline on the server before the call.
        CloudServer.setOnline(applianceId, false);
        Recorder ok = new Recorder();
        final Recorder error = new Recorder();
        call(page, "bridgeModule", "startCmdProcess", "{\"messageBody\":\"[1]\"}", ok, error);
        waitFor(() -> !error.calls.isEmpty());

        // The error is the cloud's code and message joined with a hyphen.
        assertEquals("1307-appliance offline", error.last().get("errorCode"));
        assertTrue(ok.calls.isEmpty());
    }

    /** An unknown appliance: getDeviceInfo answers the failure callback with the cloud's code. */
    @Test
    public void deviceInfoOfAnUnknownApplianceFails() throws Exception {
        // The device id is changed after the page opened, so the module reads it at call time.
        // "99999" is not on the server.
        com.evvatec.comforthome.bean.IOTUserSession.setCurrentDeviceID("99999");
        Recorder ok = new Recorder();
        final Recorder fail = new Recorder();
        call(page, "bridgeModule", "getDeviceInfo", "{}", ok, fail);
        waitFor(() -> !fail.calls.isEmpty());

        // The code comes back as the string "1300", with no message attached.
        assertEquals("1300", fail.last().get("errorCode"));
        assertTrue(ok.calls.isEmpty());
    }

    /** Without the network, getDeviceInfo answers the failure callback. */
    @Test
    public void deviceInfoWithoutTheNetworkFails() throws Exception {
        // With the server stopped the request fails. Only the presence of errorCode is checked,
        // because its value comes from the failed connection.
        cloud.stop();
        Recorder ok = new Recorder();
        final Recorder fail = new Recorder();
        call(page, "bridgeModule", "getDeviceInfo", "{}", ok, fail);
        waitFor(() -> !fail.calls.isEmpty());

        assertTrue(fail.last().containsKey("errorCode"));
        assertTrue(ok.calls.isEmpty());
    }

    /** scanCode opens the scanner for result 1003 and hands the scanned text back as a JSON string. */
    @Test
    public void scannedCodeGoesBackToThePage() throws Exception {
        Recorder ok = new Recorder();
        call(page, "bridgeModule", "commandInterface", "{\"operation\":\"scanCode\"}", ok, new Recorder());

        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1003, scan.requestCode);
        // RESULT_OK with a "result" extra answers with a JSON string, not a map, holding the
        // scanned text and status 0.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "SN-42"));
        assertEquals("{\"data\":\"SN-42\",\"status\":0}", ok.calls.get(0));

        // The same ok recorder is reused, so this answer lands at index 1.
        call(page, "bridgeModule", "commandInterface", "{\"operation\":\"scanCode\"}", ok, new Recorder());
        scan = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled scan with no data answers with status 1 only.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"status\":1}", ok.calls.get(1));
    }

    /** The plugin path, with and without "file://", and the language of the phone. */
    @Test
    public void pagePathAndLanguage() throws Exception {
        Recorder path = new Recorder();
        // getWeexPath takes only a success callback and answers with the plain folder path.
        call(page, "bridgeModule", "getWeexPath", path);
        assertEquals(pluginDir.getPath(), path.last().get("weexPath"));
        call(page, "bridgeModule", "commandInterface", "{\"operation\":\"weexPath\"}", path, null);
        assertEquals("file://" + pluginDir.getPath(), path.last().get("weexPath"));
        call(page, "bridgeModule", "commandInterface", "{\"operation\":\"getLanguage\"}", path, null);
        assertEquals("us", path.last().get("language"));
    }
}

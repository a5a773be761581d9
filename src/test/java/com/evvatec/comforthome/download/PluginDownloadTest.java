/*
 * Exercises the plugin pipeline against a local CloudServer. DownloadManager streams a zip to a
 * file and reports through a DownloadListener, PluginHashUtil unpacks it and returns its MD5, and
 * DevicePluginUtils keeps a per-device record that decides whether the plugin must be fetched
 * again. Each test gets a fresh server in setUp and stops it in tearDown, so a test that stops the
 * server itself must start a new one before it returns. Downloads finish off the test thread, so
 * tests block in Result.await, which keeps draining the main looper until a callback lands.
 */
package com.evvatec.comforthome.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvatec.comforthome.bean.HomeDevicesBean.ResultBean.ListBean;
import com.evvatec.comforthome.callback.DownloadListener;
import com.evvatec.comforthome.databean.DevicePluginBean;
import com.evvatec.comforthome.net.CallManager;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.DevicePluginUtils;
import com.evvatec.comforthome.util.PluginHashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {
    /**
     * Replaced in each setUp; tearDown stops whatever instance this holds when the test ends.
     */
    private CloudServer cloud;
    /**
     * Type 0xAC and SN8 10000001 are set in setUp and key every plugin record and directory used
     * here.
     */
    private final ListBean device = new ListBean();

    /** What the download reported: the saved file, or the error. */
    private static class Result implements DownloadListener {
        /**
         * Both fields are volatile because download callbacks may run on another thread while
         * await polls them.
         */
        volatile File saved;
        volatile String error;

        @Override public void onDownloadComplete(File file) { }
        /**
         * The key comes first so tests can check which download failed, for example a text
         * starting with "ac@3:".
         */
        @Override public void onDownloadError(String message, String key) { error = key + ":" + message; }
        @Override public void onFileSaved(File file, String key) { saved = file; }
        @Override public void onSaved(File file, String key) { }
        @Override public void onProgress(long progress, long total) { }

        /**
         * Returns on the first saved file or error, or quietly after 15 seconds; callers then
         * assert on the fields, so a timeout shows up as a failed assertion rather than an
         * exception.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (saved == null && error == null && System.currentTimeMillis() < end) {
                // Work posted to the main looper only runs when the paused Robolectric looper is
                // idled, so each 20 ms poll advances it as well as sleeping.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
    }

    @Before
    public void setUp() {
        cloud = CloudServer.start();
        device.setType("0xAC");
        device.setDeviceSn8("10000001");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * A check names version 3: the zip comes from the cloud, is unpacked with its MD5, recorded, and
     * counts as current until the cloud names a newer version.
     */
    @Test
    public void pluginIsDownloadedUnpackedAndRecorded() throws Exception {
        byte[] zip = CloudServer.zip("weex.js", "// control page");
        cloud.addPlugin("0xAC", "", "3", zip);
        DevicePluginBean record = DevicePluginUtils.savePluginRecord(device, "10000001", "3", "/plugins/0xAC/_/3.zip");
        // A record saved before any download has no installed plugin, so it both needs an update
        // and counts as stale.
        assertTrue(DevicePluginUtils.needsPluginUpdate(record));
        assertTrue(DevicePluginUtils.isPluginCacheStale(record));

        File temp = new File(DevicePluginUtils.getPluginTempPath("0xAC", "10000001", "3"));
        Result result = new Result();
        // The key "ac@3" is what the listener gets back with each callback.
        new DownloadManager().startDownload(cloud.baseUrl() + "/plugins/0xAC/_/3.zip", temp, "ac@3", result, true);
        result.await();
        assertEquals(temp, result.saved);

        String dir = DevicePluginUtils.getPluginDir("0xAC", "10000001", "3");
        // computeHash both unpacks into dir and returns the hash; the expected value is the MD5 of
        // the raw zip bytes, written by %032x as 32 lowercase hex digits with leading zeros kept.
        String md5 = PluginHashUtil.computeHash(temp, dir);
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))), md5);
        assertEquals("// control page", new String(Files.readAllBytes(new File(dir, "weex.js").toPath()), StandardCharsets.UTF_8));
        // Only after savePluginInfo does the record point at the unpacked directory and stop
        // needing an update.
        DevicePluginUtils.savePluginInfo(device, "10000001", "3", md5);

        DevicePluginBean stored = DevicePluginUtils.findDevicePlugin("0xAC", "10000001");
        assertEquals(dir, stored.getPluginInfo().getPath());
        assertFalse(DevicePluginUtils.needsPluginUpdate(stored));
        assertFalse(DevicePluginUtils.isPluginCacheStale(stored));

        // Saving a record that names version 4 over the installed 3 makes it need an update again.
        stored = DevicePluginUtils.savePluginRecord(device, "10000001", "4", "/plugins/0xAC/_/4.zip");
        assertTrue(DevicePluginUtils.needsPluginUpdate(stored));
    }

    /** A plugin checked over a day ago is checked again, though it is installed. */
    @Test
    public void oldCheckMakesThePluginStale() throws Exception {
        DevicePluginUtils.savePluginRecord(device, "10000001", "3", "/plugins/0xAC/_/3.zip");
        File dir = new File(DevicePluginUtils.getPluginDir("0xAC", "10000001", "3"));
        dir.mkdirs();
        // An empty weex.js is enough here, because the test checks staleness and not the file's
        // content.
        new FileOutputStream(new File(dir, "weex.js")).close();
        DevicePluginUtils.savePluginInfo(device, "10000001", "3", "md5");
        DevicePluginBean stored = DevicePluginUtils.findDevicePlugin("0xAC", "10000001");
        assertFalse(DevicePluginUtils.isPluginCacheStale(stored));

        // Setting the last check to CHECK_INTERVAL plus one second in the past puts it just beyond
        // the interval; save() writes it back so the fresh lookup sees it.
        stored.setLastCheckPluginTime(System.currentTimeMillis() - DevicePluginUtils.CHECK_INTERVAL - 1000);
        stored.save();
        assertTrue(DevicePluginUtils.isPluginCacheStale(DevicePluginUtils.findDevicePlugin("0xAC", "10000001")));
    }

    /** A download the server can't answer reports the error under its key. */
    @Test
    public void unreachableServerReportsTheError() throws Exception {
        String url = cloud.baseUrl() + "/plugins/0xAC/_/3.zip";
        // The URL is built first because baseUrl belongs to the server being stopped; nothing
        // listens at it afterwards.
        cloud.stop();
        Result result = new Result();
        new DownloadManager().startDownload(url, File.createTempFile("plugin", ".tmp"), "ac@3", result, true);
        result.await();
        assertTrue(result.error, result.error.startsWith("ac@3:"));
        // A new server is started so that tearDown has a running one to stop.
        cloud = CloudServer.start();
    }

    /** A plugin the server does not have (404) is reported as an error, not saved. */
    @Test
    public void missingPluginReportsTheError() throws Exception {
        Result result = new Result();
        // No version 9 was added, so the server answers 404 for this path.
        new DownloadManager().startDownload(cloud.baseUrl() + "/plugins/0xAC/_/9.zip",
                File.createTempFile("plugin", ".tmp"), "ac@9", result, true);
        result.await();
        assertNull(result.saved);
        assertNotNull(result.error);
        assertTrue(result.error, result.error.startsWith("ac@9:"));
    }

    /** A file that can't be written is reported as an error, and the key can be started again. */
    @Test
    public void unwritableFileReportsTheError() throws Exception {
        cloud.addPlugin("0xAC", "", "3", CloudServer.zip("weex.js", "// control page"));
        // A regular file used as the parent directory makes the target path impossible to create,
        // which forces a write error.
        File notADir = File.createTempFile("plugin", ".tmp");
        DownloadManager downloads = new DownloadManager();
        Result result = new Result();
        downloads.startDownload(cloud.baseUrl() + "/plugins/0xAC/_/3.zip", new File(notADir, "3.zip"), "ac@3", result, true);
        result.await();
        assertNull(result.saved);
        assertNotNull(result.error);

        // Reusing the key "ac@3" on the same manager checks that the failed download released it.
        File temp = File.createTempFile("plugin", ".tmp");
        Result again = new Result();
        downloads.startDownload(cloud.baseUrl() + "/plugins/0xAC/_/3.zip", temp, "ac@3", again, true);
        again.await();
        assertEquals(temp, again.saved);
    }

    /** Progress is reported against the body's length. */
    @Test
    public void progressCarriesTheTotal() throws Exception {
        byte[] body = new byte[10000];
        Response response = new Response.Builder().request(new Request.Builder().url(cloud.baseUrl()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, body)).build();
        // -2 differs from any real length and from -1, so the final assert proves the callback ran
        // and passed the real length.
        final long[] total = {-2};
        // ProgressResponseBody is an inner class, so it is created through a DownloadManager
        // instance.
        DownloadManager.ProgressResponseBody progress = new DownloadManager().new ProgressResponseBody(response,
                (read, length) -> total[0] = length);
        // Reading the whole source drives the progress callback, which must report the 10000-byte
        // body's length.
        assertEquals(body.length, progress.source().readByteArray().length);
        assertEquals(body.length, total[0]);
    }

    /** Each call put under a tag cancels the one before it. */
    @Test
    public void eachNewCallCancelsThePreviousOne() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(cloud.baseUrl()).build();
        Call first = client.newCall(request), second = client.newCall(request), third = client.newCall(request);
        CallManager calls = new CallManager();
        calls.putCall("plugin", first);
        calls.putCall("plugin", second);
        calls.putCall("plugin", third);
        // Putting a call under a tag that already holds one cancels the held call, so only the
        // last of the three stays live.
        assertTrue(first.isCanceled());
        assertTrue(second.isCanceled());
        assertFalse(third.isCanceled());
    }

    /** A file that is not a plugin zip is refused and nothing is unpacked. */
    @Test
    public void aFileThatIsNotAZipIsRefused() throws Exception {
        File notZip = File.createTempFile("plugin", ".zip");
        Files.write(notZip.toPath(), "<html>not found</html>".getBytes(StandardCharsets.UTF_8));
        File dir = Files.createTempDirectory("unpacked").toFile();
        try {
            PluginHashUtil.computeHash(notZip, dir.getPath());
            fail("accepted a file that is not a zip");
        } catch (IllegalStateException expected) {
            // The directory must still be empty after the refusal, which shows nothing was
            // unpacked before the check failed.
            assertEquals(0, dir.list().length);
        }
    }
}

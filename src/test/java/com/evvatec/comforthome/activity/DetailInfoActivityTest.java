/*
 * Exercises the profile screen against a local CloudServer: portrait from gallery or camera,
 * nickname and gender. Each test resets FileProvider's static folder cache, starts a server with
 * one user, signs in and opens DetailInfoActivity. Portrait tests answer each started activity
 * themselves: they write the expected output file and deliver the result, and cropAndUpload checks
 * that the cropped bytes reach the cloud and the saved URL. Failure tests stop the server or
 * expire the session and check the loader is closed and nothing changes.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.ImagePicker;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.widget.PermissionDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: portrait from the gallery or the camera, nickname and gender, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoActivityTest {
    private static final String EMAIL = "ann@example.com";
    private CloudServer cloud;
    /**
     * Used to grant permissions, read strings and find the cache folder that provider Uris point
     * into.
     */
    private Application app;
    /**
     * Replaced in aChangedGenderOutlivesARecreatedScreen, so helpers always act on the screen the
     * current test drives.
     */
    private DetailInfoActivity screen;

    @Before
    public void signIn() throws Exception {
        // FileProvider keeps the folders it resolved in a static cache; each test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        cloud = CloudServer.start();
        cloud.createUser(EMAIL, "abc12345", true);
        MeSteps.signIn(EMAIL, "abc12345");
        app = RuntimeEnvironment.getApplication();
        // The test later expects "ann" in the nickname editor and the male label, so these
        // arguments seed those fields.
        screen = Robolectric.buildActivity(DetailInfoActivity.class,
                DetailInfoActivity.newIntent(app, "ann", "", "1")).setup().get();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private void tapInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Idles so that work posted by the dialog tap runs before the next step.
        MeSteps.idle();
    }

    /** A file from the app's content provider, as the picker/cropper addressed it in EXTRA_OUTPUT. */
    private File providerFile(Intent intent) {
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri path starts with "/cache/". Stripping that prefix gives the file under the cache
        // dir; for example, "/cache/x.jpg" becomes <cacheDir>/x.jpg.
        return new File(app.getCacheDir(), uri.getPath().substring("/cache/".length()));
    }

    /** Crops what the picker gave and waits until the cloud holds it and the screen has its address. */
    private void cropAndUpload(byte[] image) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // 1003 is the request code the screen must use for cropping.
        assertEquals(1003, crop.requestCode);
        // The cropped output is written before the result is delivered, because the screen reads
        // that file to upload it.
        Files.write(providerFile(crop.intent).toPath(), image);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Both must hold: the cloud stored the image and the screen saved a non-empty portrait
        // address.
        MeSteps.waitFor("the portrait upload", () -> cloud.portrait(EMAIL) != null
                && !"".equals(LoginPrefs.getLoginPref("user_portrait", "")));
        assertArrayEquals(image, cloud.portrait(EMAIL));
        // The saved address must be the one the cloud's profile now reports.
        assertEquals(MeSteps.profile(IOTUserSession.getSessionId()).getProfilePicUrl(),
                LoginPrefs.getLoginPref("user_portrait", ""));
    }

    @Test
    public void portraitFromTheGalleryAsksForStorageThenCropsAndUploads() throws Exception {
        MeSteps.click(screen, R.id.portrait_linearLayout);
        tapInLatestDialog(R.id.item_popupwindows_gallery);
        // the explanation comes first; the system is asked only after the user agrees
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        tapInLatestDialog(R.id.permission_confirm);
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // The grant is recorded before the callback, so any permission check inside the callback
        // agrees with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        MeSteps.idle();

        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "gallery-photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picked file's bytes are never compared; only the crop output is checked against the
        // upload.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndUpload(new byte[]{(byte) 0x89, 'P', 'N', 'G', 7, 7, 7});
    }

    @Test
    public void portraitFromTheCameraWhenAlreadyAllowed() throws Exception {
        // With the permission already granted, the camera opens without an explanation dialog or a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MeSteps.click(screen, R.id.portrait_linearLayout);
        tapInLatestDialog(R.id.item_popupwindows_camera);

        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera output is written to where the capture intent asked for it before the result
        // comes back.
        Files.write(providerFile(shot.intent).toPath(), new byte[]{4, 5, 6});
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        cropAndUpload(new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9});
    }

    /** A camera app that writes to the output Uri may return no Intent: the picker gives no path and does not crash. */
    @Test
    public void cameraResultWithoutAnIntentGivesNoPath() {
        // The same request code is used when creating and handling, so the picker treats this as
        // its own camera result.
        assertNull(ImagePicker.create(1002).handleActivityResult(screen, 1002, Activity.RESULT_OK, null));
    }

    /** A picture picked from Downloads on a newer system, whose document id is the file's path. */
    @Test
    public void pictureFromDownloadsWithAPathId() {
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "DownloadStorageProvider";
        // Registering the downloads documents provider lets DocumentsContract recognise the picked
        // Uri as a document.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        File photo = new File(app.getCacheDir(), "downloaded.png");
        // The document id is "raw:" plus the path; the picker must return that path, and the file
        // itself never needs to exist.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + photo.getPath());
        assertEquals(photo.getPath(), ImagePicker.create(1001).handleActivityResult(screen, 1001, Activity.RESULT_OK,
                new Intent().setData(picked)));
    }

    @Test
    public void nicknameAndGenderChangeInTheCloud() throws Exception {
        MeSteps.click(screen, R.id.nickname_linearLayout);
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // 2001 is the request code for the nickname editor; the result at the end is matched
        // through it.
        assertEquals(2001, edit.requestCode);
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, edit.intent).setup().get();
        EditText field = nick.findViewById(R.id.nickname_edit);
        assertEquals("ann", field.getText().toString());
        // An empty nickname must be refused with a toast, leave the cloud unchanged and keep the
        // editor open.
        field.setText("");
        MeSteps.click(nick, R.id.qmui_topbar_item_title_right);
        MeSteps.waitFor("the refusal", () -> "nickname must not be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann", cloud.nickname(EMAIL));
        assertFalse(nick.isFinishing());
        field.setText("Annie");
        MeSteps.click(nick, R.id.qmui_topbar_item_title_right);
        MeSteps.waitFor("the nickname change", nick::isFinishing);
        assertEquals("Annie", cloud.nickname(EMAIL));
        Intent result = shadowOf(nick).getResultIntent();
        // The editor's result is handed back by hand, and the screen's label must show the new
        // nickname.
        shadowOf(screen).receiveResult(edit.intent, shadowOf(nick).getResultCode(), result);
        assertEquals("Annie", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());

        MeSteps.click(screen, R.id.gender_linearLayout);
        tapInLatestDialog(R.id.gender_female);
        TextView gender = screen.findViewById(R.id.tv_gender);
        // The cloud and the label update separately, so each is waited for on its own.
        MeSteps.waitFor("the gender change", () -> "2".equals(MeSteps.profile(IOTUserSession.getSessionId()).getSex()));
        MeSteps.waitFor("the gender label", () -> app.getString(R.string.female).equals(gender.getText().toString()));
        // "2" must also be stored locally as the gender value.
        assertEquals("2", LoginPrefs.getLoginPref("user_gender", ""));
    }

    private static boolean loaderShowing() {
        // Scans every dialog shown so far; any ProgressDialog still showing counts as an open
        // loader.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private void chooseFemale() {
        MeSteps.click(screen, R.id.gender_linearLayout);
        tapInLatestDialog(R.id.gender_female);
    }

    @Test
    public void aNicknameChangeThatCannotReachTheCloudClosesTheLoader() throws Exception {
        MeSteps.click(screen, R.id.nickname_linearLayout);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, edit).setup().get();
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("Annie");
        // The server goes down after the editor has opened and before confirm is tapped, so only
        // the save fails.
        cloud.stop();
        MeSteps.click(nick, R.id.qmui_topbar_item_title_right);
        MeSteps.waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(loaderShowing());
        // The editor stays open after the failure.
        assertFalse(nick.isFinishing());
    }

    @Test
    public void aGenderChangeThatCannotReachTheCloudSaysSoAndClosesTheLoader() throws Exception {
        cloud.stop();
        chooseFemale();
        MeSteps.waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(loaderShowing());
        // The label keeps the male text that the opening intent gave it.
        assertEquals(app.getString(R.string.male), ((TextView) screen.findViewById(R.id.tv_gender)).getText().toString());
    }

    @Test
    public void aRefusedGenderChangeKeepsTheGender() throws Exception {
        // The local gender is set to "1" first, so the final assert shows the refusal did not
        // overwrite it.
        LoginPrefs.putLoginPref("user_gender", "1");
        // Expiring the session makes the cloud refuse the change with "login expired".
        CloudServer.expireSession(IOTUserSession.getSessionId());
        chooseFemale();
        MeSteps.waitFor("the refusal", () -> "login expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.male), ((TextView) screen.findViewById(R.id.tv_gender)).getText().toString());
        assertEquals("1", LoginPrefs.getLoginPref("user_gender", ""));
    }

    @Test
    public void aChangedGenderOutlivesARecreatedScreen() throws Exception {
        // A controller is built here because recreate needs it; the screen from @Before is
        // replaced.
        ActivityController<DetailInfoActivity> shown = Robolectric.buildActivity(DetailInfoActivity.class,
                DetailInfoActivity.newIntent(app, "ann", "", "1")).setup();
        screen = shown.get();
        chooseFemale();
        String female = app.getString(R.string.female);
        MeSteps.waitFor("the gender label", () -> female.equals(((TextView) screen.findViewById(R.id.tv_gender)).getText().toString()));
        // After recreation the label must still show female, not the "1" from the opening intent.
        shown.recreate();
        assertEquals(female, ((TextView) shown.get().findViewById(R.id.tv_gender)).getText().toString());
    }

    @Test
    public void aPortraitUploadThatCannotReachTheCloudClosesTheLoader() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MeSteps.click(screen, R.id.portrait_linearLayout);
        tapInLatestDialog(R.id.item_popupwindows_camera);
        Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        Files.write(providerFile(shot).toPath(), new byte[]{4, 5, 6});
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Files.write(providerFile(crop).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9});
        // The server is stopped only after both files are written and just before the crop result,
        // so only the upload fails.
        cloud.stop();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        String failed = app.getString(R.string.portrait_upload_failed);
        // The failure is shown as the portrait_upload_failed toast, and the loader must be closed.
        MeSteps.waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loaderShowing());
    }
}

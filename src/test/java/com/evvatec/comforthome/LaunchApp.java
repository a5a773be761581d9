package com.evvatec.comforthome;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import com.evvatec.comforthome.stub.ApplianceStandIn;
import com.evvatec.comforthome.stub.CloudServer;
import com.google.firebase.iid.FirebaseInstanceId;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app without a device: boots Robolectric, starts the manifest's LAUNCHER activity (or the one
 * named by -Dactivity=, as `am start` would) against the stand-in cloud and appliance of stubs/, prints its view tree and writes a PNG screenshot.
 * Not picked up by a plain `mvn test` (its name doesn't match surefire's *Test pattern). See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /** The stand-ins on this machine, started before the app so that it is pointed at them from the start. */
    @BeforeClass
    public static void startStandIns() {
        CloudServer cloud = CloudServer.start();
        System.out.println("Cloud stand-in: " + cloud.baseUrl());
        // These are set before the app's classes run, so the app reads this host and port from the
        // start.
        System.setProperty("comforthome.module.host", "127.0.0.1");
        System.setProperty("comforthome.module.port", String.valueOf(cloud.port()));
        ApplianceStandIn.start(0xAC);
    }

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + ctx.getClass().getName());
        // Firebase makes the app's push token as the app starts (its init provider, which Robolectric does not start)
        FirebaseInstanceId.getInstance().getToken();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        String named = System.getProperty("activity", "");
        // A value starting with "$" counts as not given.
        if (!named.isEmpty() && !named.startsWith("$")) {
            // A leading dot is relative to the package, as in the manifest: ".MainActivity"
            // becomes "<package>.MainActivity".
            String cls = named.startsWith(".") ? ctx.getPackageName() + named : named;
            intent = new Intent().setComponent(new ComponentName(ctx.getPackageName(), cls));
        }
        // The intent is null when the manifest has no launcher activity and none was named.
        if (intent == null) {
            System.out.println("The manifest has no launcher activity in the build yet.");
            return;
        }
        System.out.println("Intent: " + intent);
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // follow the screens it opens by itself (a splash screen routing on), as the phone would
        for (Intent next = nextScreen(activity); next != null; next = nextScreen(activity)) {
            System.out.println("Started: " + next);
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }

        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The qualifiers give 360x640 dp at xhdpi (2x), so the window is 720x1280 px.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + ": " + png);
    }

    private static Intent nextScreen(Activity activity) {
        // This advances the main looper's clock 5 s and runs what comes due, so delayed navigation
        // such as a splash timer fires.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName()) ? next : null;
    }

    private static void dump(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            sb.append(String.format(" id=0x%08x", v.getId()));
            try {
                // Ids without a resource entry throw NotFoundException, and those are printed by
                // number only.
                sb.append(" (").append(v.getResources().getResourceEntryName(v.getId())).append(')');
            } catch (Resources.NotFoundException ignored) {
            }
        }
        sb.append(String.format(" [%d,%d %dx%d]", v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
        if (v instanceof TextView) {
            sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The same as a plain main(): java -cp <test classpath> com.evvatec.comforthome.LaunchApp */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 only when the launch test passed, so scripts can check it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

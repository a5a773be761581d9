/*
 * Covers what the app opens first and the first-run setup, steered by flags in LoginPrefs.
 * "isFirst" decides where the splash goes, and "isClause" makes StartActivity open the clause
 * screen. The brand code confirmed on StartActivity is stored as "deviceBrand" and "deviceIcon".
 * Tests set flags directly before opening a screen, then follow started activities with the
 * AccountTestBase helpers and read the stored values back. The last test follows the two links in
 * the login screen's clause text.
 */
package com.evvatec.comforthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elitech.zxing.activity.MipcaActivityCapture;
import com.evvatec.comforthome.R;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Start of the app: routing, the first run with its brand code and clause, reading the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AccountTestBase {

    @Test
    public void splashRoutesFirstRunToStartAndNoSessionToLogin() {
        // With no flags set, the splash opens StartActivity and finishes. Once "isFirst" is true
        // and nobody is signed in, it opens login instead.
        SplashActivity splash = open(SplashActivity.class);
        waitForStart(splash, StartActivity.class);
        assertTrue(splash.isFinishing());

        LoginPrefs.putLoginPref("isFirst", true);
        SplashActivity again = open(SplashActivity.class);
        waitForStart(again, LoginActivity.class);
    }

    @Test
    public void firstRunAgreesClauseScansBrandAndOpensLogin() {
        LoginPrefs.putLoginPref("isClause", true);
        StartActivity start = open(StartActivity.class);
        ClauseResponseActivity clause = follow(start, ClauseResponseActivity.class);
        // Agreeing without ticking check_free only shows the read_and_agree toast and keeps the
        // screen open.
        click(clause, R.id.txt_agree);
        waitForToast(string(clause, R.string.read_and_agree));
        assertFalse(clause.isFinishing());
        tick(clause, R.id.check_free);
        click(clause, R.id.txt_agree);
        assertTrue(clause.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clause).getResultCode());
        // Read with a default of true, so a missing key fails as surely as an unchanged one.
        assertEquals(false, LoginPrefs.getLoginPref("isClause", true));

        click(start, R.id.iv_scan);
        MipcaActivityCapture scanner = follow(start, MipcaActivityCapture.class);
        // The brand code is entered into the scanner's first text field and confirmed with OK.
        // returnResult then hands the scanner's result back to StartActivity, which shows the
        // code.
        firstEditText(scanner.getWindow().getDecorView()).setText(CloudServer.BRAND);
        clickButton(scanner, scanner.getString(android.R.string.ok));
        returnResult(start, scanner);
        assertEquals(CloudServer.BRAND, text(start, R.id.tv_scan_result));

        // A known brand opens login and stores the brand, an icon URL ending in "/icons/brand.png"
        // and "isFirst" true. With that flag set, the splash routes to login, as the first test
        // shows.
        click(start, R.id.btn_ok);
        waitForStart(start, LoginActivity.class);
        assertEquals(CloudServer.BRAND, LoginPrefs.getLoginPref("deviceBrand", ""));
        assertTrue(((String) LoginPrefs.getLoginPref("deviceIcon", "")).endsWith("/icons/brand.png"));
        assertEquals(true, LoginPrefs.getLoginPref("isFirst", false));
    }

    @Test
    public void emptyOrUnknownBrandCodeStaysOnStart() {
        StartActivity start = open(StartActivity.class);
        click(start, R.id.btn_ok);
        // An empty field gives empty_dsn_tip; an unknown code gives unbound_device_tips. Either
        // way no screen starts and no icon is stored.
        waitForToast(string(start, R.string.empty_dsn_tip));

        type(start, R.id.tv_scan_result, "no-such-brand");
        click(start, R.id.btn_ok);
        waitForToast(string(start, R.string.unbound_device_tips));
        assertNull(shadowOf(start).peekNextStartedActivity());
        assertEquals("", LoginPrefs.getLoginPref("deviceIcon", ""));
    }

    @Test
    public void exitOnClauseClosesTheApp() {
        LoginPrefs.putLoginPref("isClause", true);
        StartActivity start = open(StartActivity.class);
        ClauseResponseActivity clause = follow(start, ClauseResponseActivity.class);
        // Back is ignored on the clause screen, which leaves exit as the only way out.
        clause.onBackPressed();
        assertFalse(clause.isFinishing());

        // Killed processes are cleared first, so wasKilled below reflects only this exit.
        ShadowProcess.clearKilledProcesses();
        clause.findViewById(R.id.txt_exit).performClick();
        assertTrue(clause.isFinishing());
        assertTrue(start.isFinishing());
        // Exit finishes both screens at once. The process kill happens on the main looper, so
        // idling it for 250 ms lets the kill run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void linksOpenTheAgreementAndThePolicy() {
        LoginActivity login = open(LoginActivity.class);
        TextView clause = login.findViewById(R.id.txt_clause);
        // The clause text must hold exactly two clickable spans. The first opens "Privacy Policy"
        // and the second "User Agreement".
        ClickableSpan[] links = ((Spanned) clause.getText()).getSpans(0, clause.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(clause);
        WebActivity agreement = follow(login, WebActivity.class);
        assertEquals("Privacy Policy", agreement.getIntent().getStringExtra("title"));
        WebView page = agreement.findViewById(R.id.activity_web);
        // The page URL is set after the screen opens, so the test polls for it. The privacy page
        // comes from the cloud's base URL with a lang query, and the other from a service_ page
        // named in lowercase letters.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(cloud.baseUrl() + "/policy/privacy.html?lang="));

        links[1].onClick(clause);
        WebActivity policy = follow(login, WebActivity.class);
        assertEquals("User Agreement", policy.getIntent().getStringExtra("title"));
        WebView policyPage = policy.findViewById(R.id.activity_web);
        waitFor(() -> shadowOf(policyPage).getLastLoadedUrl() != null);
        assertTrue(shadowOf(policyPage).getLastLoadedUrl().matches(".*/policy/service_[a-z]*\\.html"));
    }
}

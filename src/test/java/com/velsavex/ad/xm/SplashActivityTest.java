/*
 * Drives SplashActivity end to end in Robolectric against a local HTTP server that serves the
 * remote ad params. It covers remote config, permission requests, the consent dialog, splash slot
 * fallback and the final switch to MainActivity. Each test waits with runUntil, which alternates
 * real sleeps for background threads with virtual main-looper time. It then asserts that
 * MainActivity starts exactly once and that the splash finishes.
 */
package com.velsavex.ad.xm;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.jni.TestConfig;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.RenderFailingTemplateAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private HttpServer server;
    /**
     * The server reads this field through a supplier, so a test may assign it before starting the
     * activity and the served JSON follows.
     */
    private String remoteParams;

    @Before
    public void setUp() throws Exception {
        remoteParams = new String(Files.readAllBytes(Paths.get("stubs/ad_param.json")), StandardCharsets.UTF_8);
        server = TestConfig.serveAdParams(() -> remoteParams);
        // commit writes synchronously, so the value is in place before any activity reads it. The
        // consent-dialog test sets it false to get the dialog; true here keeps the dialog out of
        // the other tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", Context.MODE_PRIVATE).edit().putBoolean("isMarried", true).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Runs up to 300 rounds of a 10 ms real sleep plus 100 ms of main-looper time, about 3 s real
     * and 30 s virtual. It returns quietly on timeout and leaves the failure to the caller's
     * asserts.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static SplashActivity startAndWaitForMain(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitForMain(splash);
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static void waitForMain(SplashActivity splash) throws InterruptedException {
        // peek leaves the intent queued; getNextStartedActivity then consumes it, so a later null
        // check sees only starts made after this one.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    private static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void flowGoesFromRemoteConfigThroughTheSplashAdToTheMainActivityOnce() throws Exception {
        grantPermissions();
        SplashActivity splash = startAndWaitForMain(null);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        // Five more seconds of looper time must start nothing else, which would catch a second
        // path to MainActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void permissionsAreNotAskedPastTheRemoteCount() throws Exception {
        remoteParams = "{\"request_permissions_count\": 1}";
        // No permissions are granted, yet with the stored count already at the remote limit of 1,
        // no request is made and the game still opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("request_permissions_count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
        SplashActivity splash = startAndWaitForMain(null);
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionIsCountedAndTheGameStillOpens() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without grantPermissions the splash requests both permissions. The test answers with
        // denials and expects the stored count to reach 1 before MainActivity starts.
        runUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        splash.onRequestPermissionsResult(0x400, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, splash.getRequestPermissionsCount());
        waitForMain(splash);
    }

    @Test
    public void splashConfigsFallThroughFailingSlotsToTheNext() throws Exception {
        grantPermissions();
        // The test expects the first two slots to fail and the third, a template, to be shown.
        TestConfig.put("splash_configs", "[{\"type\":\"default\",\"id\":\"\"},{\"type\":\"native\",\"id\":\"\"},{\"type\":\"template\",\"id\":\"splash-template-1\"}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> splash.findViewById(R.id.splash_ad_view) != null && ((ViewGroup) splash.findViewById(R.id.splash_ad_view)).getChildCount() > 0);
        View template = (View) splash.findViewById(R.id.splash_ad_view).getParent();
        assertEquals(View.VISIBLE, template.getVisibility());
        // While the template ad is on screen, MainActivity must not start yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitForMain(splash);

        // Second part: a template ad whose load returns an ad that fails to render must still lead
        // to MainActivity once, with nothing further in the next six seconds.
        NativeTemplateSplashAd failing = new NativeTemplateSplashAd(splash, "splash-template-1", 1);
        // Overriding load without calling super replaces the request with an immediate callback.
        failing.mAdTemplate = new MMAdTemplate(splash, "splash-template-1") {
            @Override
            public void load(MMAdConfig config, TemplateAdListener listener) {
                listener.onTemplateAdLoaded(Collections.singletonList(new RenderFailingTemplateAd("splash-template-1")));
            }
        };
        failing.showAd();
        waitForMain(splash);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void remoteNativeSplashShowsTheNativeSplashAdOfTheConfiguredId() throws Exception {
        grantPermissions();
        // Remote show_native_splash true selects the native splash. The test expects the title to
        // read "Ad " plus the slot id, and the app version and icon to be filled.
        remoteParams = "{\"show_native_splash\": true}";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> splash.findViewById(R.id.title) != null);
        assertEquals("Ad native-splash-1", ((TextView) splash.findViewById(R.id.title)).getText().toString());
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.app_icon)).getDrawable());
        splash.findViewById(R.id.splash_skip_btn).performClick();
        waitForMain(splash);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A second splash must inflate its own views: the title's context is the new activity, not
        // the first one.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> again.findViewById(R.id.title) != null);
        assertSame(again, again.findViewById(R.id.title).getContext());
    }

    @Test
    public void reopenedConsentDialogEndsTheThreadOfTheClosedOne() throws Exception {
        grantPermissions();
        // With isMarried false the consent dialog appears. The clicks decline, close the follow-up
        // view, then accept, after which only one thread may still be inside showDialogYsxy.
        RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", Context.MODE_PRIVATE).edit().putBoolean("isMarried", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        clickInDialog(R.id.userText, R.id.dialog_no);
        clickInDialog(R.id.close_check_out, R.id.close_check_out);
        clickInDialog(R.id.userText, R.id.dialog_yes);
        runUntil(() -> dialogThreads() == 1);
        assertEquals(1, dialogThreads());
        waitForMain(splash);
    }

    // clicks on the dialog's own thread once a showing dialog holds the view shownId
    private static void clickInDialog(int shownId, int id) throws InterruptedException {
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(shownId) != null);
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        view.post(view::performClick);
    }

    /**
     * Counts live threads whose current stack contains a method named showDialogYsxy, so a thread
     * left waiting by the closed dialog would raise the count to 2.
     */
    private static long dialogThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getMethodName().equals("showDialogYsxy"))).count();
    }

    @Test
    public void splashConfigsEndPastTheLastSlot() throws Exception {
        grantPermissions();
        // The one slot is expected to fail and leaves no slot to fall to, so MainActivity opens
        // with no splash_ad view.
        TestConfig.put("splash_configs", "[{\"type\":\"native\",\"id\":\"\"}]");
        SplashActivity splash = startAndWaitForMain(null);
        assertNull(splash.findViewById(R.id.splash_ad));
    }

    @Test
    public void startWithDataOnlyShowsTheSplashAdAndFinishes() throws Exception {
        // Starting with a data extra expects only the splash ad: the activity finishes without
        // starting MainActivity or asking for permissions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("data", "resume");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        runUntil(splash::isFinishing);
        assertTrue(splash.isFinishing());
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}

/*
 * Robolectric tests for the consent dialog that YsxyActivity shows. Each test builds the activity
 * and clicks buttons in whichever AlertDialog was shown last. It then checks four things: the
 * "isMarried" flag in the "ysxy_config" preferences, the SDK init log, the next activity started
 * and whether the activity is finishing. One test serves the remote ad parameters from a local
 * HTTP server, and another presets the flag so that no dialog appears.
 */
package com.velsavex.ad.xm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.jni.TestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YsxyActivityTest {
    /**
     * ShadowAlertDialog tracks only the most recently shown dialog. So after a button replaces one
     * dialog with another, this returns the new one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * performClick runs the listener at once. idle() then runs whatever the click posted to the
     * main looper, such as the SDK init callback that the agree test finds in the log.
     */
    private static void click(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the preferences file and key that the activity writes. It is false until something
     * stores true.
     */
    private static boolean consent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", Context.MODE_PRIVATE).getBoolean("isMarried", false);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so a second
     * call gives the following start or null.
     */
    private static String nextStarted(YsxyActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreeSavesConsentAndGoesToSplash() {
        YsxyActivity activity = Robolectric.buildActivity(YsxyActivity.class).setup().get();
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.select_all).getVisibility());
        click(R.id.dialog_yes);
        assertTrue(consent());
        // The message is matched exactly, including its double space.
        assertTrue(ShadowLog.getLogsForTag("XiaomiAd").stream().anyMatch(log -> log.msg.equals("MiMoNewSdk.init  succes")));
        assertEquals(SplashActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteGameCenterFlagSkipsTheSignInAfterConsent() throws Exception {
        HttpServer server = TestConfig.serveAdParams(() -> "{\"game_center_init\": 1}");
        try {
            YsxyActivity activity = Robolectric.buildActivity(YsxyActivity.class).setup().get();
            // The ad parameters arrive from a background request, so this polls for up to 300 × 10
            // ms = 3 s before clicking.
            for (int i = 0; i < 300 && activity.paramJson == null; i++) Thread.sleep(10);
            // There is no looper idle here, so the SplashActivity start must happen within the
            // click itself.
            dialog().findViewById(R.id.dialog_yes).performClick();
            assertEquals(SplashActivity.class.getName(), nextStarted(activity));
        } finally {
            // Stopping in finally frees the port even when an assertion fails. A delay of 0 stops
            // the server at once.
            server.stop(0);
        }
    }

    @Test
    public void disagreeOpensTheExitDialogWhoseCloseReturnsAndWhoseDisagreeLeaves() {
        YsxyActivity activity = Robolectric.buildActivity(YsxyActivity.class).setup().get();
        click(R.id.dialog_no);
        assertNotNull(dialog().findViewById(R.id.close_check_out));
        click(R.id.close_check_out);
        assertNotNull(dialog().findViewById(R.id.userText));

        // The first dialog_no reopens the exit dialog. The second one is that dialog's own
        // disagree button, which leaves without storing consent or starting anything.
        click(R.id.dialog_no);
        click(R.id.dialog_no);
        assertFalse(consent());
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void alreadyAgreedShowsNoDialog() {
        // commit() writes synchronously, so the activity already sees true when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", Context.MODE_PRIVATE).edit().putBoolean("isMarried", true).commit();
        YsxyActivity activity = Robolectric.buildActivity(YsxyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(SplashActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void linksOpenThePolicyAndTheUserAgreement() {
        YsxyActivity activity = Robolectric.buildActivity(YsxyActivity.class).setup().get();
        click(R.id.text5);
        // The first start is consumed here, so the read below gets the intent from userText.
        assertTrue(page(shadowOf(activity).getNextStartedActivity()).endsWith("index.html"));
        click(R.id.userText);
        assertTrue(page(shadowOf(activity).getNextStartedActivity()).endsWith("agreement_yz.html"));
    }

    /**
     * Creates WebActivity with the intent that was started and returns the URL its WebView was
     * last asked to load.
     */
    private static String page(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }
}

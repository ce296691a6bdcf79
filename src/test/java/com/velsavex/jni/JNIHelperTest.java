/*
 * Robolectric tests covering four areas: JNIHelper's typed reads of the local config,
 * EncryptUtil.aesDecrypt on text encrypted here, AdParamUtil.requestConfig against a loopback
 * HttpServer, and curActivityToActivity. Config values are changed through TestConfig, which
 * parses each value as JSON and puts it straight into JNIHelper.localConfig.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.ad.xm.MainActivity;
import com.velsavex.common.EncryptUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {
    @Test
    public void localConfigTypedReadsAndMissingKey() throws Exception {
        assertEquals("XiaomiAd", JNIHelper.getSdkConfig().adName);
        // The app_id in the SDK config must equal the raw ad_app_id string.
        assertEquals(JNIHelper.getLocalConfigStr("ad_app_id"), JNIHelper.getSdkConfig().app_id);
        assertEquals("com.velsavex.ad.xm.MainActivity", JNIHelper.getLocalConfigStr("main_activity_class_path"));
        assertTrue(JNIHelper.isLocalConfigKey("show_native_splash"));
        assertFalse(JNIHelper.getLocalConfigBool("show_native_splash"));
        // The position ids are stored as a JSON array, so the string value is parsed back to reach
        // its first id.
        assertEquals("native-splash-1", new JSONArray(JNIHelper.getLocalConfigStr("native_splash_pos_id")).getString(0));
        // The text "3" is parsed as a JSON number, and the int read returns 3.
        TestConfig.put("native_banner_delayed_count_close", "3");
        assertEquals(3, JNIHelper.getLocalConfigInt("native_banner_delayed_count_close"));

        // A key that is absent yields defaults rather than errors: "" for strings, false for
        // booleans, 0 for ints.
        assertFalse(JNIHelper.isLocalConfigKey("banner_close_but_size"));
        assertEquals("", JNIHelper.getLocalConfigStr("banner_close_but_size"));
        assertFalse(JNIHelper.getLocalConfigBool("banner_close_but_size"));
        assertEquals(0, JNIHelper.getLocalConfigInt("banner_close_but_size"));
    }

    @Test
    public void aesDecryptReadsWhatWasEncryptedAndRefusesAWrongKey() throws Exception {
        // A 16-byte key gives AES-128 in ECB mode with PKCS5 padding. aesDecrypt has to read this
        // ciphertext once it is Base64.DEFAULT encoded, line breaks included.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
        // The non-ASCII text checks that UTF-8 holds in both directions.
        String encrypted = Base64.encodeToString(cipher.doFinal("https://例子/".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);

        assertEquals("https://例子/", EncryptUtil.aesDecrypt(encrypted, "0123456789abcdef"));
        // With a different 16-byte key, the call is expected to throw rather than return text.
        assertThrows(Exception.class, () -> EncryptUtil.aesDecrypt(encrypted, "fedcba9876543210"));
    }

    @Test
    public void requestConfigGivesTheBodyOrTheFailure() throws Exception {
        HttpServer server = TestConfig.serveAdParams(() -> "{\"game_center_init\":1}");
        try {
            assertEquals("{\"game_center_init\":1}", request());
            // The same server has no context for /missing.json and answers 404, which reaches
            // onFail as 404.
            TestConfig.put("ad_param_url", "\"http://127.0.0.1:" + server.getAddress().getPort() + "/missing.json\"");
            assertEquals("fail 404", request());
        } finally {
            server.stop(0);
        }
        // Nothing listens on loopback port 1, so the connection fails. The test expects onFail(-1)
        // for that case.
        TestConfig.put("ad_param_url", "\"http://127.0.0.1:1/ad_param.json\"");
        assertEquals("fail -1", request());
    }

    /**
     * Turns the callback pair into one string: the body, or "fail" plus the code. result.get waits
     * at most 10 s, then throws TimeoutException if neither callback has fired.
     */
    private static String request() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        AdParamUtil.requestConfig(Robolectric.buildActivity(Activity.class).get(), new AdParamUtil.RequestListener() {
            public void onSuccess(String json) { result.complete(json); }

            public void onFail(int code) { result.complete("fail " + code); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void curActivityToActivityStartsTheNamedActivityAndFinishesTheCurrent() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // The target is named by its fully qualified class name. The call is expected to start it
        // and finish the current activity.
        JNIHelper.curActivityToActivity(current, "com.velsavex.ad.xm.MainActivity");
        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(current.isFinishing());
    }
}

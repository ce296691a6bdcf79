/*
 * Walks through every XiaomiAd call in the order a game would use them and prints each call next
 * to the callbacks it produces. The banner is shown before it is hidden, and each preload comes
 * before its show. The float icon position is set before the icon is shown, because
 * showNativeFloatIcon reads it at call time.
 */
package com.velsavex.ad.xm;

import android.os.Looper;

import com.velsavex.jni.IAdListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part: creates XiaomiAd on MainActivity and calls each ad method, printing what the game receives.
 * Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The constructor reads the configs once, so the slots used below are those present when
        // this line runs.
        XiaomiAd ad = new XiaomiAd(activity, new IAdListeners() {
            public void sendEvent(String key, String value) { System.out.println("game <- sendEvent " + key + " = " + value); }
            public void doComplete(String type) { System.out.println("game <- doComplete " + type); }
            public void doFail(String type, String msg) { System.out.println("game <- doFail " + type + " " + msg); }
        });
        step("showBannerByConfigs(0)", () -> ad.showBannerByConfigs(0));
        step("hideBanner", () -> ad.hideBanner(""));
        step("preLoadIntersitialAdByConfigs(0)", () -> ad.preLoadIntersitialAdByConfigs(0));
        step("showIntersitialAdByConfigs(0)", () -> ad.showIntersitialAdByConfigs(0));
        step("preLoadRewardVideoAdByConfigs(0)", () -> ad.preLoadRewardVideoAdByConfigs(0));
        step("showRewardVideoAdByConfigs(0)", () -> ad.showRewardVideoAdByConfigs(0));
        ad.floatIconPosition = "{\"right\": 20, \"top\": 300}";
        step("showNativeFloatIcon(0)", () -> ad.showNativeFloatIcon(0));
        step("hideNativeFloatIcon(0)", () -> ad.hideNativeFloatIcon(0));
        step("sendToutiaoActive", ad::sendToutiaoActive);
    }

    static void step(String name, Runnable call) {
        System.out.println("== game -> " + name);
        call.run();
        // Advancing one second of main-looper time lets delayed callbacks from this step print
        // before the next step's header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

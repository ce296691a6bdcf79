/*
 * Exercises XiaomiAd against MainActivity with config written through TestConfig, recording
 * callbacks in AdEvents. Each test puts its config before building XiaomiAd, because the
 * constructor reads the slot lists once. It then advances main-looper time with run, so delayed ad
 * callbacks fire before events, views and layout are checked. Several configs place a slot the
 * test expects to fail ahead of a working one, to check fallthrough to the next slot.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.TestConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.BareFeedAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdTest {
    private final AdEvents events = new AdEvents();
    private MainActivity activity;

    /**
     * Builds a fresh activity each time and stores it, so view lookups in a test use the activity
     * of the latest XiaomiAd.
     */
    private XiaomiAd xiaomiAd() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return new XiaomiAd(activity, events);
    }

    private static void run(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Example: slots("native", "", "interstitial-1") gives
     * [{"type":"native","id":""},{"type":"native","id":"interstitial-1"}]. A comma is added once
     * the builder holds more than the opening bracket.
     */
    private static String slots(String type, String... ids) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids) json.append(json.length() > 1 ? "," : "").append("{\"type\":\"").append(type).append("\",\"id\":\"").append(id).append("\"}");
        return json.append("]").toString();
    }

    @Test
    public void bannerIsShownInTheContainer() throws Exception {
        TestConfig.put("banner_configs", slots("default", "banner-1"));
        XiaomiAd ad = xiaomiAd();
        ad.showBannerByConfigs(0);
        // One second of looper time lets the banner load and attach before the checks.
        run(1000);
        assertEquals(1, ad.bannerContainerView.getChildCount());
        assertTrue(ad.isShowBanner);
        assertTrue(events.received.contains(AdEventConfig.key.banner_show_success));
    }

    @Test
    public void failingBannerSlotFallsThroughToTheNext() throws Exception {
        TestConfig.put("banner_configs", "[{\"type\":\"default\",\"id\":\"\"},{\"type\":\"native\",\"id\":\"banner-native-1\"}]");
        XiaomiAd ad = xiaomiAd();
        ad.showBannerByConfigs(0);
        run(1000);
        // Exact order: the default slot's request error, the native slot's request success, the
        // all-shown event, then the native show success.
        assertEquals(Arrays.asList(AdEventConfig.key.banner_request_error, AdEventConfig.key.native_banner_request_success,
                AdEventConfig.key.banner_show_all, AdEventConfig.key.native_banner_show_success), events.received);
        assertEquals("Ad banner-native-1", ((TextView) ad.bannerContainerView.findViewById(R.id.ad_title)).getText().toString());
    }

    @Test
    public void interstitialOfEachTypeIsPreloadedAndShownPastAFailingSlot() throws Exception {
        // Each type pairs with the show event it is expected to send; native shares the default
        // interstitial's event.
        String[][] shown = {{"default", AdEventConfig.key.intersititial_show_success}, {"native", AdEventConfig.key.intersititial_show_success},
                {"template", AdEventConfig.key.native_mb_intersititial_show_success}, {"reward_video", AdEventConfig.key.intersititial_reward_video_show_success}};
        for (String[] type : shown) {
            TestConfig.put("intersititial_configs", slots(type[0], "", "interstitial-1"));
            // Events are cleared and XiaomiAd is rebuilt for each type, so each check sees only
            // that type's slots.
            events.received.clear();
            XiaomiAd ad = xiaomiAd();
            ad.preLoadIntersitialAdByConfigs(0);
            run(100);
            ad.showIntersitialAdByConfigs(0);
            run(100);
            assertTrue(type[0] + " " + events.received, events.received.contains(type[1]));
        }
    }

    @Test
    public void rewardVideoCompletesForTheGameAndFailsWhenNoSlotCanShow() throws Exception {
        // Three cases. A failing slot followed by a working one completes. A lone failing slot
        // reports a request error, then failure. A working slot whose show fails reports a show
        // error, then failure.
        TestConfig.put("reward_video_pos_id", "[\"\", \"reward-video-1\"]");
        XiaomiAd ad = xiaomiAd();
        ad.preLoadRewardVideoAdByConfigs(0);
        run(100);
        ad.showRewardVideoAdByConfigs(0);
        run(100);
        assertTrue(events.received.contains("complete Video"));

        TestConfig.put("reward_video_pos_id", "[\"\"]");
        events.received.clear();
        ad = xiaomiAd();
        ad.preLoadRewardVideoAdByConfigs(0);
        run(100);
        ad.showRewardVideoAdByConfigs(0);
        // Index 0 is in range here, so "fail Video" comes through the slot itself, not through
        // XiaomiAd's out-of-range doFail.
        assertEquals(Arrays.asList(AdEventConfig.key.video_request_error, "fail Video"), events.received);

        TestConfig.put("reward_video_pos_id", "[\"reward-video-1\"]");
        ad = xiaomiAd();
        ad.preLoadRewardVideoAdByConfigs(0);
        run(100);
        // Replaced after preload so the show goes to this stub, which keeps the listener and
        // answers showAd with an error.
        ad.rewardVideoAds.get(0)._mmRewardVideoAd = new MMRewardVideoAd() {
            private RewardVideoAdInteractionListener listener;

            @Override
            public void setInteractionListener(RewardVideoAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showAd(Activity activity) {
                listener.onAdError(this, new MMAdError(-1, "show failed"));
            }
        };
        // Cleared after preload, so only the show's events are compared.
        events.received.clear();
        ad.showRewardVideoAdByConfigs(0);
        assertEquals(Arrays.asList(AdEventConfig.key.video_show_error, "fail Video"), events.received);
    }

    @Test
    public void floatIconIsPlacedFromTheDesignSizeAndHidden() {
        XiaomiAd ad = xiaomiAd();
        // With a 1000 by 2000 design size, left 100 and bottom 400 scale to a tenth of the screen
        // width and a fifth of its height. For example, at 1080 pixels wide the left margin is
        // 108.
        ad.floatIconPosition = "{\"winSizeWidth\": 1000, \"winSizeHeight\": 2000, \"left\": 100, \"bottom\": 400}";
        ad.showNativeFloatIcon(0);
        run(100);
        View icon = (View) activity.findViewById(R.id.native_close).getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(width / 10, params.leftMargin);
        assertEquals(height / 5, params.bottomMargin);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Hiding must make the icon INVISIBLE rather than remove it.
        ad.hideNativeFloatIcon(0);
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void floatIconsTakeClicksOnTheirOwnViewAndShowAnAdWithoutImages() throws Exception {
        // Two icon slots with click refresh on; the second icon is taken as the newest child of
        // the content view.
        TestConfig.put("float_icon_pos_id", "[\"float-icon-1\", \"float-icon-2\"]");
        TestConfig.put("float_icon_click_refresh", "true");
        XiaomiAd ad = xiaomiAd();
        ad.showNativeFloatIcon(0);
        run(100);
        View first = (View) activity.findViewById(R.id.native_close).getParent();
        ad.showNativeFloatIcon(1);
        run(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View second = content.getChildAt(content.getChildCount() - 1);
        ad.showNativeFloatIcon(0);
        run(100);
        ad.hideNativeFloatIcon(0);
        // After the first icon is hidden, a click on the second icon's media must not bring the
        // first one back.
        second.findViewById(R.id.ad_media).performClick();
        run(100);
        assertEquals(View.INVISIBLE, first.getVisibility());

        // Puts a bare feed ad into the private field by reflection; createMediumAdView must not
        // throw for an ad with no images.
        Field feedAd = NativeFloatIconAd.class.getDeclaredField("_feead");
        feedAd.setAccessible(true);
        feedAd.set(ad.nativeFloatIconAds.get(0), new BareFeedAd("float-icon-1"));
        ad.nativeFloatIconAds.get(0).createMediumAdView();
    }

    @Test
    public void nativeInterstitialCallClickReachesTheAdAndCloseHidesIt() throws Exception {
        TestConfig.put("intersititial_configs", slots("native", "interstitial-native-1"));
        XiaomiAd ad = xiaomiAd();
        // callClick must reach the shown ad and report a click, and the close button must detach
        // the ad's background view.
        ad.intersititialAdEntities.get(0).loadAndShowAd();
        run(100);
        ad.intersititialAdEntities.get(0).callClick();
        assertTrue(events.received.contains(AdEventConfig.key.intersititial_click_success));
        View shown = (View) activity.findViewById(R.id.background);
        activity.findViewById(R.id.native_banner_close1).performClick();
        assertNull(shown.getParent());
    }

    @Test
    public void nativeBannerCloseButtonChangesSizeEveryNthShow() throws Exception {
        XiaomiAd ad = xiaomiAd();
        // Without native_banner_delayed_count_close the check is false. With it set to 2, a banner
        // built afterwards is checked for counts 0 to 6 and must answer true only at 3 and 6.
        assertFalse(new NativeSelfRenderBannerAd(ad, activity, "banner-native-1", 0).checkChangeButSize());
        TestConfig.put("native_banner_delayed_count_close", "2");
        NativeSelfRenderBannerAd banner = new NativeSelfRenderBannerAd(ad, activity, "banner-native-1", 0);
        boolean[] changes = new boolean[7];
        // The loop drives XiaomiAd's shared show counter directly, and the banner reads that
        // counter.
        for (ad.nativeBannerAdShowCount = 0; ad.nativeBannerAdShowCount < 7; ad.nativeBannerAdShowCount++) {
            changes[ad.nativeBannerAdShowCount] = banner.checkChangeButSize();
        }
        assertArrayEquals(new boolean[]{false, false, false, true, false, false, true}, changes);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideRoundTransformRoundsTheCorners() {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap result = new GlideRoundTransform().transform(new BitmapPoolAdapter(), source, 20, 20);
        assertEquals(20, result.getWidth());
        assertEquals(20, result.getHeight());
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(0, Color.alpha(result.getPixel(19, 19)));
        assertEquals(Color.RED, result.getPixel(10, 10));
    }
}

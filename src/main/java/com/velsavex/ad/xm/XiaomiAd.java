/*
 * Builds the game's ad slots from local config arrays and routes the game's index-based calls to
 * them. The constructor first attaches a container at the bottom center of the activity. It then
 * reads the banner, interstitial, reward video and float icon configs and creates one entry per
 * array element, handing each ad this instance, its id and its position. Later show, preload and
 * hide calls pick an entry by index and delegate to it. An index past the end is ignored, except
 * for reward video, where the game is told through doFail.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.IAdListeners;
import com.velsavex.jni.JNIHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小米广告入口：游戏在自己的Activity上创建，按本地配置的广告位依次轮询展示
 */
public class XiaomiAd {
    // 本应用在自己的开屏前没有小米开屏
    public static boolean miSplashEnd = true;
    /**
     * The game's callbacks; this class also uses them directly to report a reward video request
     * that has no slot.
     */
    public IAdListeners _iAdListeners;
    /**
     * Attached once in the constructor; hideBanner removes its children but leaves the container
     * itself attached.
     */
    public FrameLayout bannerContainerView;
    public boolean isShowBanner = false;
    public long _closeBannerTime = 0;
    public int nativeBannerAdTotalShowCount = 0;
    public int nativeBannerAdShowCount = 0;
    // Banner宽高，单位dp
    public int st_banner_width = 340;
    public int st_banner_height = 100;
    // 悬浮图标位置，按设计尺寸传入的JSON
    public String floatIconPosition = "{}";

    /**
     * Each list keeps config order, so an index passed by the game equals the element's position
     * in its config array.
     */
    public List<BannerAdEntity> bannerAdEntities = new ArrayList<>();
    public List<IntersititialAdEntity> intersititialAdEntities = new ArrayList<>();
    public List<RewardVideoAd> rewardVideoAds = new ArrayList<>();
    public List<NativeFloatIconAd> nativeFloatIconAds = new ArrayList<>();

    public XiaomiAd(Activity activity, IAdListeners listeners) {
        _iAdListeners = listeners;
        bannerContainerView = new FrameLayout(activity);
        // WRAP_CONTENT with bottom and horizontal-center gravity keeps the container at the bottom
        // middle of the screen, sized by the banner it holds.
        activity.addContentView(bannerContainerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        try {
            JSONArray banners = configArray("banner_configs");
            for (int i = 0; i < banners.length(); i++) {
                JSONObject config = banners.getJSONObject(i);
                BannerAdEntity entity = new BannerAdEntity();
                entity.type = config.getString("type");
                String id = config.getString("id");
                // An unknown type matches no case, yet the entity is still added with only its
                // type set, which keeps indices aligned with the config array.
                switch (entity.type) {
                    case "default":
                        entity.defaultBannerAd = new DefaultBannerAd(this, activity, id, i);
                        break;
                    case "native":
                        entity.nativeSelfRenderBannerAd = new NativeSelfRenderBannerAd(this, activity, id, i);
                        break;
                    case "template":
                        entity.nativeTemplateBannerAd = new NativeTemplateBannerAd(this, activity, id, i);
                        break;
                }
                bannerAdEntities.add(entity);
            }
            JSONArray intersititials = configArray("intersititial_configs");
            for (int i = 0; i < intersititials.length(); i++) {
                JSONObject config = intersititials.getJSONObject(i);
                IntersititialAdEntity entity = new IntersititialAdEntity();
                entity.type = config.getString("type");
                String id = config.getString("id");
                switch (entity.type) {
                    case "default":
                        entity.defaultInterstitalAd = new DefaultInterstitalAd(activity, this, id, i);
                        break;
                    case "native":
                        entity.nativeInterstitialAd = new NativeSelfRenderIntersititialAd(this, activity, id, i);
                        break;
                    case "template":
                        entity.nativeTemplateIntersititialAd = new NativeTemplateIntersititialAd(this, activity, id, i);
                        break;
                    case "reward_video":
                        entity.interstitialRewardVideoAd = new InterstitialRewardVideoAd(this, activity, id, i);
                        break;
                }
                intersititialAdEntities.add(entity);
            }
            // Reward video and float icon configs are plain arrays of id strings, not type/id
            // objects.
            JSONArray videoIds = configArray("reward_video_pos_id");
            for (int i = 0; i < videoIds.length(); i++) {
                rewardVideoAds.add(new RewardVideoAd(this, activity, videoIds.getString(i), i));
            }
            JSONArray iconIds = configArray("float_icon_pos_id");
            for (int i = 0; i < iconIds.length(); i++) {
                nativeFloatIconAds.add(new NativeFloatIconAd(this, activity, iconIds.getString(i), i));
            }
        } catch (Exception e) {
            // Any parse error stops reading at that point. Entries already added remain and the
            // later lists stay empty, so the matching calls do nothing, and reward video shows
            // report doFail.
            e.printStackTrace();
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "XiaomiAd 广告位配置错误：" + e.getMessage());
        }
    }

    /**
     * A missing key yields an empty array, so its loop adds nothing. A present value is parsed
     * from its JSON text, and text that is not an array throws into the constructor's catch.
     */
    private static JSONArray configArray(String key) throws Exception {
        return JNIHelper.isLocalConfigKey(key) ? new JSONArray(JNIHelper.getLocalConfigStr(key)) : new JSONArray();
    }

    public void showBannerByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showBannerByConfigs #index=" + index);
        if (index < bannerAdEntities.size()) {
            bannerAdEntities.get(index).showAd();
        }
    }

    /**
     * The type argument is not consulted; every child of the container is removed.
     */
    public void hideBanner(String type) {
        bannerContainerView.removeAllViews();
    }

    public void preLoadIntersitialAdByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "preLoadIntersitialAdByConfigs #index=" + index);
        if (index < intersititialAdEntities.size()) {
            intersititialAdEntities.get(index).preLoad();
        }
    }

    public void showIntersitialAdByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showIntersitialAdByConfigs #index=" + index);
        if (index < intersititialAdEntities.size()) {
            intersititialAdEntities.get(index).showAd();
        }
    }

    public void preLoadRewardVideoAdByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "preLoadRewardVideoAdByConfigs #index=" + index);
        if (index < rewardVideoAds.size()) {
            rewardVideoAds.get(index).preLoadAd();
        }
    }

    /**
     * Example: with one reward id configured, index 0 shows that ad, while index 1 reports
     * doFail("Video", ...) to the game.
     */
    public void showRewardVideoAdByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showRewardVideoAdByConfigs #index=" + index);
        if (index < rewardVideoAds.size()) {
            rewardVideoAds.get(index).showAd();
        } else {
            _iAdListeners.doFail("Video", "暂无可播放的激励视频");
        }
    }

    /**
     * Reads floatIconPosition at call time, so the game must set it before calling this.
     */
    public void showNativeFloatIcon(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeFloatIcon #index=" + index + " #position=" + floatIconPosition);
        if (index < nativeFloatIconAds.size()) {
            nativeFloatIconAds.get(index).showAd(floatIconPosition);
        }
    }

    public void hideNativeFloatIcon(int index) {
        if (index < nativeFloatIconAds.size()) {
            nativeFloatIconAds.get(index).hideNativeAd();
        }
    }

    /**
     * Sends event user_active with event_type user_click_insert_ad through
     * JNIHelper.doOnEventObject, which only logs it.
     */
    public void sendToutiaoActive() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("event_type", "user_click_insert_ad");
        JNIHelper.doOnEventObject("user_active", info);
    }
}

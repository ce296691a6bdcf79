/*
 * Wraps one full-screen interstitial slot of the mediation SDK and works with the owning XiaomiAd,
 * which walks a list of slots by index. The constructor creates the SDK object and an MMAdConfig
 * sized for the orientation at that moment. loadAd requests an ad and, on success, stores it and
 * sets isReady. showAd uses up a ready ad and clears isReady. If no ad is ready, or rendering
 * fails, the owner is asked to show slot index + 1; a load failure instead asks it to preload slot
 * index + 1, and closing a shown ad restarts preloading from slot 0.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

import java.util.HashMap;
import java.util.Map;

public class DefaultInterstitalAd {
    private int _index = 0;
    private Activity _actity = null;
    private String adId = "";
    /**
     * Ad from the last successful load; read by showAd only while isReady is true.
     */
    MMFullScreenInterstitialAd _mmInterstitialAd = null;
    MMAdFullScreenInterstitial mHorInterstitialAd = null;
    /**
     * True from a successful load until the next showAd call or load error.
     */
    private boolean isReady = false;
    private boolean isPreload = false;
    public boolean isLoop = false;
    XiaomiAd _xiaomiAd;

    MMAdConfig adConfig;

    public DefaultInterstitalAd(Activity activity, XiaomiAd xiaomiAd, String adId, int _index) {
        this._index = _index;
        this._actity = activity;
        this._xiaomiAd = xiaomiAd;
        this.adId = adId;
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "initInterstitialAd  #index=" + this._index + " #id=" + adId);
        mHorInterstitialAd = new MMAdFullScreenInterstitial(_actity.getApplication(), adId);
        mHorInterstitialAd.onCreate();

        // The config is built once, so the orientation at construction time fixes the requested
        // image size for every later load.
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = 450;
        adConfig.viewHeight = 300;
        // Only exact portrait gets a 1080x1920 image and vertical video; every other orientation
        // value, including reverse or sensor ones, gets 1920x1080 horizontal.
        if (JNIHelper.getScreenOrientation(_actity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        } else {
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        }
        adConfig.setInsertActivity(_actity);
    }

    /**
     * Skips the request when an ad is already held, so repeated preloads keep a ready ad;
     * otherwise it does what loadAd does.
     */
    public void preLoadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  preLoadAd  #index=" + this._index + " #id=" + adId + " #mInterstitialAd.isAdReady()=" + isReady);
        isPreload = true;
        isLoop = true;
        if (!isReady)
            loadAd();
    }

    /**
     * Requests without checking isReady: if an ad is already ready, a successful reply replaces it
     * and a failed one clears the flag.
     */
    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  loadAd  #index=" + this._index + " #id=" + adId);
        // The request is reported twice, to the native side through JNIHelper and to the owner's
        // listeners.
        JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_request, AdEventConfig.intersititial_request);

        mHorInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_request_success, AdEventConfig.intersititial_request_success);
                // The ad is stored before the flag is raised, and showAd relies on this to find a
                // non-null ad.
                _mmInterstitialAd = mmFullScreenInterstitialAd;
                isReady = true;
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onFullScreenInterstitialAdLoadError  #index=" + _index + " #id=" + adId + "#adId=" + adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_request_error, AdEventConfig.intersititial_request_error + "#adId=" + adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                isReady = false;
                // A failed load moves the owner's preload chain on; for example, slot 2 failing
                // asks for slot 3.
                _xiaomiAd.preLoadIntersitialAdByConfigs(_index + 1);
            }
        });
    }

    public void hideAd() {

    }

    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  showAd  #index=" + this._index + " #id=" + adId + " #isReady=" + isReady);
        // isReady is cleared before showing, so each loaded ad is shown at most once, and a second
        // showAd with no new load falls through to the next slot.
        if (isReady == true) {
            isReady = false;
            _mmInterstitialAd.showAd(_actity);
            _mmInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onAdShown  #index=" + _index + " #id=" + adId + " #isReady=" + isReady);

                    // The activation event goes out only when the local config holds the key and
                    // its boolean is true, and this is checked on every show.
                    if (JNIHelper.isLocalConfigKey("insert_ad_first_show_active") && JNIHelper.getLocalConfigBool("insert_ad_first_show_active")) {
                        Map<String, Object> info = new HashMap<String, Object>();
                        info.put("event_type", "insert_ad_first_show");
                        JNIHelper.doOnEventObject("user_active", info);
                    }
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_success, AdEventConfig.intersititial_show_success);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onAdClicked  #index=" + _index + " #id=" + adId + " #isReady=" + isReady);
                    // Click activation follows the same key-present-and-true rule with its own key
                    // and is sent through the owner.
                    if (JNIHelper.isLocalConfigKey("user_click_insert_ad_active") && JNIHelper.getLocalConfigBool("user_click_insert_ad_active")) {
                        _xiaomiAd.sendToutiaoActive();
                    }
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_click_success, AdEventConfig.intersititial_click_success);

                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onAdVideoComplete  #index=" + _index + " #id=" + adId);
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onAdClosed  #index=" + _index + " #id=" + adId);
                    // After a close, preloading restarts from the first slot so the next show can
                    // start from slot 0 again.
                    _xiaomiAd.preLoadIntersitialAdByConfigs(0);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onAdVideoSkipped  #index=" + _index + " #id=" + adId);
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏  onAdRenderFail  #index=" + _index + " #id=" + adId + " #adId=" + adId + " #code=" + code + " #msg=" + msg);
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_error, AdEventConfig.intersititial_show_error + " #adId=" + adId + " #code=" + code + " #msg=" + msg);
                    // A render failure tries the next slot's show at once; this ad is already used
                    // up, because isReady was cleared before showing.
                    _xiaomiAd.showIntersitialAdByConfigs(_index + 1);
                }
            });
        } else {
            // No ad is ready, so the show passes down the list; for example, slot 0 not loaded
            // hands the show to slot 1.
            _xiaomiAd.showIntersitialAdByConfigs(_index + 1);
        }
    }
}

/*
 * Wraps one Xiaomi mediation template ad unit as an interstitial that sits at position index in a
 * fallback chain run by the owning XiaomiAd. The constructor overlays a full-screen layer with a
 * centered container on the activity and points the ad config at it, so a loaded template renders
 * there. preLoadAd and loadAd fetch one ad and set isReady, and showAd displays it or, with
 * nothing ready, passes the show request to index + 1. Load and show failures likewise move on to
 * index + 1, and closing a shown ad restarts preloading from index 0.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.List;

 public class NativeTemplateIntersititialAd {
    /**
     * Owner that drives the fallback chain and holds _iAdListeners, through which every load,
     * show, click and close event is reported.
     */
    private XiaomiAd _xiaomi = null;
    /**
     * Position of this ad unit in the owner's chain; failures hand over to index + 1.
     */
    int index = 0;
    Activity mActivity = null;
    /**
     * True only between a successful load that kept an ad and the next showAd call, which clears
     * it.
     */
    boolean isReady = false;
    /**
     * The single kept ad; a newer load destroys it before replacing it.
     */
    MMTemplateAd templateAd;
    String _adId;
    MMAdTemplate mAdTemplate;
    MMAdConfig adConfig;
    RelativeLayout containerLayout;

    public NativeTemplateIntersititialAd(XiaomiAd xiaomi, Activity act, String adId, int idx) {
        _xiaomi = xiaomi;
        mActivity = act;
        _adId = adId;
        index = idx;

        // Must run before the config is built, because setTemplateContainer below uses
        // containerLayout, which is null until initAdView assigns it.
        initAdView();

        mAdTemplate = new MMAdTemplate(mActivity.getApplication(), adId);
        mAdTemplate.onCreate();
        adConfig = new MMAdConfig();
        // Requests 1920 x 1080 images (960 * 2 by 540 * 2), a portrait full-screen size.
        adConfig.imageHeight = 960 * 2;
        adConfig.imageWidth = 540 * 2;
        adConfig.setTemplateContainer(containerLayout);
    }

    public void initAdView() {
        // Each call adds another full-screen layer to the activity's content, so it is meant to
        // run once per instance, from the constructor.
        RelativeLayout mLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(mLayout, containerLayoutParams);

        containerLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams relativeLayoutParams = null;
        // Any orientation other than portrait gets a fixed 340 dp width so the ad does not stretch
        // across a wide screen; portrait wraps the content.
        if (JNIHelper.getScreenOrientation(mActivity) != Configuration.ORIENTATION_PORTRAIT) // 横屏
            relativeLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mActivity, 340), RelativeLayout.LayoutParams.WRAP_CONTENT);
        else
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the container inside the full-screen layer, so the ad appears in the middle of
        // the screen.
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayout.addView(containerLayout, relativeLayoutParams);
    }

    /**
     * Skips loading while an ad is already waiting, so a ready ad is not discarded by a second
     * load.
     */
    public void preLoadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生模版插屏" + "  preLoadAd  #index=" + index + " #id=" + _adId + " #isReady=" + isReady);
        if (isReady) return;
        loadAd();
    }

    /**
     * Loads unconditionally; callers that must keep a ready ad should go through preLoadAd
     * instead.
     */
    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生模版插屏" + "  loadAd  #index=" + index + " #id=" + _adId + " #isReady=" + isReady);
        _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_request, AdEventConfig.native_mb_intersititial_request);
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                // The request-success event is sent even when the list turns out empty and the
                // chain moves on.
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_request_success, AdEventConfig.native_mb_intersititial_request_success);
                if (list != null && list.size() > 0) {
                    // Destroys the previous ad before taking the first entry of the new list; any
                    // further entries are not kept.
                    if (templateAd != null) templateAd.destroy();
                    templateAd = list.get(0);
                    isReady = true;
                } else {
                    // An empty or null result counts as a failure, so preloading continues with
                    // the next unit in the chain.
                    _xiaomi.preLoadIntersitialAdByConfigs(index + 1);
                }

            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onTemplateAdLoadError #index=" + index + " #adId=" + _adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_request_error, AdEventConfig.native_mb_intersititial_request_error + " #id=" + _adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                _xiaomi.preLoadIntersitialAdByConfigs(index + 1);
            }
        });
    }

    /**
     * With no ad ready, the show request falls through to index + 1 instead of waiting for a load.
     */
    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生模版插屏" + "  showAd  #index=" + index + " #id=" + _adId + " #isReady=" + isReady);
        if (!isReady) {
            _xiaomi.showIntersitialAdByConfigs(index + 1);
            return;
        }
        // Cleared before showing so the same ad cannot be shown twice and the next preLoadAd will
        // load a fresh one.
        isReady = false;
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_request_success, AdEventConfig.native_mb_intersititial_request_success);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onAdLoaded #index=" + index + " #adId=" + _adId);
            }

            @Override
            public void onAdRenderFailed() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onAdRenderFailed #index=" + index + " #adId=" + _adId);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_show_error, AdEventConfig.native_mb_intersititial_show_error + " #msg=" + "onAdRenderFailed");
                // A render failure after isReady was cleared leaves this unit empty and lets the
                // next unit try to show.
                _xiaomi.showIntersitialAdByConfigs(index + 1);
            }

            @Override
            public void onError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onError #index=" + index + " #adId=" + _adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_show_error, AdEventConfig.native_mb_intersititial_show_error + " #adId=" + _adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                _xiaomi.showIntersitialAdByConfigs(index + 1);
            }

            @Override
            public void onAdShow() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onAdShow #index=" + index + " #adId=" + _adId);
                // Counts a shown interstitial in the shared total as well as under this ad type's
                // own event.
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_show_success, AdEventConfig.native_mb_intersititial_show_success);
            }

            @Override
            public void onAdClicked() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onAdClicked #index=" + index + " #adId=" + _adId);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_click_success, AdEventConfig.native_mb_intersititial_click_success);
            }

            @Override
            public void onAdDismissed() {
                // Restarts preloading from the first unit of the chain once the user closes the
                // ad, so the highest-priority unit gets the next chance.
                _xiaomi.preLoadIntersitialAdByConfigs(0);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_close, AdEventConfig.native_mb_intersititial_close);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateIntersititialAd onAdDismissed #index=" + index + " #adId=" + _adId);

            }
        });
    }
}

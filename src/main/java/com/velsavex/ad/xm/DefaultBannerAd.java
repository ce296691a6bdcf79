/*
 * Loads and shows one banner slot through the mediation SDK's MMAdBanner, then hands control back
 * to the owning XiaomiAd so it can move along its list of slots. showAd starts a load. On success,
 * the previous MMBannerAd is destroyed and the first returned ad replaces it. After 500 ms the
 * container is resized, the owner's hideBanner is called and the new ad is shown. A shown banner
 * asks the owner for slot index + 1 after a further 5 seconds, and a failed load asks for it at
 * once. Outcomes are reported through the owner's listeners and written into its shared
 * isShowBanner and _closeBannerTime fields.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.List;

public class DefaultBannerAd {
    private XiaomiAd _xiaomi = null;
    /**
     * Position of this slot in the owner's list; callbacks pass index + 1 to move on to the next
     * slot.
     */
    int index = 0;
    Activity mActivity = null;
    String _adId;

    /**
     * Most recently loaded banner; destroyed and replaced on each successful load.
     */
    MMBannerAd mBannerAd;
    MMAdBanner mAdBanner;

    public DefaultBannerAd(XiaomiAd xiaomiAd, Activity mActivity, String adId, int _index) {
        this._xiaomi = xiaomiAd;
        this.mActivity = mActivity;
        this._adId = adId;
        this.index = _index;
        // The SDK banner is built from the Application, and onCreate runs once here before any
        // load.
        mAdBanner = new MMAdBanner(mActivity.getApplication(), _adId);
        mAdBanner.onCreate();
    }


    /**
     * Reuses the owner's container LayoutParams, so the container must already have params.
     * Landscape gets a fixed 340 dp width, converted to pixels by DensityUtil; any other
     * orientation wraps its content, and height always wraps.
     */
    public void setAdView() {
        ViewGroup.LayoutParams params = this._xiaomi.bannerContainerView.getLayoutParams();
        if (JNIHelper.getScreenOrientation(this.mActivity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            params.width = DensityUtil.dip2px(mActivity, 340);
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this._xiaomi.bannerContainerView.setLayoutParams(params);
    }


    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner showAd #index=" + index + " #adId=" + _adId);
        // A fresh config is built on every call: a fixed 640x320 image request and a 600x90 view,
        // placed into the owner's shared container.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerActivity(this.mActivity);
        adConfig.setBannerContainer(this._xiaomi.bannerContainerView);
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner onBannerAdLoaded #index=" + index + " #adId=" + _adId);
                // A null or empty result list is ignored: no event is sent and no next slot is
                // requested.
                if (ads != null && ads.size() > 0) {
                    // The old banner is destroyed before the field is overwritten, since no other
                    // reference to it is kept here.
                    if (mBannerAd != null) {
                        mBannerAd.destroy();
                    }

                    mBannerAd = ads.get(0);
                    if (mBannerAd != null) {
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must arrive on a Looper thread; resize, hide and show then run together
                        // 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAdView();
                                _xiaomi.hideBanner("");
                                mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                                    @Override
                                    public void onAdShow() {
                                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner onAdShow #index=" + index + " #adId=" + _adId);
                                        // Marks on the owner that a banner is on screen; click,
                                        // render failure and load failure set it back to false.
                                        _xiaomi.isShowBanner = true;
                                        _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_show_all, AdEventConfig.banner_show_all);
                                        _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_show_success, AdEventConfig.banner_show_success);

                                        // Five seconds after this slot appears, the owner is asked
                                        // for the next one; with index 0, that is slot 1.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                _xiaomi.showBannerByConfigs(index + 1);
                                            }
                                        }, 1000 * 5);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner onAdClicked #index=" + index + " #adId=" + _adId);
                                        _xiaomi.isShowBanner = false;
                                        _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_click_success, AdEventConfig.banner_click_success);
                                    }

                                    @Override
                                    public void onAdDismissed() {
                                        _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_close, AdEventConfig.banner_close);
                                        // Stores the close moment on the owner, in milliseconds
                                        // since the epoch.
                                        _xiaomi._closeBannerTime = System.currentTimeMillis();
                                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner onAdDismissed #index=" + index + " #adId=" + _adId);
                                    }

                                    @Override
                                    public void onAdRenderFail(int code, String msg) {
                                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner onAdRenderFail #index=" + index + " #adId=" + _adId + " #code+" + code + " #msg=" + msg);
                                        // A render failure only resets the flag and reports the
                                        // error; unlike a load failure, it does not request the
                                        // next slot.
                                        _xiaomi.isShowBanner = false;
                                        _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_show_error, AdEventConfig.banner_show_error + "adId=" + _adId + "code+" + code + "msg=" + msg);
                                    }
                                });
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "defaultBanner onBannerAdLoadError #index=" + index + " #adId=" + _adId + " #code+" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                _xiaomi.isShowBanner = false;
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_request_error, AdEventConfig.banner_request_error + " adId=" + _adId + " code+" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                // A load failure passes straight to the next slot, with no delay.
                _xiaomi.showBannerByConfigs(index + 1);
            }
        });
    }
}

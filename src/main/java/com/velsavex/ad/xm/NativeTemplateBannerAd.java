/*
 * Loads template banner ads through the mediation SDK into the banner container owned by _xiaomi,
 * sizes that container for the screen orientation, and reports request, show, click and error
 * events through _xiaomi's listener. The constructor creates and initialises one MMAdTemplate, and
 * each showAd call starts a new load that renders into the same container. A previously loaded
 * template ad is destroyed before the new one replaces it. Empty results, load errors, render
 * failures and runtime errors all call _xiaomi.showBannerByConfigs(index + 1) so the next
 * configured banner is tried.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.List;

public class NativeTemplateBannerAd {
    private XiaomiAd _xiaomi = null;
    /**
     * Position in _xiaomi's banner fallback order; failures request index + 1.
     */
    int index = 0;
    String _adId;
    /**
     * The most recently loaded ad, kept so it can be destroyed when the next load succeeds.
     */
    MMTemplateAd templateAd;
    Activity mActivity = null;
    MMAdTemplate mAdTemplate;

    public NativeTemplateBannerAd(XiaomiAd xiaomi, Activity activity, String adId, int adIndex) {
        _xiaomi = xiaomi;
        mActivity = activity;
        _adId = adId;

        index = adIndex;

        // The template loader is created once per instance from the activity's application, so
        // activity must be non-null here, and repeated showAd calls reuse it.
        mAdTemplate = new MMAdTemplate(mActivity.getApplication(), _adId);
        mAdTemplate.onCreate();
    }
    /**
     * In landscape the width is a fixed 340 dp converted to pixels by DensityUtil; otherwise it
     * wraps content, and the height always wraps content. The container must already have layout
     * params, or params is null and the width assignment throws.
     */
    public void setAdView() {
        ViewGroup.LayoutParams params = _xiaomi.bannerContainerView.getLayoutParams();
        // 0 = landscape
        if(JNIHelper.getScreenOrientation(mActivity)==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            params.width =  DensityUtil.dip2px(mActivity,340);
        }else
            params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        _xiaomi.bannerContainerView.setLayoutParams(params);

    }
    public void showAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd showAd #index="+index+" #adId="+_adId);
        MMAdConfig mAdConfig = new MMAdConfig();
        // Asks for a 1080x1920 image, width by height.
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        // The SDK renders the ad directly into _xiaomi's banner container.
        mAdConfig.setTemplateContainer(_xiaomi.bannerContainerView);
        mAdTemplate.load(mAdConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {

                // A null or empty list is treated like a load error and falls back to the next
                // banner without sending an error event.
                if (list==null || list.size() < 1) {
                    _xiaomi.showBannerByConfigs(index+1);
                } else {
                    // The old ad is destroyed before its reference is overwritten, so only one
                    // template ad is held at a time.
                    if(templateAd!=null)
                        templateAd.destroy();
                    templateAd = list.get(0);
                    // The container is resized before showAd so the ad renders at the size for the
                    // current orientation.
                    setAdView();
                    _xiaomi.hideBanner("");
                    templateAd.showAd( new MMTemplateAd.TemplateAdInteractionListener() {
                        @Override
                        public void onAdLoaded() {
                            _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_banner_request_success,AdEventConfig.native_mb_banner_request_success);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onAdLoaded #index="+index+" #adId="+_adId);
                        }

                        @Override
                        public void onAdRenderFailed() {
                            _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_banner_show_error,AdEventConfig.native_mb_banner_show_error+" #msg=onAdRenderFailed");
                            _xiaomi.showBannerByConfigs(index+1);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onAdRenderFailed #index="+index+" #adId="+_adId);
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onAdShow #index="+index+" #adId="+_adId);
                            _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.banner_show_all,AdEventConfig.banner_show_all);
                            _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_banner_show_success,AdEventConfig.native_mb_banner_show_success);
                        }

                        @Override
                        public void onAdClicked() {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onAdClicked #index="+index+" #adId="+_adId);
                            _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_banner_click_success,AdEventConfig.native_mb_banner_click_success);
                        }

                        @Override
                        public void onAdDismissed() {
                            // Stores the dismissal time in milliseconds on _xiaomi; no fallback is
                            // started here.
                            _xiaomi._closeBannerTime= System.currentTimeMillis();
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onAdDismissed #index="+index+" #adId="+_adId);
                        }

                        @Override
                        public void onError(MMAdError mmAdError) {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onError #index="+index+" #adId="+_adId+" #code="+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                            _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_banner_show_error,AdEventConfig.native_mb_banner_show_error+" #adId="+_adId+" #code="+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                            // An error after loading is reported with its code and message, then
                            // the next banner is tried, as on a load failure.
                            _xiaomi.showBannerByConfigs(index+1);
                        }
                    });
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeTemplateBannerAd onTemplateAdLoadError #index="+index+" #adId="+_adId+" #code="+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                _xiaomi._iAdListeners.sendEvent(AdEventConfig.key.native_mb_banner_request_error,AdEventConfig.native_mb_banner_request_error+" #adId="+_adId+" #code="+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                _xiaomi.showBannerByConfigs(index+1);
            }
        } );
    }

}

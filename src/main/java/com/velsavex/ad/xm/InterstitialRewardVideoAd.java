/*
 * Plays a Xiaomi reward video ad as an interstitial at one position (_index) of the XiaomiAd
 * fallback order. The constructor builds the SDK loader and a fixed 1080x1920 config; loadAd
 * requests a video and, on success, stores it and sets isReady; showAd attaches an interaction
 * listener and plays it. Each request, load, show, click and error is reported through
 * _xiaomiAd._iAdListeners. Failure moves along the order: a load error preloads _index+1, and a
 * show error or an unready showAd shows _index+1, while closing the ad restarts preloading from
 * position 0.
 */
package com.velsavex.ad.xm;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.velsavex.Local.LocalTools;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

import java.util.HashMap;
import java.util.Map;

public class InterstitialRewardVideoAd {
    /**
     * This ad's position; neighbours are reached as _index+1 and the whole order restarts at 0.
     */
    private int _index = 0;
    private Activity _actity = null;
    XiaomiAd _xiaomiAd;
    private String adId = "";
    /**
     * True only between a successful load and the next showAd, and guards every use of
     * _mmRewardVideoAd.
     */
    private boolean isReady = false;
    private boolean isPreload = false;
    public boolean isLoop = false;
    MMAdConfig adConfig;
    MMRewardVideoAd _mmRewardVideoAd;
    MMAdRewardVideo mAdRewardVideo;
    public  InterstitialRewardVideoAd(XiaomiAd xiaoMi, Activity activity, String id, int index){
        _index = index ;
        _actity = activity ;
        _xiaomiAd = xiaoMi;
        adId = id ;
        initInterstitialAd();
    }

    /**
     * The loader and config are built once and reused by every loadAd; onCreate runs before any
     * load.
     */
    private void initInterstitialAd() {
        mAdRewardVideo = new MMAdRewardVideo(_actity, adId);
        mAdRewardVideo.onCreate();
        adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5; // 设置激励份数
        adConfig.userId = "test1234"; // 设置用户id，必传字段
        adConfig.setRewardVideoActivity(_actity);
    }

    public void preLoadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"默认插屏  preLoadAd  #index="+_index+" #id="+adId+" #mInterstitialAd.isAdReady()="+isReady);
        isPreload = true;
        isLoop = true;
        // A ready ad is kept rather than reloaded, but while a load is still pending isReady is
        // false, so another call starts a second load.
        if(isReady == false){
            loadAd();
        }
    }
    public void loadAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏激励视频 loadAd  #index="+_index+" #id="+adId);
        // The request is reported to the native side and the listeners before load, once per
        // attempt.
        JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_reward_video_request, AdEventConfig.intersititial_reward_video_request);
        mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频 onRewardVideoAdLoaded  #index="+_index+" #id="+adId);
                _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_reward_video_request_success, AdEventConfig.intersititial_reward_video_request_success);
                // The ad is stored before isReady is set, so showAd never sees isReady true with
                // no ad.
                _mmRewardVideoAd = mmRewardVideoAd;
                isReady = true;
            }
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频 onRewardVideoAdLoadError  #index="+_index+" #id="+adId+"#code="+mmAdError.errorCode + " #msg="+mmAdError.errorMessage);
                isReady = false;
                _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_reward_video_request_error, AdEventConfig.intersititial_reward_video_request_error + "adId="+adId+"#code="+mmAdError.errorCode + " #msg="+mmAdError.errorMessage);
                // A failed load is not retried here; e.g. position 2 failing preloads position 3.
                _xiaomiAd.preLoadIntersitialAdByConfigs(_index+1);
            }
        });
    }
    public void showAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  showAd  #index="+_index+" #id="+adId+" #isReady="+isReady);
        if(isReady){
            // Cleared before playing, so a second showAd during playback goes to the next position
            // instead of replaying this ad.
            isReady = false;
            _mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdShown  #index="+_index+" #id="+adId);
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_reward_video_show_success, AdEventConfig.intersititial_reward_video_show_success);
                    isReady = false;
                    JNIHelper.hideNavbar(_actity);
                    // The first-show active event is sent only when the local config key exists
                    // and is true.
                    if(JNIHelper.isLocalConfigKey("insert_ad_first_show_active")){
                        if(JNIHelper.getLocalConfigBool("insert_ad_first_show_active")) {
                            Map<String, Object> _jsonobj = new HashMap<String, Object>();
                            _jsonobj.put("event_type", "insert_ad_first_show");
                            JNIHelper.doOnEventObject("user_active", _jsonobj);
                        }
                    }
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    // Clicking, completion and close each record the current time under
                    // "splash_time".
                    LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_reward_video_click_success, AdEventConfig.intersititial_reward_video_click_success);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdClicked  #index="+_index+" #id="+adId);
                    // The active report is sent only when the config key exists and is true.
                    if(JNIHelper.isLocalConfigKey("user_click_insert_ad_active") && JNIHelper.getLocalConfigBool("user_click_insert_ad_active")) {
                        _xiaomiAd.sendToutiaoActive();
                    }
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_reward_video_show_error, AdEventConfig.intersititial_reward_video_show_error + " #adId="+adId+" #code="+mmAdError.errorCode + " #msg="+mmAdError.errorMessage);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdClicked  #index="+_index+" #adId="+adId+" #code="+mmAdError.errorCode + " #msg="+mmAdError.errorMessage);
                    // A play error shows the next position, e.g. 0 failing shows 1.
                    _xiaomiAd.showIntersitialAdByConfigs(_index+1);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdVideoComplete  #index="+_index+" #id="+adId);
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());
                    // After closing, preloading restarts at position 0 so the next show can find a
                    // loaded ad.
                    _xiaomiAd.preLoadIntersitialAdByConfigs(0);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdClosed  #index="+_index+" #id="+adId);
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdReward  #index="+_index+" #id="+adId);
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频  onAdVideoSkipped  #index="+_index+" #id="+adId);
                }
            });
            _mmRewardVideoAd.showAd(_actity);
        }else{
            // No loaded ad here, so the next position is shown at once, e.g. index 0 not ready
            // shows index 1.
            _xiaomiAd.showIntersitialAdByConfigs(_index+1);
        }
    }
}

/*
 * Wraps one Xiaomi mediation reward-video slot, identified by an ad id and by its position in the
 * owning XiaomiAd's list of slots. The constructor builds the SDK loader and one MMAdConfig that
 * every load reuses. preLoadAd or loadAd requests a video, and the load callback stores the ad and
 * sets isReady. showAd uses up the ready ad, attaches interaction listeners and reports show,
 * click, reward and close events through the owner's listeners. A failed load or show hands _index
 * + 1 back to the owner so the next slot is tried, and each close restarts preloading from slot 0.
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

/**
 * 激励视频
 */
public class RewardVideoAd {
    /**
     * Set only in onRewardVideoAdLoaded, and read by showAd only while isReady is true, so it is
     * non-null whenever it is used.
     */
    MMRewardVideoAd _mmRewardVideoAd;
    /**
     * Position of this slot among the owner's slots; every failure path passes _index + 1 back to
     * the owner to fall through to the next one.
     */
    private int _index = 0;
    private Activity _actity = null;
    private String adId = "";
    /**
     * True from a successful load callback until the next showAd; it gates showAd and stops
     * preLoadAd from issuing a second request.
     */
    private boolean isReady = false;
    private boolean isPreload = false;
    public boolean isLoop = false;
    /**
     * Cleared when the ad is shown and set by onAdReward; onAdClosed reads it to choose between
     * doComplete and doFail.
     */
    boolean isGetReward =false;
    XiaomiAd _xiaomiAd;
    MMAdConfig adConfig;
    MMAdRewardVideo mAdRewardVideo;
    public RewardVideoAd(XiaomiAd xiaomiAd, Activity activityCur, String _adId, int index) {
        this._index = index;
        this._actity = activityCur;
        this._xiaomiAd = xiaomiAd;
        this.adId = _adId;
        initRewardVideoAd();
    }

    private void initRewardVideoAd() {
        // onCreate runs on the loader right after it is built, so it happens before any load call.
        mAdRewardVideo = new MMAdRewardVideo(_actity,adId);
        mAdRewardVideo.onCreate();
        adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.userId = "test1234";
        // Gives the SDK the activity to present the video from.
        adConfig.setRewardVideoActivity(_actity);
    }

    public   void preLoadAd() {
        LogUtil.debug(
                JNIHelper.getSdkConfig().adName,
                "默认插屏"+"  preLoadAd  #index=" + this._index +" #id="+ adId + " #mInterstitialAd.isAdReady()=" +
                        isReady );
        isPreload = true ;
        this.isLoop = true;
        // A load is only requested when no ad is waiting, so repeated preloads do not replace an
        // ad that is already loaded.
        if (!isReady) {
            loadAd();
        }
    }

    public   void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"激励视频 loadAd" +"  #index=" + this._index  +" #id="+ adId );
        JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频 onRewardVideoAdLoadError " + "  #index=" + _index +" #id="+ adId + "#code="+  mmAdError.errorCode + " #msg="+ mmAdError.errorMessage);
                // Clearing the flag makes a later showAd fall through to the next slot instead of
                // using a stale ad.
                isReady = false;
                _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_request_error, AdEventConfig.video_request_error + "adId=" + adId + "#code="+  mmAdError.errorCode + " #msg="+ mmAdError.errorMessage);
                // Load failures chain forward. For example, if slot 0 fails, the owner is asked to
                // preload slot 1.
                _xiaomiAd.preLoadRewardVideoAdByConfigs(_index + 1);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"激励视频 onRewardVideoAdLoaded "+ " #index="  + _index +" #id="+ adId);
                _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_request_success, AdEventConfig.video_request_success );
                // The ad is stored before isReady is set, so showAd never sees the flag set while
                // the field is still empty.
                _mmRewardVideoAd = mmRewardVideoAd ;
                isReady = true;
            }
        });

    }
    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"激励视频  showAd" + "  #index=" + this._index +" #id="+ adId +" #isReady=" + isReady );
        if (isReady) {
            // Cleared before showing, so a second showAd call before onAdShown falls through
            // instead of showing the same ad twice.
            isReady = false;
            _mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频  onAdShown" + "  #index=" + _index +" #id="+ adId);
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_show_success, AdEventConfig.video_show_success );
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_show_all, AdEventConfig.video_show_all );
                    isReady = false;
                    isGetReward = false;
                    JNIHelper.hideNavbar(_actity);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    // The current time is saved under "splash_time" on click, on video completion
                    // and on close.
                    LocalTools.setLocalDataLong("splash_time",System.currentTimeMillis());
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_click_success, AdEventConfig.video_click_success );

                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频  onAdClicked" + "  #index=" + _index +" #id="+ adId);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_show_error, AdEventConfig.video_show_error+ " #adId="+ adId +" #code="+ mmAdError.errorCode+" #msg="+ mmAdError.errorMessage);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频  onAdClicked" + "  #index=" + _index +" #adId="+ adId +" #code="+ mmAdError.errorCode+" #msg="+ mmAdError.errorMessage);
                    // A show error falls through to showing the next slot.
                    _xiaomiAd.showRewardVideoAdByConfigs( _index+1);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    LocalTools.setLocalDataLong("splash_time",System.currentTimeMillis());
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,  "激励视频  onAdVideoComplete" + "  #index=" + _index +" #id="+ adId);

                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频  onAdVideoSkipped" +" #index="  + _index +" #id="+ adId);
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    isGetReward = true;
                    _xiaomiAd._iAdListeners.sendEvent(AdEventConfig.key.video_reward, AdEventConfig.video_reward);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频  onAdReward" +" #index="  + _index +" #id="+ adId);
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    LocalTools.setLocalDataLong("splash_time",System.currentTimeMillis());
                    // The outcome depends only on whether onAdReward fired during this showing. A
                    // close without a reward reports failure with a message to watch the whole
                    // video.
                    if(isGetReward){
                        _xiaomiAd._iAdListeners.doComplete("Video");
                    }else {
                        _xiaomiAd._iAdListeners.doFail("Video","观看完整视频才能获得奖励！");
                    }
                    // After every close, whether rewarded or not, preloading starts again from the
                    // first slot.
                    _xiaomiAd.preLoadRewardVideoAdByConfigs(0);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频  onAdClosed" +" #index="  + _index +" #id="+ adId);
                }
            });
            _mmRewardVideoAd.showAd(_actity);
        }else{
            // No ad is ready, so the owner is asked to show the next slot. For example, slot 2 not
            // loaded leads to slot 3.
            _xiaomiAd.showRewardVideoAdByConfigs( _index+1);
        }
    }
}

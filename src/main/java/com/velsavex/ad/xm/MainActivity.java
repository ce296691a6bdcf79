/*
 * Activity that loads a reward video ad for the position id read from local config key
 * "video_pos_id" and plays it. onCreate calls initVideo(true), so the first ad plays as soon as it
 * loads; showVideo plays the held ad, or, when none is held, starts a load without playing. The
 * held ad is dropped once shown, and a new one is loaded when a video completes. Load errors are
 * ignored, so after a failed load nothing is held until showVideo or initVideo is called again.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.velsavex.jni.JNIHelper;

public class MainActivity extends Activity{
    Activity _app = null ;
    /**
     * The loaded ad not yet shown; null before the first load finishes and after it has been
     * shown.
     */
    MMRewardVideoAd _mmRewardVideoAd = null;
    /**
     * Re-read from local config on every initVideo call.
     */
    String  adId_video_pos_id = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _app = this;
        initVideo(true);
    }
    public void showVideo(){
        Toast.makeText(this, "showVideo", Toast.LENGTH_LONG).show();
        _app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null means no ad has loaded yet or the last one was already shown.
                if(_mmRewardVideoAd != null) {
                    _mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                        @Override
                        public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                            // Cleared on show so the same ad is never played twice.
                            _mmRewardVideoAd = null;
                        }

                        @Override
                        public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {

                        }

                        @Override
                        public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

                        }

                        @Override
                        public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                            // Completion loads the next ad without playing it, ready for a later
                            // showVideo.
                            initVideo(false);
                        }

                        @Override
                        public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

                        }

                        @Override
                        public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {

                        }

                        @Override
                        public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {

                        }
                    });
                    _mmRewardVideoAd.showAd(_app);
                }else{
                    // With nothing loaded, a load starts without playing, so showVideo must be
                    // called again to see the ad.
                    initVideo(false);
                }
            }
        });
    }
    /**
     * ishow true plays the ad as soon as it loads; false only keeps it for showVideo.
     */
    private void initVideo(final boolean ishow) {
        Toast.makeText(this, "initVideo:"+ishow, Toast.LENGTH_LONG).show();
        adId_video_pos_id = JNIHelper.getLocalConfigStr("video_pos_id");
        _app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new loader is created on every call.
                MMAdRewardVideo mAdRewardVideo = new MMAdRewardVideo(_app, adId_video_pos_id);
                mAdRewardVideo.onCreate();
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.imageWidth = 1080;
                adConfig.imageHeight = 1920;
                adConfig.viewWidth = 1080;
                adConfig.viewHeight = 1920;
                adConfig.rewardCount = 5; // 设置激励份数
                adConfig.userId = "test1234"; // 设置用户id，必传字段
                adConfig.setRewardVideoActivity(_app);
                mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                        // Overwrites any ad still held from an earlier load.
                        _mmRewardVideoAd = mmRewardVideoAd;
                        if(ishow){
                            showVideo();
                        }
                    }
                    @Override
                    public void onRewardVideoAdLoadError(MMAdError mmAdError) {

                    }
                });
            }
        });
    }
}

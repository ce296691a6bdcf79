/*
 * Loads and shows one splash ad from the Xiaomi mediation SDK inside the splash container of a
 * SplashActivity, doing all SDK work on that activity's UI thread. The ad is configured with a
 * fixed 1080x1920 size and a load timeout, and its listener reports request, show, click, close
 * and error events back through the activity's sendEvent. Skip and dismiss hand control back with
 * adShowFinsh, while an error asks the activity to show the splash at index+1, so each instance is
 * one step in a fallback sequence.
 */
package com.velsavex.ad.xm;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

public class DefaultSplash {
    String adId ;
    int index ;
    MMAdSplash mAdSplash;
    /**
     * Read when the queued runnable runs, not when showAd is called, and passed to the SDK as
     * splashAdTimeOut.
     */
    int timeout = 3000 ;
    SplashActivity splashActivity ;
    /**
     * idx is this ad's position in the activity's splash sequence; only the error path uses it, to
     * move to the next position.
     */
    public DefaultSplash(SplashActivity app, String id, int idx) {
        splashActivity = app ;
        adId = id ;
        index = idx;
    }
    void showAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"DefaultSplash showAd #index="+index+" #id="+adId);
        // The SDK objects are built and the container view is looked up on the UI thread, so the
        // activity's layout must already hold splash_container.
        splashActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdSplash = new MMAdSplash(splashActivity, adId);
                mAdSplash.onCreate();
                if (mAdSplash != null) {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    adConfig.viewWidth = 1080;
                    adConfig.viewHeight = 1920;
                    adConfig.splashAdTimeOut = timeout;
                    adConfig.setSplashActivity(splashActivity);
                    adConfig.setSplashContainer(splashActivity.findViewById(R.id.splash_container));
                    // Sent before load, so every attempt counts as a request even if it fails
                    // straight away.
                    splashActivity.sendEvent(AdEventConfig.key.splash_request, AdEventConfig.splash_request);
                    mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                        @Override
                        public void onAdSkip() {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdSkip");
                            // Skipping ends the splash like a dismissal but sends no close event.
                            splashActivity.adShowFinsh();
                        }

                        @Override
                        public void onAdShow() {
                            // One show sends two events, the overall show count and the success
                            // count.
                            splashActivity.sendEvent(AdEventConfig.key.splash_show_all, AdEventConfig.splash_show_all);
                            splashActivity.sendEvent(AdEventConfig.key.splash_show_success, AdEventConfig.splash_show_success);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdShow");
                        }

                        @Override
                        public void onAdDismissed() {
                            splashActivity.sendEvent(AdEventConfig.key.splash_close_success, AdEventConfig.splash_close_success);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdDismissed");
                            splashActivity.adShowFinsh();
                        }

                        @Override
                        public void onAdClicked() {
                            splashActivity.sendEvent(AdEventConfig.key.splash_click_success, AdEventConfig.splash_click_success);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdClicked");
                        }

                        @Override
                        public void onError(MMAdError error) {
                            splashActivity.sendEvent(AdEventConfig.key.splash_request_error, AdEventConfig.splash_request_error + "#id="+adId+" #code="+error.errorCode + " #msg="+error.errorMessage);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onError "+" #id="+adId+" #code="+error.errorCode + " #msg="+error.errorMessage);
                            // Failure moves on to the next position instead of retrying this one,
                            // e.g. index 0 failing asks the activity for index 1.
                            splashActivity.showSplashAd(index+1);
                        }
                    });
                }
            }
        });
    }
}

/*
 * Shows a template ad from the Xiaomi mediation SDK on the splash screen, as the entry at position
 * index in a fallback chain driven by SplashActivity. The constructor inflates a hidden
 * full-screen overlay showing the app's name, version and icon, then binds the ad config to the
 * overlay's ad slot. showAd loads an ad; on success the overlay becomes visible, a 5-second skip
 * countdown starts and the ad is rendered, while a load or render failure calls showSplashAd(index
 * + 1). Either the countdown's end or hideNativeAd hides the overlay, destroys the ad and reports
 * completion through adShowFinsh.
 */
package com.velsavex.ad.xm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

import java.util.List;

public class NativeTemplateSplashAd {
    /**
     * Position in the splash fallback chain; failures ask the activity to try index + 1.
     */
    private int index = 0;
    /**
     * Slot inside the inflated layout into which the SDK renders the template; assigned by
     * initNativeSplashView.
     */
    FrameLayout adViewLayout;
    // 显示在前的View
    private RelativeLayout rootContainer;

    private ImageView clIBannerView;
    private OnNativeSlpshListener onNativeSlpshListener = null;
    private boolean _adstate = false;

    MMTemplateAd templateAd;

    String _adId;
    MMAdTemplate mAdTemplate;
    MMAdConfig adConfig;

    private SplashActivity splashActivity = null;

    public NativeTemplateSplashAd(SplashActivity activity, String adId, int idx) {
        index = idx;
        splashActivity = activity;
        _adId = adId;
        // 初始化
        initNativeSplashView();
        // 初始化App信息
        initAppInfo();


        // Runs after initNativeSplashView so that adViewLayout is already set when it becomes the
        // template container.
        mAdTemplate = new MMAdTemplate(splashActivity.getApplication(), adId);
        mAdTemplate.onCreate();
        adConfig = new MMAdConfig();
        // 960 * 2 by 540 * 2 requests 1920 x 1080 images, a portrait full-screen size.
        adConfig.imageHeight = 960 * 2;
        adConfig.imageWidth = 540 * 2;
        adConfig.setTemplateContainer(adViewLayout);
    }


    /**
     * Needs rootContainer inflated first; the helpers return an empty string or null on failure,
     * so a lookup error leaves a blank text or no icon instead of throwing.
     */
    private void initAppInfo() {
        ((TextView) rootContainer.findViewById(R.id.app_version)).setText(getAppVersion(splashActivity));
        ((TextView) rootContainer.findViewById(R.id.app_name)).setText(getAppName(splashActivity));
        ((ImageView) rootContainer.findViewById(R.id.app_icon)).setImageDrawable(getAppIcon(splashActivity));
    }

    /**
     * Despite its name this only starts a load; the overlay stays invisible until a non-empty
     * result reaches showAdView.
     */
    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "DefaultSplash showAd #index=" + index + " #id=" + _adId);
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onTemplateAdLoaded #index=" + index + " #adId=" + _adId);
                if (list != null && list.size() > 0){
                    // Destroys any ad from an earlier load before keeping the first entry of the
                    // new list.
                    if (templateAd != null) templateAd.destroy();
                    templateAd = list.get(0);
                    showAdView();
                }else
                    splashActivity.showSplashAd(index + 1);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onTemplateAdLoadError #index=" + index + " #adId=" + _adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                // Load errors and empty results both fall through to the next splash unit without
                // making this overlay visible.
                splashActivity.showSplashAd(index + 1);
            }
        });
    }

    /**
     * Makes the overlay visible and starts the countdown before rendering, so the timer runs even
     * while the template is still drawing.
     */
    private void showAdView() {
        rootContainer.setVisibility(View.VISIBLE);
        // 5s倒计时
        CountDownTimer cdt = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                TextView textView = rootContainer.findViewById(R.id.splash_skip_btn);
                // Integer division truncates, so for example 3999 ms left shows as 3 on the skip
                // button.
                int second = (int)(millisUntilFinished / 1000);
                textView.setText("跳过" + second);
            }

            // Hides and finishes the splash after 5 seconds whether or not the user has interacted
            // with the ad.
            public void onFinish() {
                hideNativeAd();
            }
        };
        cdt.start();

        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onAdLoaded #index=" + index + " #adId=" + _adId);
            }

            @Override
            public void onAdRenderFailed() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onAdRenderFailed #index=" + index + " #adId=" + _adId);
                // Cancels the timer so it cannot later call hideNativeAd and adShowFinsh after the
                // next unit has taken over.
                cdt.cancel();
                splashActivity.showSplashAd(index + 1);
            }

            @Override
            public void onError(MMAdError mmAdError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onError #index=" + index + " #adId=" + _adId + " #code=" + mmAdError.errorCode + " #msg=" + mmAdError.errorMessage);
                cdt.cancel();
                splashActivity.showSplashAd(index + 1);
            }

            @Override
            public void onAdShow() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onAdShow #index=" + index + " #adId=" + _adId);
            }

            @Override
            public void onAdClicked() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onAdClicked #index=" + index + " #adId=" + _adId);
            }

            @Override
            public void onAdDismissed() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeTemplateSplashAd onAdDismissed #index=" + index + " #adId=" + _adId);
            }
        });
    }

    View.OnClickListener adCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideNativeAd();
        }
    };

    /**
     * The layout is inflated only once; a container already attached elsewhere is detached first,
     * because Android rejects adding a view that still has a parent.
     */
    private void initNativeSplashView() {
        if (rootContainer == null) {
            rootContainer = (RelativeLayout) LayoutInflater.from(splashActivity).inflate(R.layout.native_template_splash_layout, null);
        }
        // Kept invisible until an ad has loaded, so a failed load never shows an empty overlay.
        rootContainer.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup) rootContainer.getParent();
        if (parent != null) {
            parent.removeView(rootContainer);
        }

        // 添加广告View
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashActivity.addContentView(rootContainer, params);

        // Looked up after inflation, since the constructor hands this slot to the ad config as the
        // template container.
        adViewLayout = rootContainer.findViewById(R.id.splash_ad_view);
    }

    /**
     * Exceptions are caught and printed, so a failing destroy or callback does not crash the
     * splash screen.
     */
    public void hideNativeAd() {
        try {
            if (rootContainer != null)
                rootContainer.setVisibility(View.INVISIBLE);
            if (templateAd != null)
                templateAd.destroy();
            // Called last, after the overlay is hidden and the ad destroyed, to let the activity
            // continue past the splash.
            splashActivity.adShowFinsh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty string when the package lookup fails.
     */
    public static synchronized String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appName = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns an empty string on a failed lookup; versionName itself may also be null.
     */
    public static synchronized String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns null when the package lookup or resource load fails.
     */
    public static synchronized Drawable getAppIcon(Context context) {
        Drawable appIcon = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appIcon = context.getResources().getDrawable(packageInfo.applicationInfo.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appIcon;
    }
}

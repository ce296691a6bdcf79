/*
 * Loads one native feed ad through the mediation SDK and shows it as a full-screen splash overlay
 * on the activity, with the ad's image, title and description next to the app's own name, version
 * and icon. showAd requests the ad on the UI thread, and on success showAdView attaches the
 * layout, binds the creative, registers click views with the SDK and starts a 5-second countdown.
 * Every failure path (empty result, load error, render error, exception while building the view)
 * calls showSplashAd(index + 1) so the activity tries its next ad. hideNativeAd cancels the timer,
 * hides the overlay and reports completion through adShowFinsh.
 */
package com.velsavex.ad.xm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeSplashAd {
    /**
     * The one ad taken from the loaded list; it is assigned before showAdView runs, and showAdView
     * dereferences it without a null check.
     */
    private MMFeedAd _feead = null;
    /**
     * Inflated once by initNativeSplashView and reused afterwards; it stays null until the first
     * successful load, so hideNativeAd and showNativeAd check it first.
     */
    private RelativeLayout rootContainer;
    /**
     * Position of this ad in the activity's fallback sequence; each failure passes index + 1, e.g.
     * a failure at index 2 calls showSplashAd(3).
     */
    private int index = 0;
    private ImageView clIBannerView;
    private OnNativeSlpshListener onNativeSlpshListener = null;
    private boolean _adstate = false;
    private SplashActivity splashActivity = null;
    /**
     * Created in showAdView; hideNativeAd and onAdError cancel it so its onFinish cannot close the
     * splash after this ad has already ended.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only stores its arguments; no SDK object is created until showAd runs.
     */
    public NativeSplashAd(SplashActivity splashActivity, String adStr, int adIndex) {
        this.index = adIndex;
        this.splashActivity = splashActivity;
        this._adId = adStr;
    }
    /**
     * Needs rootContainer already inflated and attached, so it must run after
     * initNativeSplashView; if it throws, the catch in showAdView treats that as a show failure.
     */
    private void initAppInfo(){
        TextView app_version = rootContainer.findViewById(R.id.app_version);
        app_version.setText(getAppVersion(splashActivity));
        TextView app_name = rootContainer.findViewById(R.id.app_name);
        app_name.setText(getAppName(splashActivity));

        ImageView app_icon = rootContainer.findViewById(R.id.app_icon);
        app_icon.setImageDrawable(getAppIcon(splashActivity));
    }
    String _adId;
    /**
     * Each call builds a new MMAdFeed on the UI thread and requests a single 240x240 ad; the
     * request event is sent before load so every attempt is counted, whatever its outcome.
     */
    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "DefaultSplash showAd #index=" + index + " #id=" + this._adId);
        splashActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MMAdFeed feed = new MMAdFeed(splashActivity.getApplication(), _adId);
                feed.onCreate();

                MMAdConfig adConfig = new MMAdConfig();
                adConfig.imageWidth = 240;
                adConfig.imageHeight = 240;
                // Only one ad is requested, so the loaded callback uses only list.get(0).
                adConfig.adCount = 1;
                splashActivity.sendEvent(AdEventConfig.key.native_splash_request,AdEventConfig.native_splash_request);
                feed.load(adConfig, new MMAdFeed.FeedAdListener() {
                    @Override
                    public void onFeedAdLoaded(List<MMFeedAd> list) {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生开屏广告：onFeedAdLoaded");
                        // A null or empty list is handled as a failure: the next ad is tried and a
                        // request error is reported.
                        if (list == null || list.size() == 0) {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生开屏广告无数据");
                            splashActivity.showSplashAd(index + 1);
                            splashActivity.sendEvent(AdEventConfig.key.native_splash_request_error,AdEventConfig.native_splash_request_error+" #msg=返回数据为空");
                        } else {
                            splashActivity.sendEvent(AdEventConfig.key.native_splash_request_success,AdEventConfig.native_splash_request_success);
                            _feead = list.get(0);
                            showAdView();
                        }
                    }

                    @Override
                    public void onFeedAdLoadError(MMAdError mmAdError) {
                        splashActivity.sendEvent(AdEventConfig.key.native_splash_request_error,AdEventConfig.native_splash_request_error+" #id="+_adId+" #code"+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, index + "原生开屏广告  onFeedAdLoadError：#id="+_adId+" #code"+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                        splashActivity.showSplashAd(index + 1);
                    }
                });
            }
        });

    }
    /**
     * The UI steps run in a fixed order: the layout is built and attached, app info is filled, the
     * skip button is wired, then the image, click registration, texts and countdown follow, since
     * every later step looks up views inside rootContainer.
     */
    private void showAdView() {
        splashActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 120 ms on the UI thread before the view is built.
                    Thread.sleep(120);
                    initNativeSplashView();
                    initAppInfo();
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生开屏广告： showAdView:  " + rootContainer);
                    if (rootContainer != null) {
                        rootContainer.findViewById(R.id.splash_skip_btn).setOnClickListener(adCloseListener);
                        rootContainer.setVisibility(View.VISIBLE);

                    }

                    List<MMAdImage> imgList = _feead.getImageList();
                    String url="";
                    // The first image URL is used when the image list is non-empty and the URL is
                    // non-empty and contains "http"; if that URL fails the check, no image is
                    // loaded at all. Only an empty or null list falls back to the icon URL.
                    if(imgList!=null&&_feead.getImageList().size()>0){
                         url = _feead.getImageList().get(0).getUrl();
                         if(url!=null&&!url.equals("")&&url.indexOf("http")>-1) {
                             Glide.with(splashActivity)
                                     .load(url)
                                     .into((ImageView) rootContainer.findViewById(R.id.splash_ad_image));
                         }
                    }else{
                        // The icon fallback has its own try, so a missing icon does not abort the
                        // show or trigger the fallback to the next ad.
                        try {
                            Glide.with(splashActivity)
                                    .load(_feead.getIcon().getUrl())
                                    .into((ImageView) rootContainer.findViewById(R.id.splash_ad_image));
                        }catch (Exception  e1){
                            e1.printStackTrace();
                        }
                    }
                    List<View> clickView = new ArrayList<>();
                    clickView.add(rootContainer.findViewById(R.id.splash_ad));
                    clickView.add(rootContainer.findViewById(R.id.downText));
                    List<View> closeView = new ArrayList<>();
                    closeView.add(rootContainer.findViewById(R.id.downText));
                    // downText goes in both the click list and the close list; the layout params
                    // passed to registerView are 0x0.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0,0);
                    /**注册开屏广告View*/
                    _feead.registerView(splashActivity, rootContainer, rootContainer,
                            clickView, closeView, lp, new MMFeedAd.FeedAdInteractionListener() {
                                @Override
                                public void onAdShown(MMFeedAd mmFeedAd) {
                                    splashActivity.sendEvent(AdEventConfig.key.splash_show_all,AdEventConfig.splash_show_all);
                                    splashActivity.sendEvent(AdEventConfig.key.native_splash_show_success,AdEventConfig.native_splash_show_success);
                                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeSplashAd onAdShown");
                                }

                                @Override
                                public void onAdClicked(MMFeedAd mmFeedAd) {
                                    splashActivity.sendEvent(AdEventConfig.key.native_splash_click_success,AdEventConfig.native_splash_click_success);
                                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeSplashAd onAdClicked");
                                    // A click ends the splash the same way a skip or a timeout
                                    // does.
                                    hideNativeAd();
                                }

                                @Override
                                public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                                    splashActivity.sendEvent(AdEventConfig.key.native_splash_show_error,AdEventConfig.native_splash_show_error+"#adId="+_adId+" #code="+mmAdError.errorCode+" #msg="+mmAdError.errorMessage);
                                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeSplashAd onAdError:  " + mmAdError.errorMessage);
                                    // The timer is cancelled before falling back so its onFinish
                                    // cannot call adShowFinsh while the next ad is showing.
                                    if (countDownTimer != null) countDownTimer.cancel();
                                    splashActivity.showSplashAd(index + 1);
                                }
                            }, null);

                    TextView title_text = rootContainer.findViewById(R.id.title);
                    title_text.setText(_feead.getTitle() == null ? "" : _feead.getTitle());

                    TextView ad_desc = rootContainer.findViewById(R.id.ad_desc);
                    ad_desc.setText(_feead.getDescription() == null ? "" : _feead.getDescription());

                    TextView downText = rootContainer.findViewById(R.id.downText);
                    downText.setText("立即查看");
                    // Runs for 5000 ms and ticks every 1000 ms; the skip label shows l / 1000
                    // using integer division, so 2999 ms remaining shows 2.
                    countDownTimer = new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long l) {
                            TextView t = rootContainer.findViewById(R.id.splash_skip_btn);
                            t.setText("跳过" + (l / 1000));
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown runs out, the splash closes with no user action.
                            hideNativeAd();
                        }
                    }.start();
                } catch (Exception  e) {
                    e.printStackTrace();
                    splashActivity.sendEvent(AdEventConfig.key.native_splash_show_error,AdEventConfig.native_splash_show_error+"#adId="+_adId+" #msg=内部错误:"+e.getMessage());
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生开屏广告加载异常:  error=" + e.getMessage() + " activity=" + splashActivity);
                    splashActivity.showSplashAd(index + 1);
                }
            }
        });

    }

    /**
     * The layout is inflated only on the first call, picking the landscape layout when the
     * orientation helper reports SCREEN_ORIENTATION_LANDSCAPE. Before addContentView it is removed
     * from any earlier parent, because adding a view that still has a parent throws
     * IllegalStateException.
     */
    private void initNativeSplashView() {
        if (rootContainer == null) {
            int type = JNIHelper.getScreenOrientation(splashActivity);
            // 0 = landscape
            if (type == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                rootContainer = (RelativeLayout) LayoutInflater.from(splashActivity).inflate(R.layout.native_splash_layout_landspace, null);
            } else
                rootContainer = (RelativeLayout) LayoutInflater.from(splashActivity).inflate(R.layout.native_splash_layout, null);
        }
        ViewGroup viewParent = (ViewGroup) rootContainer.getParent();
        if (viewParent != null) {
            viewParent.removeView(rootContainer);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashActivity.addContentView(rootContainer, layoutParams);

    }

    public void loadNativeAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "loadNativeAd：" + rootContainer);
        showAd();
    }
    /**
     * Attached to the skip button in showAdView, so skipping takes the same exit as a click or a
     * timeout.
     */
    View.OnClickListener adCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideNativeAd();
        }
    };
    /**
     * The container is made invisible, not removed, so it stays attached and initNativeSplashView
     * can reuse it. Exceptions are printed and swallowed, so callers always return normally.
     */
    public void hideNativeAd() {
        try {
            if (countDownTimer != null) countDownTimer.cancel();
            if (rootContainer != null) {
                rootContainer.setVisibility(View.INVISIBLE);
            }
            splashActivity.adShowFinsh();

        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on every path: when _adstate is true it only makes the container visible
     * again; otherwise it runs hideNativeAd, which also reports completion to the activity.
     */
    public boolean showNativeAd(int loadType, int adIndex) {
        try {
            if (_adstate) {
                if (rootContainer != null) {
                    rootContainer.setVisibility(View.VISIBLE);
                }
                return false;
            } else {
                hideNativeAd();
                return false;
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return false;
    }
    private static void logOut(String message) {
    }
    /**
     * 获取应用程序名称
     */
    public synchronized static String getAppName(Context context) {
        try {
            // Reads the label from this package's own PackageInfo; any exception gives an empty
            // string.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * [获取应用程序版本名称信息]
     */
    public synchronized static String getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // An empty string is returned only when the lookup throws.
            return packageInfo.versionName;
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * [获取应用程序图标]
     */
    public synchronized static Drawable getAppIcon(Context context)  {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Resolves the application's icon resource id through the context's resources; on
            // failure it returns null, and setImageDrawable in initAppInfo accepts null and clears
            // the icon view.
            int labelRes = packageInfo.applicationInfo.icon;
            return context.getResources().getDrawable(labelRes);
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return null;
    }

}

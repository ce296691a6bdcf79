/*
 * Shows a floating native icon ad from the Xiaomi mediation feed SDK over the activity, in a spot
 * set by the client. The constructor preloads one ad without showing it, and each showAd call
 * reads margins from JSON and then loads a new ad with display turned on. A loaded ad is drawn on
 * the UI thread into a full-screen overlay that is built once and reused. If loading, drawing or
 * the ad itself fails while showing, the owning XiaomiAd is asked to show the float icon at
 * indexcount+1, so several instances can act as a chain of fallbacks.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.common.LogUtil;
import com.velsavex.common.StringHelper;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeFloatIconAd {
    private MMFeedAd _feead = null;
    private Activity mActivity;
    private int cHeightValue = 180;
    private int cwidthValue = 180;
    /**
     * This instance's position in the owner's float icon sequence; failures hand over to the next
     * position.
     */
    public int indexcount = 0;
    /**
     * Set true when the SDK reports the ad shown and false after a click or an error; showAd only
     * logs it.
     */
    private boolean _adstate = false;
    private XiaomiAd _xiaomi = null;
    private RelativeLayout nativeIconAdView;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Read from local config only when the key exists, so it stays false when the key is absent.
     */
    private boolean ad_click_refresh = false;
    String _adId;

    public NativeFloatIconAd(XiaomiAd xiaomi, Activity activity, String adId, int index) {
        mActivity = activity;
        indexcount = index;
        _xiaomi = xiaomi;
        _adId = adId;
        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        if (JNIHelper.isLocalConfigKey("float_icon_click_refresh")) {
            ad_click_refresh = JNIHelper.getLocalConfigBool("float_icon_click_refresh");
        }
        loadNativeAd(false);
    }

    /**
     * Builds a new MMAdFeed on every call and asks for one 240x240 ad; with isShowAd false the
     * result is only cached in _feead, so showing waits for a later showAd.
     */
    private void loadNativeAd(boolean isShowAd) {
        MMAdFeed feedAd = new MMAdFeed(mActivity.getApplication(), _adId);
        feedAd.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        feedAd.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName
                        , "onFeedAdLoaded 当前广告数据List.size=" + (ads != null ? ads.size() : "0 当前是否显示广告：" + (isShowAd ? "是" : "否")));
                if (ads != null && ads.size() != 0) {
                    // Only the first ad is kept, and it replaces any earlier one; later calls to
                    // createMediumAdView draw this one.
                    _feead = ads.get(0);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName
                            , "onFeedAdLoaded  渲染原生悬浮ICON广告:"+_feead.getTitle()+  " 当前是否显示广告：" + (isShowAd ? "是" : "否"));
                    if (isShowAd)
                        showNativeAd();
                } else {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName
                            , "onFeedAdLoaded 渲染原生悬浮ICON广告无数据");
                    // An empty result while showing counts as a failure and falls through to the
                    // next icon index.
                    if (isShowAd)
                        _xiaomi.showNativeFloatIcon(indexcount+1);
                }
            }

            @Override
            public void onFeedAdLoadError(final MMAdError error) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName
                        , indexcount + "渲染原生悬浮ICON广告报错：" + "code" + error.errorCode + "msg=" + error.errorMessage + " #cHeightValue=" + cHeightValue + " #cwidthValue=" + cwidthValue);
                if (isShowAd)
                    _xiaomi.showNativeFloatIcon(indexcount+1);
                _adstate = false;
            }
        });
    }

    /**
     * Posted to the UI thread because the SDK callback may not run there; any exception while
     * building or binding the view also falls through to the next index.
     */
    private void showNativeAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //先隐藏当前序号的悬浮图标，再重新渲染
                    Thread.sleep(120);
                    // Hiding the icon at this index first keeps the old icon from staying visible
                    // while the new one is bound.
                    _xiaomi.hideNativeFloatIcon(indexcount);
                    initNativeIconView();
                    if (nativeIconAdView != null) {
                        View view_close = nativeIconAdView.findViewById(R.id.native_close);
                        view_close.setOnClickListener(adCloseListener);
                        nativeIconAdView.setVisibility(View.VISIBLE);
                    }
                    createMediumAdView();
                } catch (Exception e) {
                    e.printStackTrace();
                    _xiaomi.showNativeFloatIcon(indexcount+1);
                }
            }
        });
    }

    View.OnClickListener adCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideNativeAd();
        }
    };

    private RelativeLayout rootContainer;

    /**
     * Creates the overlay only when either view is missing, so repeated shows reuse one root added
     * to the activity content instead of stacking new overlays.
     */
    private void initNativeIconView() {
        if (rootContainer == null || nativeIconAdView == null) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName
                    , "initNativeIconView >>>>>");
            rootContainer = new RelativeLayout(mActivity);
            final RelativeLayout.LayoutParams nativeinfo =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(rootContainer, nativeinfo);
            nativeIconAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_icon_layout, null);
            rootContainer.addView(nativeIconAdView);
        }
    }

    /**
     * Design-space size that client coordinates refer to; values from showAd persist, so a later
     * call without these keys keeps the last size sent.
     */
    private int winSizeWidth = 1080;
    private int winSizeHeight = 1920;

    //客户端按winSizeWidth×winSizeHeight的设计尺寸传上下左右位置，
    //这里按屏幕实际宽高换算成悬浮广告ICON的边距
    public void showAd(String custom) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName
                , "loadFloatIconNativeAd：_adstate=" + _adstate);
        // Margins missing from the JSON reset to -1, which means not set. A parse error is
        // swallowed, so any fields read before it keep their new values and the rest keep their
        // old ones.
        try {
            JSONObject obj = new JSONObject(custom);
            //不带这两个字段时默认是1080×1920
            if (obj.has("winSizeWidth")) {
                winSizeWidth = obj.getInt("winSizeWidth");
            }
            if (obj.has("winSizeHeight")) {
                winSizeHeight = obj.getInt("winSizeHeight");
            }
            if (obj.has("left")) {
                style_left = obj.getDouble("left");
            } else {
                style_left = -1;
            }
            if (obj.has("right")) {
                style_right = obj.getDouble("right");
            } else {
                style_right = -1;
            }
            if (obj.has("top")) {
                style_top = obj.getDouble("top");
            } else {
                style_top = -1;
            }
            if (obj.has("bottom")) {
                style_bottom = obj.getDouble("bottom");
            } else {
                style_bottom = -1;
            }
            LogUtil.debug(JNIHelper.getSdkConfig().adName
                    , " sceenWidth=" + screenWidth + " sceenHeight=" + screenHeight + " #style_top=" + style_top + " #style_bottom=" + style_bottom + " #style_left=" + style_left + " #style_right=" + style_right);
        } catch (Exception e) {
        }
        // The position is applied to an existing view right away, and again after the new ad is
        // bound in createMediumAdView.
        if (nativeIconAdView != null) {
            nativeIconAdView.setLayoutParams(getLocation());
        }
        loadNativeAd(true);
    }

    /**
     * Picks the image source in order: the ad icon, then the first image of the image list, then
     * an empty load. A URL is used only if it is non-empty and contains "http". When an icon
     * exists but its URL fails that check, nothing is loaded and the image list is not tried.
     */
    public void createMediumAdView() {
        String imageUrl = "";
        MMAdImage icon = _feead.getIcon();
        if (icon != null) {
            imageUrl = _feead.getIcon().getUrl();
            if (!StringHelper.isEmpty(imageUrl) && imageUrl.indexOf("http") > -1) {
                Glide.with(mActivity)
                        .load(imageUrl)
                        .into((ImageView) nativeIconAdView.findViewById(R.id.native_icon));
            }
        } else if (_feead.getImageList() != null && !_feead.getImageList().isEmpty()) {
            imageUrl = _feead.getImageList().get(0).getUrl();
            if (!StringHelper.isEmpty(imageUrl) && imageUrl.indexOf("http") > -1) {
                Glide.with(mActivity)
                        .load(imageUrl)
                        .into((ImageView) nativeIconAdView.findViewById(R.id.native_icon));
            }
        } else {
            try {
                Glide.with(mActivity)
                        .load("")
                        .into((ImageView) nativeIconAdView.findViewById(R.id.native_icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.debug(JNIHelper.getSdkConfig().adName
                , "createMediumAdView imageUrl=" + imageUrl);
        // Only the ad_media view is registered as clickable, looked up through rootContainer, so
        // initNativeIconView must have run first.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(rootContainer.findViewById(R.id.ad_media));
        List<View> creativeViewList = new ArrayList<>();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(0, 0);
        _feead.registerView(mActivity, nativeIconAdView, nativeIconAdView.findViewById(R.id.native_more), clickViewList, creativeViewList, param, new MMFeedAd.FeedAdInteractionListener() {

            @Override
            public void onAdShown(MMFeedAd nativeAd) {
                _adstate = true;
            }

            // With ad_click_refresh on, a click starts a fresh load in show mode, so a new ad
            // replaces the clicked one.
            @Override
            public void onAdClicked(MMFeedAd nativeAd) {
                //按配置决定点击后是否重新拉取广告
                _adstate = false;
                if (ad_click_refresh)
                    loadNativeAd(true);
            }

            @Override
            public void onAdError(MMFeedAd nativeAd, MMAdError error) {
                // An SDK error after binding is handled like a load failure: the next index is
                // asked to show.
                _xiaomi.showNativeFloatIcon(indexcount+1);
                _adstate = false;
            }
        }, null);
        if (nativeIconAdView != null) {
            nativeIconAdView.setLayoutParams(getLocation());
        }

    }

    /**
     * Client margins in design units; any value at or below -1 means the side is not set.
     */
    double style_top = -1;
    double style_left = -1;
    double style_bottom = -1;
    double style_right = -1;

    /**
     * Top wins over bottom and left wins over right, and each value is scaled from design units to
     * screen pixels. Example: screenHeight 2400, winSizeHeight 1920, top 100 gives a topMargin of
     * 2400*100/1920 = 125. Right 54 with winSizeWidth 1080 and screenWidth 1440 gives 54/1080*1440
     * = 72 from the right edge. With no side set on an axis, the icon sits at the top-left with
     * zero margin.
     */
    private RelativeLayout.LayoutParams getLocation() {
        RelativeLayout.LayoutParams nativeinfo =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (style_top > -1) {
            nativeinfo.topMargin = (int) (screenHeight * style_top / winSizeHeight);
        } else if (style_bottom > -1) {
            // The bottom margin only counts from the bottom edge because of this rule; without it,
            // the view would stay aligned to the top.
            nativeinfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            nativeinfo.bottomMargin = (int) (screenHeight * style_bottom / winSizeHeight);
        }
        if (style_left > -1) {
            nativeinfo.leftMargin = (int) (screenWidth * style_left / winSizeWidth);
        } else if (style_right > -1) {
            nativeinfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nativeinfo.rightMargin = (int) (style_right / winSizeWidth * screenWidth);
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName
                , "#leftMargin=" + nativeinfo.leftMargin + "#rightMargin==" + nativeinfo.rightMargin + " #topMargin=" + nativeinfo.topMargin + "#bottom=" + nativeinfo.bottomMargin);
        return nativeinfo;
    }

    /**
     * Called by the close button. INVISIBLE keeps the view attached and sized inside the overlay,
     * so the next show only has to make it visible again.
     */
    public void hideNativeAd() {
        try {
            LogUtil.debug(JNIHelper.getSdkConfig().adName
                    , "hide floatIcon NativeAd");
            if (nativeIconAdView != null)
                nativeIconAdView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

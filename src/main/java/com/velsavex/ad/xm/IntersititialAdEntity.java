/*
 * Holds one interstitial slot that can be backed by any of four ad implementations, chosen by the
 * type string. Each method dispatches to the field matching type, so the caller must set type and
 * the matching field before calling. preLoad and showAd cover all four types, callClick and
 * loadAndShowAd act only for "native", and hideAd hides the default ad for "default" and the
 * native one otherwise.
 */
package com.velsavex.ad.xm;

public class IntersititialAdEntity {
    public NativeSelfRenderIntersititialAd nativeInterstitialAd;
    public NativeTemplateIntersititialAd nativeTemplateIntersititialAd ;
    public DefaultInterstitalAd defaultInterstitalAd;
    public InterstitialRewardVideoAd interstitialRewardVideoAd ;
    /**
     * Compared case-sensitively against "default", "native", "template" and "reward_video".
     */
    public String type = "default";

    public void callClick() {
        if(type.equals("native")){
            nativeInterstitialAd.callClick();
        }
    }

    public void loadAndShowAd() {
        if(type.equals("native")){
            nativeInterstitialAd.loadAndShowAd();
        }
    }

    public void preLoad() {
        // A type matching no case does nothing; a matching case whose field is null throws.
        switch (type){
            case "default":
                defaultInterstitalAd.preLoadAd();
                break;
            case "native":
                nativeInterstitialAd.preLoadAd();
                break;
            case "template":
                nativeTemplateIntersititialAd.preLoadAd();
                break;
            case "reward_video":
                interstitialRewardVideoAd.preLoadAd();
                break;
        }
    }

    public void showAd() {
        switch (type){
            case "default":
                defaultInterstitalAd.showAd();
                break;
            case "native":
                nativeInterstitialAd.showAd();
                break;
            case "template":
                nativeTemplateIntersititialAd.showAd();
                break;
            case "reward_video":
                interstitialRewardVideoAd.showAd();
                break;
        }
    }
    /**
     * Any type other than "default", including "template" and "reward_video", goes to
     * hideNativeAd, which acts only when a native ad is set.
     */
    public void hideAd(){
        if(type.equals("default")) {
            hideDefaultAd();
        }else{
            hideNativeAd();
        }
    }
    public void hideDefaultAd() {
        // The null check lets hide be called on a slot whose default ad was never set.
        if(defaultInterstitalAd != null){
            defaultInterstitalAd.hideAd();
        }
    }
    public void hideNativeAd() {
        if(nativeInterstitialAd != null){
            nativeInterstitialAd.hideAd();
        }
    }
}

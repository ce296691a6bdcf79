/*
 * Holds three banner variants and sends showAd to the one named by type, which starts as
 * "default".
 */
package com.velsavex.ad.xm;

public class BannerAdEntity {
    public DefaultBannerAd defaultBannerAd;
    public NativeSelfRenderBannerAd nativeSelfRenderBannerAd;
    public NativeTemplateBannerAd nativeTemplateBannerAd;
    public String type = "default";

    public void showAd() {
        // A type outside the three listed values does nothing, and the selected variant's field
        // must be set.
        switch (type) {
            case "default":
                defaultBannerAd.showAd();
                break;
            case "native":
                nativeSelfRenderBannerAd.showAd();
                break;
            case "template":
                nativeTemplateBannerAd.showAd();
                break;
        }
    }
}

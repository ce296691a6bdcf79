/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation.template;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

/**
 * Show places a view in the config's container, then reports the ad as loaded and shown; destroy
 * removes that view.
 */
public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final String adId;
    private final MMAdConfig config;
    private View view;

    MMTemplateAd(String adId, MMAdConfig config) {
        this.adId = adId;
        this.config = config;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        view = StandInAds.showIn(config.container, adId);
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        StandInAds.remove(view);
    }
}

/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAds;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }

    private final String adId;
    private final MMAdConfig config;
    private View view;

    MMBannerAd(String adId, MMAdConfig config) {
        this.adId = adId;
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        view = StandInAds.showIn(config.container, adId);
        listener.onAdShow();
    }

    public void destroy() {
        StandInAds.remove(view);
    }
}

/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onAdClicked();
    }

    private final String adId;

    public MMAdSplash(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    /** Shows the splash in its container and lets it run to its end. */
    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandInAds.answer(adId, () -> {
            StandInAds.showIn(config.container, adId);
            listener.onAdShow();
            listener.onAdDismissed();
        }, listener::onError);
    }
}

package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.MMAdConfig;

/** A loaded template ad whose rendering fails when it is shown. */
public class RenderFailingTemplateAd extends MMTemplateAd {
    /**
     * This calls the package-private constructor, so it must stay in MMTemplateAd's package.
     */
    public RenderFailingTemplateAd(String adId) {
        super(adId, new MMAdConfig());
    }

    @Override
    public void showAd(TemplateAdInteractionListener listener) {
        // Fails at once, without onAdLoaded and without putting a view in any container.
        listener.onAdRenderFailed();
    }
}

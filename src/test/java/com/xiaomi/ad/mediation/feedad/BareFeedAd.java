package com.xiaomi.ad.mediation.feedad;

import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

/** A loaded self-rendered ad that came with no icon and no images. */
public class BareFeedAd extends MMFeedAd {
    /**
     * This calls the package-private constructor, so the class must stay in MMFeedAd's package.
     */
    public BareFeedAd(String adId) {
        super(adId);
    }

    @Override
    public MMAdImage getIcon() {
        return null;
    }

    @Override
    public List<MMAdImage> getImageList() {
        return Collections.emptyList();
    }
}

/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

/** A self-rendered ad: its texts and images come from its position id. */
public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    private final String adId;

    MMFeedAd(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return "Ad " + adId;
    }

    public String getDescription() {
        return "Description of " + adId;
    }

    public MMAdImage getIcon() {
        return new MMAdImage("http://localhost/ads/" + adId + "/icon.png");
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage("http://localhost/ads/" + adId + "/image.png"));
    }

    /** Shown at once; a click on any click view is the ad's click. */
    public void registerView(Context context, ViewGroup adView, View customView, List<View> clickViews, List<View> closeViews,
                             FrameLayout.LayoutParams layoutParams, FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            if (view != null) view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        listener.onAdShown(this);
    }
}

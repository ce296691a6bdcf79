/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

/** Shared behaviour of the stand-in loaders and ads. */
public class StandInAds {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers later on the main looper: an error for an empty position id, else one ad. */
    public static void answer(String adId, Runnable onAd, Consumer<MMAdError> onError) {
        post(() -> {
            if (adId == null || adId.isEmpty()) onError.accept(new MMAdError(-100, "empty position id"));
            else onAd.run();
        });
    }

    /** Puts a plain view standing for the ad into the container; null without a container. */
    public static View showIn(ViewGroup container, String adId) {
        if (container == null) return null;
        TextView view = new TextView(container.getContext());
        view.setText("ad " + adId);
        container.addView(view);
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}

/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.StandInAds;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    /** Succeeds for a non-empty app id, later on the main looper. */
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        StandInAds.post(() -> {
            if (appId == null || appId.isEmpty()) listener.onFailed(-1);
            else listener.onSuccess();
        });
    }
}

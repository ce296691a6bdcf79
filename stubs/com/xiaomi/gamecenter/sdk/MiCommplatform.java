/* Stand-in for Xiaomi's game-center sign-in SDK (not the real SDK): only what this project calls. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
    }

    /** Signs in at once: code 0 with an account, later on the main looper. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(0, new MiAccountInfo()));
    }
}

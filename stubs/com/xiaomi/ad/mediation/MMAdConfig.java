/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public static class Orientation {
        public static final int ORIENTATION_HORIZONTAL = 0;
        public static final int ORIENTATION_VERTICAL = 1;
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int rewardCount;
    public int splashAdTimeOut;
    public int videoOrientation;
    public String userId;
    public Activity activity;
    public ViewGroup container;

    public void setSplashActivity(Activity activity) { this.activity = activity; }

    public void setBannerActivity(Activity activity) { this.activity = activity; }

    public void setInsertActivity(Activity activity) { this.activity = activity; }

    public void setRewardVideoActivity(Activity activity) { this.activity = activity; }

    public void setSplashContainer(ViewGroup container) { this.container = container; }

    public void setBannerContainer(ViewGroup container) { this.container = container; }

    public void setTemplateContainer(ViewGroup container) { this.container = container; }

}

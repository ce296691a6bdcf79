/*
 * Checks that MainActivity starts a reward video on launch, shows it and then begins loading the
 * next one.
 */
package com.velsavex.ad.xm;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void playsARewardVideoAtStartAndLoadsTheNextWhenItCompletes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // showedToast matches any toast shown so far. The latest toast must be the second load, so
        // that load came after showVideo.
        assertTrue(ShadowToast.showedToast("initVideo:true"));
        assertTrue(ShadowToast.showedToast("showVideo"));
        assertEquals("initVideo:false", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity._mmRewardVideoAd);
    }
}

/*
 * Loads assets/local_config.json into a static JSONObject and serves typed lookups from it. It
 * also provides helpers for switching activities, reading orientation, hiding system bars and
 * logging events. init must run first, and SdkApplication does this. Before init, or when the file
 * fails to load, lookups see an empty object and return defaults.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 游戏SDK公共入口：本地配置 assets/local_config.json、页面跳转、屏幕方向与事件上报
 */
public class JNIHelper {
    /**
     * Package-private, so code in com.velsavex.jni can read or change it directly.
     */
    static JSONObject localConfig = new JSONObject();
    private static AdConfig sdkConfig = new AdConfig();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("local_config.json")) {
            localConfig = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // On a read or parse failure localConfig keeps its prior value (an empty object on
            // first run). sdkConfig below is still rebuilt from it, with empty names.
            e.printStackTrace();
        }
        sdkConfig = new AdConfig();
        sdkConfig.adName = localConfig.optString("ad_name");
        sdkConfig.app_id = localConfig.optString("ad_app_id");
    }

    public static AdConfig getSdkConfig() {
        return sdkConfig;
    }

    public static boolean isLocalConfigKey(String key) {
        return localConfig.has(key);
    }

    // 数组值按其JSON文本返回
    public static String getLocalConfigStr(String key) {
        return localConfig.optString(key);
    }

    /**
     * Missing or unconvertible values give false; the text "true" or "false" also converts.
     */
    public static boolean getLocalConfigBool(String key) {
        return localConfig.optBoolean(key);
    }

    /**
     * Missing or unconvertible values give 0; numeric text such as "2" converts, and fractions are
     * truncated.
     */
    public static int getLocalConfigInt(String key) {
        return localConfig.optInt(key);
    }

    // 跳转到指定类名的页面并关闭当前页面
    public static void curActivityToActivity(Activity activity, String className) {
        // className must be fully qualified. The current activity is finished right after the
        // start request, so going back does not return to it.
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        activity.startActivity(intent);
        activity.finish();
    }

    // 1 = 竖屏, 0 = 横屏
    public static int getScreenOrientation(Activity activity) {
        // Any orientation other than portrait, including undefined, maps to landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static void hideNavbar(Activity activity) {
        // In sticky immersive mode a swipe shows the bars briefly, and they then hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Only logs; nothing is sent anywhere from here.
     */
    public static void eventAdWithObj(YouZhiAdType type, YouzhiAdStatus status, AdEventParameter parameter) {
        LogUtil.debug(sdkConfig.adName, "eventAdWithObj #type=", type, " #status=", status, " #adId=", parameter.adId);
    }

    public static void doOnEventObject(String event, Map<String, Object> map) {
        // The map is converted to JSON only to build the log text.
        LogUtil.debug(sdkConfig.adName, "doOnEventObject #event=", event, " #data=", new JSONObject(map));
    }
}

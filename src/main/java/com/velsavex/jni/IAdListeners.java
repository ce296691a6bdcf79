/*
 * Callbacks the game implements to receive ad events, completions and failures.
 */
package com.velsavex.jni;

/**
 * 游戏实现并交给 XiaomiAd 的广告回调
 */
public interface IAdListeners {
    void sendEvent(String key, String value);

    void doComplete(String type);

    void doFail(String type, String msg);
}

/*
 * Records each callback in order as its key, "complete <type>" or "fail <type>", dropping values
 * and messages, so tests can compare exact lists.
 */
package com.velsavex.ad.xm;

import com.velsavex.jni.IAdListeners;

import java.util.ArrayList;
import java.util.List;

/** The game's listeners, recording what XiaomiAd tells the game. */
class AdEvents implements IAdListeners {
    final List<String> received = new ArrayList<>();

    public void sendEvent(String key, String value) { received.add(key); }

    public void doComplete(String type) { received.add("complete " + type); }

    public void doFail(String type, String msg) { received.add("fail " + type); }
}

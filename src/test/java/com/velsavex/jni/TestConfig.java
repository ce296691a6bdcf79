package com.velsavex.jni;

import org.json.JSONTokener;

/** Changes the loaded local config for one test; each test's application loads it anew. */
public class TestConfig {
    public static void put(String key, String json) throws Exception {
        JNIHelper.localConfig.put(key, new JSONTokener(json).nextValue());
    }

    public static void remove(String key) {
        JNIHelper.localConfig.remove(key);
    }
}

/*
 * At app start, loads the local config and opens the preference store, before any activity can use
 * either.
 */
package com.velsavex.jni;

import android.app.Application;

import com.velsavex.Local.LocalTools;

/**
 * 应用入口：把应用上下文交给 JNIHelper（读取本地配置）和 LocalTools
 */
public class SdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JNIHelper.init(this);
        LocalTools.init(this);
    }
}

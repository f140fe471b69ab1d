/*
 * Registers one AppLifecycleCallbacks instance for every activity when the process starts.
 */
package com.lorromex.samiptv;

import android.app.Application;

import app.guide.AppLifecycleCallbacks;

public final class SamApp extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }
}

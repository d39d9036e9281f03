/*
 * Stores the application context in a static field at process start and registers
 * ActivityLifeCycleHelper. This lets ManifestUtils, ScreenUtils and the bridge reach the context
 * and the resumed activity without being passed one.
 */
package com.veltevio.sdk;

import android.app.Application;
import android.content.Context;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;

/**
 * The SDK's application: keeps the application context for the static helpers and tracks the
 * activity now resumed.
 */
public class GPApplication extends Application {
    /**
     * Null until onCreate runs, so the static helpers must not be called before the Application is
     * created.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifeCycleHelper());
    }
}

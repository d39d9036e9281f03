/*
 * Reads the application-level meta-data Bundle of this app's own package through PackageManager,
 * using the context GPApplication stores.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veltevio.sdk.GPApplication;

/**
 * 读取 AndroidManifest 的 meta-data
 */
public class ManifestUtils {

    /**
     * application 的 meta-data, 读不到时为 null
     */
    public static Bundle getManifestMetaData() {
        // Needs GPApplication.onCreate to have run first; before that the context is null.
        Context context = GPApplication.getContext();
        try {
            // metaData is null when the application declares no meta-data at all, so even a
            // successful lookup may return null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

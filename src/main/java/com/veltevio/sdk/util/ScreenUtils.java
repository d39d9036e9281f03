package com.veltevio.sdk.util;

import android.content.res.Configuration;

import com.veltevio.sdk.GPApplication;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /**
     * A square or undefined orientation counts as not landscape.
     */
    public static boolean isLandscape() {
        return GPApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}

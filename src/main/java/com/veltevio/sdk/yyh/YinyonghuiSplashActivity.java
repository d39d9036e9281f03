/*
 * Shows the SDK splash with a 1000 ms duration, then starts polling 1200 ms later. Each poll
 * checks whether this activity is the current one again; if it is, work() is called, and if not,
 * the check runs again after 100 ms.
 */
package com.veltevio.sdk.yyh;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdk.util.ScreenUtils;
import com.yyh.sdk.YYHSDKAPI;

public class YinyonghuiSplashActivity extends ThirdSDKSplashActivity {

    private Handler mHandler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YYHSDKAPI.startSplash(this, ScreenUtils.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityLifeCycleHelper.getCurrentActivity();
                if(activity != YinyonghuiSplashActivity.this){
                    mHandler.postDelayed(this, 100);
                } else {
                    work();
                }
            }
        }, 1200);
    }

    @Override
    protected boolean isBlockWork() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending poll so it can neither reschedule itself nor call work() after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

}

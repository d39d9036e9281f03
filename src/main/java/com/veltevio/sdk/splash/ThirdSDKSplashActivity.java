/*
 * Launcher base that forwards to the game activity named in the manifest meta-data and then
 * finishes itself. Subclasses can delay this by overriding isBlockWork and calling work later.
 */
package com.veltevio.sdk.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.sdk.util.ManifestUtils;

/**
 * The base splash: hands on to the game's activity, named by the manifest's meta-data
 * gp_game_activity, at once unless a subclass blocks it and calls work() itself.
 */
public class ThirdSDKSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isBlockWork()) {
            work();
        }
    }

    /**
     * A subclass that returns true must call work itself, or the splash stays open.
     */
    protected boolean isBlockWork() {
        return false;
    }

    protected void work() {
        // The value must be a fully qualified class name; setClassName with this context resolves
        // it in this app's package.
        String gameActivity = ManifestUtils.getManifestMetaData().getString("gp_game_activity");
        startActivity(new Intent().setClassName(this, gameActivity));
        // Finishing here means Back from the game does not return to the splash.
        finish();
    }
}

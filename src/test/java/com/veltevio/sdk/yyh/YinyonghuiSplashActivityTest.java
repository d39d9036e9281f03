/*
 * Robolectric tests that run YinyonghuiSplashActivity through its lifecycle while moving the main
 * looper's simulated clock by hand. They check when its content overlay goes away and when it
 * starts GameActivity in three cases: a normal run, a run paused before the hand-off, and a run
 * destroyed before it.
 */
package com.veltevio.sdk.yyh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.talbetor.mrswz.yyh.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YinyonghuiSplashActivityTest {

    /**
     * idleFor moves the main looper's clock forward by millis and runs every message that falls
     * due in that time.
     */
    private static void clock(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Runs the clock to the given time since start (setting the activity up moves it too).
    private static void clockTo(long start, long millis) {
        // Example: if setup left the clock 30 ms past start, clockTo(start, 1000) idles 970 ms and
        // lands exactly 1000 ms after start.
        clock(start + millis - SystemClock.uptimeMillis());
    }

    @Test
    public void handsOnToTheGameOnlyAfterTheStoreSplash() {
        // This is read before setup, so every time checked below counts from before the activity
        // was built.
        long start = SystemClock.uptimeMillis();
        ActivityController<YinyonghuiSplashActivity> splash =
                Robolectric.buildActivity(YinyonghuiSplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        clockTo(start, 1000);
        assertEquals(0, content.getChildCount());
        // The checks at 1199 and 1200 pin the hand-off to exactly 1200 ms, one millisecond apart.
        clockTo(start, 1199);
        assertNull(shadow.getNextStartedActivity());
        clockTo(start, 1200);
        assertEquals(GameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void waitsUntilItIsTheCurrentActivityAgain() {
        ActivityController<YinyonghuiSplashActivity> splash =
                Robolectric.buildActivity(YinyonghuiSplashActivity.class).setup().pause();
        // 3000 ms is well past the 1200 ms hand-off seen in the first test, yet nothing may start.
        clock(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        // The test allows up to 100 ms after resume for the held-back hand-off to happen.
        clock(100);
        assertEquals(GameActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyedSplashNeverHandsOn() {
        ActivityController<YinyonghuiSplashActivity> splash =
                Robolectric.buildActivity(YinyonghuiSplashActivity.class).setup();
        // The activity is torn down at 500 ms, before the overlay has gone at 1000 ms.
        clock(500);
        splash.pause().stop().destroy();
        clock(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}

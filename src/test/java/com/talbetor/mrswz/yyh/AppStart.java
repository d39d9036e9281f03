/*
 * Runs the app's launch under Robolectric as a single test and prints each step. It starts the
 * local SdkServer, builds the launcher activity from the package's launch intent, advances the
 * main looper, and then builds whatever activity the splash started. The server is stopped in
 * finally, so the port is freed even when a step throws. The printed lines report whether the
 * splash finished and whether a sign-in dialog is showing.
 */
package com.talbetor.mrswz.yyh;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.veltevio.sdk.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start in its host, as Android would, under Robolectric (the README's start command,
 * not one of the tests): the SDK server's stand-in, the manifest's launcher activity, the clock
 * past the splash, the activity that it hands on to, and what follows, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Builds the activity class named by the intent's component, with the intent attached, and
     * drives it through create, start and resume.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        System.out.println("starting " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer server = SdkServer.start(18765);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<? extends Activity> splash =
                    launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Advances the paused main-looper clock by 1300 ms, so delayed posts due within that
            // time run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
            // Robolectric records started activities instead of launching them, so the intent is
            // taken here and launched by hand.
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            System.out.println("the splash handed on, finishing: " + splash.get().isFinishing());
            // The splash is paused before the next activity resumes, in Android's order, so
            // ActivityLifeCycleHelper ends up holding the new activity.
            splash.pause();
            launch(next);
            // Stopped and destroyed only after the next activity is up, as Android does.
            splash.stop().destroy();
            Dialog signIn = ShadowDialog.getLatestDialog();
            System.out.println("the store's sign-in dialog showing: " + (signIn != null && signIn.isShowing()));
        } finally {
            server.stop();
        }
    }
}

/*
 * Drives the YYHApi singleton end to end against YYHSDKAPI and a local SdkServer on a fixed port.
 * Results are read from one shared answers list that every observer appends to. setUp logs out,
 * starts a fresh server and runs initSdk, so answers[0] is always the init result and awaitAnswers
 * compares only what follows. Sign-in and pay dialogs are driven through tagged fields and
 * buttons, and the toolbar through tags on the game window. Because the main looper is paused, the
 * helpers poll by sleeping and idling until the expected answers or dialog appear.
 */
package com.veltevio.sdk.yyh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.server.SdkServer;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The game's calls on YYHApi, through the store SDK's stand-in and the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YYHApiTest {
    /**
     * Filled in arrival order with a mix of Integer codes and strings, so expectations must match
     * both type and value.
     */
    private final List<Object> answers = new ArrayList<>();
    private final IGPUserObsv user = code -> answers.add(code);
    private final IGPPayObsv pay = code -> answers.add("pay " + code);
    private final IGPQueryCertInfoObsv cert = (code, certified, age) -> answers.add(code + " " + certified + " " + age);
    private final YYHApi api = YYHApi.getInstance();
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(18765);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The api is a singleton kept across tests, so logout clears any sign-in an earlier test
        // left behind.
        api.logout();
        api.initSdk(game, "1001", "game-key", code -> answers.add("init " + code));
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the static paid flag that the pay test sets.
        YYHSDKAPI.setPaid(false);
    }

    private void awaitAnswers(Object... expected) throws InterruptedException {
        // Polls up to 500 times at 10 ms intervals. Sleeping lets server threads answer, and
        // idling runs the posted callbacks. The loop stops once the count reaches the init answer
        // plus the expected ones.
        for (int i = 0; i < 500 && answers.size() < expected.length + 1; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Index 0, the init answer, is skipped; any extra or reordered answer fails here.
        assertEquals(Arrays.asList(expected), answers.subList(1, answers.size()));
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        // Same polling as awaitAnswers, until the latest dialog is showing.
        for (int i = 0; i < 500 && (dialog() == null || !dialog().isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(dialog().isShowing());
        return dialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    private void signIn(String name, String age) {
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.getWindow().getDecorView().findViewWithTag("user_name")).setText(name);
        ((EditText) dialog.getWindow().getDecorView().findViewWithTag("age")).setText(age);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private void toolbar(String button) {
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initAnswersZeroWithTheManifestConfig() {
        // The expected CPInfo values come from the test manifest's configuration, not from
        // initSdk's arguments 1001 and game-key.
        assertEquals("init 0", answers.get(0));
        CPInfo info = YYHSDKAPI.getCPInfo();
        assertEquals(10086, info.appId);
        assertEquals("yyh-app-key", info.appKey);
        assertEquals("yyh-private-key", info.privateKey);
        assertEquals("yyh-public-key", info.publicKey);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, info.orientation);
    }

    @Test
    public void signInThenReLoginReusesTheAccount() throws Exception {
        // Before sign-in, the query answers DEFAULT, false, 0.
        api.queryCertInfo(cert);
        api.login(game, user);
        signIn("alice", "20");
        awaitAnswers(IGPQueryCertInfoObsv.DEFAULT + " false 0", 0);
        AlertDialog signInDialog = dialog();

        // After a sign-in, reLogin answers 0 again without opening a new dialog, which the
        // identity check below confirms.
        api.reLogin(game, user);
        awaitAnswers(IGPQueryCertInfoObsv.DEFAULT + " false 0", 0, 0);
        assertEquals(signInDialog, dialog());
        // After signing in with age 20 the query answers 0, true, 20, while the window still
        // answers DEFAULT.
        api.queryCertInfo(cert);
        api.openCertWindow(code -> answers.add("window " + code));
        awaitAnswers(IGPQueryCertInfoObsv.DEFAULT + " false 0", 0, 0, "0 true 20", "window " + IGPOpenCertWindowObsv.DEFAULT);
    }

    @Test
    public void cancelEmptyNameAndAnUnreachableServerAnswerOne() throws Exception {
        // Three failures in a row, each answering 1: a cancel, an empty name, and a valid name
        // after the server is stopped.
        api.login(game, user);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        api.login(game, user);
        signIn("", "");
        server.stop();
        api.login(game, user);
        signIn("alice", "");
        awaitAnswers(1, 1, 1);
    }

    @Test
    public void switchAccountThenLogOutReachTheGame() throws Exception {
        api.login(game, user);
        signIn("alice", "");
        awaitAnswers(0);
        // Signing in as bob from the toolbar reaches the game only as LOGOUT; the game picks up
        // the new account through reLogin, which answers 0.
        toolbar("switch_account");
        signIn("bob", "30");
        awaitAnswers(0, IGPUserObsv.LOGOUT);

        api.reLogin(game, user);
        awaitAnswers(0, IGPUserObsv.LOGOUT, 0);
        // The query reflects bob's age of 30.
        api.queryCertInfo(cert);

        // The toolbar's log out reports LOGOUT, and a fresh login through the dialog still works
        // afterwards.
        toolbar("log_out");
        awaitAnswers(0, IGPUserObsv.LOGOUT, 0, "0 true 30", IGPUserObsv.LOGOUT);
        api.login(game, user);
        signIn("carol", "");
        awaitAnswers(0, IGPUserObsv.LOGOUT, 0, "0 true 30", IGPUserObsv.LOGOUT, 0);
    }

    @Test
    public void playTimeLimitAndTheGamesLogoutSignOut() throws Exception {
        api.login(game, user);
        signIn("kid", "15");
        awaitAnswers(0);
        // Advancing the clock by the allowance ends the age-15 session with LOGOUT.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(YYHSDKAPI.PLAY_TIME_ALLOWANCE_MS));
        awaitAnswers(0, IGPUserObsv.LOGOUT);

        api.login(game, user);
        signIn("adult", "");
        awaitAnswers(0, IGPUserObsv.LOGOUT, 0);
        // The game's logout also signs out of YYHSDKAPI and sends no answer, so the next answer is
        // the query's DEFAULT.
        api.logout();
        assertFalse(YYHSDKAPI.isLogined());
        api.queryCertInfo(cert);
        awaitAnswers(0, IGPUserObsv.LOGOUT, 0, IGPQueryCertInfoObsv.DEFAULT + " false 0");
    }

    @Test
    public void onDestroyTakesTheToolbarDown() throws Exception {
        api.login(game, user);
        signIn("alice", "");
        awaitAnswers(0);
        assertNotNull(game.getWindow().getDecorView().findViewWithTag("log_out"));
        // onDestroy removes the toolbar view from the game window.
        api.onDestroy(game);
        assertNull(game.getWindow().getDecorView().findViewWithTag("log_out"));
    }

    private GPSDKGamePayment gems() {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mSerialNumber = "game-order-1";
        payment.mItemName = "Gems";
        payment.mItemCount = 2;
        // 2 × 600 gives the 1200 that the server order and the dialog are checked for.
        payment.mItemPrice = 600;
        return payment;
    }

    @Test
    public void payRunsTheSimulationThenTheStoresPay() throws Exception {
        api.login(game, user);
        signIn("alice", "");
        awaitAnswers(0);

        api.pay(gems(), pay);
        AlertDialog payDialog = awaitDialog();
        // Reads the single order the server stored during the simulation.
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals("7", order.get("item_id"));
        assertEquals("1200", order.get("amount"));
        // The dialog shows the item name and the amount on two lines.
        assertEquals("Gems\n1200", shadowOf(payDialog).getMessage().toString());
        click(payDialog, DialogInterface.BUTTON_POSITIVE);
        // With the paid flag false, confirming still answers 1000.
        awaitAnswers(0, "pay 1000");

        YYHSDKAPI.setPaid(true);
        api.pay(gems(), pay);
        click(awaitDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitAnswers(0, "pay 1000", "pay 0");
        String notifyUrl = YYHSDKAPI.getPayParams().notifyUrl;
        // The notify_url from the simulation reaches the store's pay params and names the stored
        // order.
        assertTrue(notifyUrl.startsWith("http://localhost:18765/notify?order="));
        assertTrue(server.orders.containsKey(notifyUrl.substring(notifyUrl.indexOf('=') + 1)));

        api.pay(gems(), pay);
        click(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling answers 4.
        awaitAnswers(0, "pay 1000", "pay 0", "pay 4");
    }

    @Test
    public void payWithoutSignInIsRefusedByTheServer() throws Exception {
        // Without a sign-in there is no token, so the server refuses: the observer gets 1000, buy
        // opens no dialog, and no order is stored.
        api.pay(gems(), pay);
        awaitAnswers("pay 1000");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.orders.isEmpty());
    }
}

/*
 * A sample game screen that drives the YYHApi singleton. On its first resume it starts the bridge
 * and asks for sign-in, and five buttons built in onCreate call pay, reLogin, logout,
 * queryCertInfo and openCertWindow. Every result arrives through an observer and is only logged,
 * so the buttons keep no state of their own. One shared observer, mUserObsv, serves both login and
 * reLogin, so its log lines do not tell the two apart. onDestroy hands the activity back to the
 * bridge for its cleanup.
 */
package com.talbetor.mrswz.yyh;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.yyh.YYHApi;

/**
 * The game's side, one short example: init through YYHApi, then sign-in, and a button each for
 * pay, re-login, logout, the certification query and window. Every answer goes to the log.
 */
public class GameActivity extends Activity {
    private static final String TAG = "Game";
    /**
     * Guards onResume so that init and login run on the first resume only; later resumes, after
     * the activity returns to the foreground, start nothing again.
     */
    private boolean mStarted = false;

    /**
     * If the bridge accepts a sign-in through loginSimulation, it keeps this observer and later
     * reports the channel's logout to it as IGPUserObsv.LOGOUT.
     */
    private final IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(int resultCode) {
            Log.i(TAG, "user: " + resultCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        addButton(buttons, "Pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSDKGamePayment payment = new GPSDKGamePayment();
                // The time stamp gives taps in different milliseconds different serial numbers.
                payment.mSerialNumber = "game-" + System.currentTimeMillis();
                payment.mItemName = "Gems";
                payment.mItemCount = 2;
                // IBridgeApi.pay derives the amount as count times price, so this order sends
                // 1200.
                payment.mItemPrice = 600;
                // The server simulation runs before the channel's buy; whichever way it ends, the
                // code reaches this observer on the main thread.
                YYHApi.getInstance().pay(payment, new IGPPayObsv() {
                    @Override
                    public void onPayFinish(int resultCode) {
                        Log.i(TAG, "pay: " + resultCode);
                    }
                });
            }
        });
        addButton(buttons, "Relogin", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GameActivity.this is needed because inside the listener, this is the anonymous
                // class.
                YYHApi.getInstance().reLogin(GameActivity.this, mUserObsv);
            }
        });
        addButton(buttons, "Logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYHApi.getInstance().logout();
            }
        });
        addButton(buttons, "Certified", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYHApi.getInstance().queryCertInfo(new IGPQueryCertInfoObsv() {
                    @Override
                    public void onFinish(int resultCode, boolean certified, int age) {
                        Log.i(TAG, "cert info: " + resultCode + ", " + certified + ", " + age);
                    }
                });
            }
        });
        addButton(buttons, "Certify", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYHApi.getInstance().openCertWindow(new IGPOpenCertWindowObsv() {
                    @Override
                    public void onFinish(int resultCode) {
                        Log.i(TAG, "cert window: " + resultCode);
                    }
                });
            }
        });
        // A LinearLayout is horizontal by default, so the buttons sit in one row in the order
        // addButton was called.
        setContentView(buttons);
    }

    private void addButton(LinearLayout buttons, String word, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(word);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bridge works on the resumed activity, so the game starts it here, once.
        if (!mStarted) {
            mStarted = true;
            // The init and login calls go out back to back, and their answers arrive separately
            // through their own observers.
            YYHApi.getInstance().initSdk(this, "1001", "game-key", new IGPSDKInitObsv() {
                @Override
                public void onInitFinish(int resultCode) {
                    Log.i(TAG, "init: " + resultCode);
                }
            });
            YYHApi.getInstance().login(this, mUserObsv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base IBridgeApi.onDestroy does nothing; a channel overrides it to release what it
        // holds for this activity.
        YYHApi.getInstance().onDestroy(this);
    }
}

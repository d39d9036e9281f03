// Stand-in for the YYH store SDK, a sign-in and billing service that no registry serves: plain
// dialogs and buttons built in code, no resources. Its billing answers unpaid unless a test's own
// call to setPaid says otherwise. See README.
package com.yyh.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appchina.usersdk.model.Account;
import com.appchina.usersdk.model.ErrorMsg;

import java.util.UUID;

public class YYHSDKAPI {
    /** How long an account under 18 may play before the stand-in signs it out. */
    public static final long PLAY_TIME_ALLOWANCE_MS = 60 * 60 * 1000L;
    public static final int LOGIN_NO_NAME = 1;
    public static final int PAY_NOT_SIGNED_IN = 1;
    public static final int PAY_UNPAID = 2;

    private static boolean sDebugModel;
    private static CPInfo sCPInfo;
    private static AccountCallback sAccountCallback;
    private static Account sAccount;
    private static PayParams sPayParams;
    private static boolean sPaid;
    private static View sToolbar;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final Runnable sPlayTimeLimit = new Runnable() {
        @Override
        public void run() {
            sAccount = null;
            sAccountCallback.onPlayTimeLimit();
        }
    };

    public static void setDebugModel(boolean debug) {
        sDebugModel = debug;
    }

    public static void init(Activity activity, CPInfo cpInfo, AccountCallback callback) {
        sCPInfo = cpInfo;
        sAccountCallback = callback;
    }

    public static CPInfo getCPInfo() {
        return sCPInfo;
    }

    public static void login(Activity activity, LoginCallback callback) {
        showSignIn(activity, callback);
    }

    public static boolean isLogined() {
        return sAccount != null;
    }

    public static Account getAccount() {
        return sAccount;
    }

    public static void logout(Activity activity) {
        signIn(null);
    }

    private static void signIn(Account account) {
        sAccount = account;
        sHandler.removeCallbacks(sPlayTimeLimit);
        if (account != null && account.isRealNameAuthentication() && account.age < 18) {
            sHandler.postDelayed(sPlayTimeLimit, PLAY_TIME_ALLOWANCE_MS);
        }
    }

    private static void showSignIn(final Activity activity, final LoginCallback callback) {
        final EditText name = new EditText(activity);
        name.setHint("User name");
        name.setTag("user_name");
        final EditText age = new EditText(activity);
        age.setHint("Age");
        age.setTag("age");
        age.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(age);
        new AlertDialog.Builder(activity).setTitle("Sign in").setView(form).setCancelable(false)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userName = name.getText().toString().trim();
                        String years = age.getText().toString().trim();
                        if (userName.isEmpty()) {
                            callback.onLoginError(activity, new ErrorMsg(LOGIN_NO_NAME, "user name is empty"));
                            return;
                        }
                        signIn(new Account(userName, UUID.randomUUID().toString(),
                                years.isEmpty() ? 0 : Integer.parseInt(years), !years.isEmpty()));
                        callback.onLoginSuccess(activity, sAccount);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onLoginCancel();
                    }
                })
                .show();
    }

    public static void showToolbar(final Activity activity, boolean show) {
        hideToolbar();
        if (!show) {
            return;
        }
        LinearLayout toolbar = new LinearLayout(activity);
        addButton(toolbar, "Switch account", "switch_account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Account old = sAccount;
                showSignIn(activity, new LoginCallback() {
                    @Override
                    public void onLoginCancel() {
                    }

                    @Override
                    public void onLoginError(Activity activity, ErrorMsg errorMsg) {
                    }

                    @Override
                    public void onLoginSuccess(Activity activity, Account account) {
                        sAccountCallback.onSwitchAccount(old, account);
                    }
                });
            }
        });
        addButton(toolbar, "Log out", "log_out", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(null);
                sAccountCallback.onLogout();
            }
        });
        activity.addContentView(toolbar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sToolbar = toolbar;
    }

    private static void addButton(LinearLayout toolbar, String text, String tag, View.OnClickListener listener) {
        Button button = new Button(toolbar.getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        toolbar.addView(button);
    }

    private static void hideToolbar() {
        if (sToolbar != null && sToolbar.getParent() != null) {
            ((ViewGroup) sToolbar.getParent()).removeView(sToolbar);
        }
        sToolbar = null;
    }

    public static void hideToolbarAndOffline(Activity activity) {
        hideToolbar();
        sHandler.removeCallbacks(sPlayTimeLimit);
    }

    /** Only a test's own call sets the billing stand-in to answer paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static PayParams getPayParams() {
        return sPayParams;
    }

    public static void startPay(Activity activity, PayParams params, final PayResultCallback callback) {
        sPayParams = params;
        if (sAccount == null) {
            callback.onPayFailed(PAY_NOT_SIGNED_IN, "not signed in");
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Pay").setMessage(params.waresName + "\n" + params.price)
                .setCancelable(false)
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sPaid) {
                            callback.onPaySuccess();
                        } else {
                            callback.onPayFailed(PAY_UNPAID, "unpaid: billing stand-in");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPayCanceled();
                    }
                })
                .show();
    }

    public static void startSplash(Activity activity, int orientation, int millis) {
        final TextView splash = new TextView(activity);
        splash.setText("YYH");
        splash.setTextSize(48);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.rgb(0, 128, 96));
        splash.setGravity(Gravity.CENTER);
        activity.addContentView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splash.getParent() != null) {
                    ((ViewGroup) splash.getParent()).removeView(splash);
                }
            }
        }, millis);
    }
}

/*
 * Abstract base that each channel extends. The game calls initSdk, login, reLogin, pay and the
 * certification methods, and the channel answers through the protected notify helpers, which run
 * observers on the main thread. Sign-in and pay both pass through requestServer, which posts
 * params to gp_server_url plus a path and hands back either a JSON reply whose code is 0 or null,
 * on the main thread. loginSimulation stores the user id, token and observer on success. pay sends
 * that token and, once the server accepts, saves notify_url and calls the channel's buy.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.b.b_2;
import com.veltevio.sdk.GPApplication;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.util.ManifestUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The bridge between the game and a channel's SDK: the game's calls, which each channel
 * implements, the login and pay simulation with the SDK's server (at the manifest's
 * gp_server_url), and the observers' answers, always on the main thread.
 */
public abstract class IBridgeApi {
    private static final String TAG = "IBridgeApi";

    protected int gp_pid;
    /**
     * Cleared together with the token on every logout, so entries last for one sign-in only.
     */
    protected Map<String, String> mDataMap = new HashMap<>();
    // 支付结果通知地址, from the pay simulation
    protected String mNotifyUrl;
    private String mUserId;
    /**
     * Set only by an accepted loginSimulation and cleared by forgetLogin; pay sends this token to
     * the server.
     */
    private String mToken;
    /**
     * The observer of the last accepted sign-in. forgetLogin leaves it set, so
     * notifySDKLogoutSuccess can still report LOGOUT after the login state is cleared.
     */
    private IGPUserObsv mUserObsv;
    /**
     * Bound to the main looper, so posts from the HTTP callback or any other thread run observers
     * on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    public abstract void login(Activity activity, IGPUserObsv obsv);

    public abstract void reLogin(Context context, IGPUserObsv obsv);

    public abstract void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    public abstract void queryCertInfo(IGPQueryCertInfoObsv obsv);

    public abstract void openCertWindow(IGPOpenCertWindowObsv obsv);

    public Activity getActivity() {
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    /**
     * Only clears local state here: no observer is told and no channel call is made; a subclass
     * can override this to sign out of its SDK as well.
     */
    public void logout() {
        forgetLogin();
    }

    /**
     * Empty hook for channels to release activity-bound UI.
     */
    public void onDestroy(Activity activity) {
    }

    /**
     * 支付: the pay simulation with the SDK's server first, then the channel's buy.
     */
    public void pay(final GPSDKGamePayment payment, final IGPPayObsv obsv) {
        JSONObject payInfo = new JSONObject();
        try {
            payInfo.put("token", mToken);
            payInfo.put("serial_number", payment.mSerialNumber);
            payInfo.put("item_name", payment.mItemName);
            payInfo.put("item_count", payment.mItemCount);
            payInfo.put("item_price", payment.mItemPrice);
            // The amount is derived rather than taken from the game: 2 items at 600 give 1200.
            payInfo.put("amount", payment.mItemCount * payment.mItemPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the base fields are set, so a channel can add keys or overwrite these.
        injectMoreParamsToPaySimulation(payInfo);

        Map<String, String> params = new HashMap<>();
        // Flattens to strings for the form post; optString turns ints into decimal text, such as
        // 1200. A null token or serial number was dropped by put, so that key is simply absent.
        Iterator<String> keys = payInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, payInfo.optString(key));
        }
        // buy runs only after the server accepts; on a refusal or a network failure the observer
        // gets 1000 and the channel is never called.
        requestServer("pay", params, new ServerAnswer() {
            @Override
            public void onAnswer(JSONObject result) {
                if (result == null) {
                    notifyGuopanPayObsv(obsv, 1000);
                    return;
                }
                // Saved before buy so the channel can read it; optString never returns null, so
                // mNotifyUrl is non-null after any accepted simulation.
                mNotifyUrl = result.optString("notify_url");
                buy(payment, obsv);
            }
        });
    }

    /**
     * Channels add their own pay simulation params here.
     */
    protected void injectMoreParamsToPaySimulation(JSONObject payInfo) {
    }

    /**
     * 模拟登录: answers obsv 0 once the SDK's server accepts the channel's account, else 1.
     */
    protected void loginSimulation(String uin, String userName, String loginKey, int pid,
                                   Map<String, String> extras, final IGPUserObsv obsv) {
        // Copies the extras first, so the four fixed keys override any extra with the same name.
        Map<String, String> params = new HashMap<>(extras);
        params.put("uin", uin);
        params.put("username", userName);
        params.put("ticket", loginKey);
        params.put("pid", String.valueOf(pid));
        requestServer("login", params, new ServerAnswer() {
            @Override
            public void onAnswer(JSONObject result) {
                // On failure the observer gets 1, and any earlier stored login is left unchanged.
                if (result == null) {
                    notifyGuopanUserObsv(obsv, 1);
                    return;
                }
                mUserId = result.optString("user_id");
                mToken = result.optString("token");
                // Kept only on success, so a later logout is reported to the last observer that
                // signed in, not the last one that tried.
                mUserObsv = obsv;
                Log.i(TAG, "login simulation accepted: " + mUserId);
                notifyGuopanUserObsv(obsv, 0);
            }
        });
    }

    /**
     * The channel's SDK signed out: forgets the login and tells the observer of the last sign-in.
     */
    protected void notifySDKLogoutSuccess() {
        // Clears the state before notifying, because the observer may run inline and call pay at
        // once; that pay then sends no token.
        forgetLogin();
        if (mUserObsv != null) {
            notifyGuopanUserObsv(mUserObsv, IGPUserObsv.LOGOUT);
        }
    }

    private void forgetLogin() {
        mUserId = null;
        mToken = null;
        mDataMap.clear();
    }

    /**
     * Each notify helper wraps one observer call in runOnMain, so a channel may answer from any
     * thread.
     */
    protected void notifyGuopanInitObsv(final IGPSDKInitObsv obsv, final int code) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                obsv.onInitFinish(code);
            }
        });
    }

    protected void notifyGuopanUserObsv(final IGPUserObsv obsv, final int code) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                obsv.onFinish(code);
            }
        });
    }

    protected void notifyGuopanPayObsv(final IGPPayObsv obsv, final int code) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                obsv.onPayFinish(code);
            }
        });
    }

    protected void notifyQueryCerInfoObsv(final IGPQueryCertInfoObsv obsv, final int code,
                                          final boolean certified, final int age) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                obsv.onFinish(code, certified, age);
            }
        });
    }

    /**
     * For a channel with no certification data.
     */
    protected void notifyDefaultQueryCerInfoObsv(IGPQueryCertInfoObsv obsv) {
        // Reports code 3 with certified false and age 0, the answer YYHApiTest expects before
        // sign-in.
        notifyQueryCerInfoObsv(obsv, IGPQueryCertInfoObsv.DEFAULT, false, 0);
    }

    /**
     * For a channel with no certification window.
     */
    protected void notifyDefaultOpenCertWindowObsv(final IGPOpenCertWindowObsv obsv) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                obsv.onFinish(IGPOpenCertWindowObsv.DEFAULT);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the observer runs inline, before notify returns; from another thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * The server's answer on the main thread; null when it refused or could not be reached.
     */
    private interface ServerAnswer {
        void onAnswer(JSONObject result);
    }

    private void requestServer(String path, Map<String, String> params, final ServerAnswer answer) {
        // The base and the path are joined by plain concatenation: for a base ending in a slash,
        // pay goes to that base followed by pay.
        String url = ManifestUtils.getManifestMetaData().getString("gp_server_url") + path;
        b_2 request = b_2.a(GPApplication.getContext()).a(url).a(params).a(new b_2.b_3() {
            @Override
            public void a(Exception exception, int statusCode, String data) {
                JSONObject result = null;
                try {
                    if (exception == null) {
                        JSONObject json = new JSONObject(data);
                        if (json.optInt("code", -1) == 0) {
                            result = json;
                        } else {
                            Log.w(TAG, "server refused: " + json.optString("msg"));
                        }
                    } else {
                        Log.w(TAG, "server unreachable", exception);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "server answer unreadable: " + data);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final JSONObject answered = result;
                // Posted even when already on the main thread, so the answer always runs in a
                // later main-loop message.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(answered);
                    }
                });
            }
        });
        // Set before the request starts; b_2Test expects POST params in the body, where otherwise
        // they go in the query string.
        request.g = "POST";
        request.a();
    }
}

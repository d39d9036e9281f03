/*
 * Connects the base IBridgeApi flow to the YYHSDKAPI SDK. A lazily built singleton reads app ids
 * and keys from manifest metadata. initSdk registers the account callbacks. login either opens the
 * SDK login or reuses the current account, and each success passes the account's ticket and name
 * to loginSimulation. mIsSwitchAccount and mAccount are shared state: the account callbacks and
 * logout reset them, while login and queryCertInfo read them. initSdk sets mMainActivity, which
 * onSdkLoginSuccess passes to showToolbar, so initSdk has to run before login.
 */
package com.veltevio.sdk.yyh;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.appchina.usersdk.model.Account;
import com.appchina.usersdk.model.ErrorMsg;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.ScreenUtils;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YYHApi extends IBridgeApi {
    private static final String TAG = "YYHApi";
    private static YYHApi instance;

    // cp info: 第三方应用信息
    private CPInfo mCPInfo;
    // 计费点id
    private int mWaresId;
    private Activity mMainActivity;
    private boolean mIsSwitchAccount = false;
    private Account mAccount;

    public static YYHApi getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (YYHApi.class) {//保证异步处理安全操作
                if (instance == null) {
                    instance = new YYHApi();
                }
            }
        }

        return instance;
    }

    private YYHApi() {
        Bundle args = ManifestUtils.getManifestMetaData();
        // With no metadata bundle, mCPInfo stays null and gp_pid and mWaresId keep their defaults.
        if (args != null) {
            gp_pid = args.getInt("gp_pid");
            mCPInfo = new CPInfo();
            mCPInfo.appId = args.getInt("yyh_appid");
            mCPInfo.appKey = args.getString("yyh_appkey");
            mCPInfo.privateKey = args.getString("yyh_private_key");
            mCPInfo.publicKey = args.getString("yyh_public_key");
            // Bundle.getInt gives 0 for a missing key, so without yyh_waresid both buy and the pay
            // simulation send ware id 0.
            mWaresId = args.getInt("yyh_waresid");
            // The orientation is chosen once, from the screen state when the singleton is built.
            if (ScreenUtils.isLandscape()) {
                mCPInfo.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                mCPInfo.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
        }
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv obsv) {
        YYHSDKAPI.setDebugModel(false);
        mMainActivity = getActivity();
        // 初始化
        YYHSDKAPI.init(getActivity(), mCPInfo, new AccountCallback() {
            @Override
            public void onSwitchAccount(Account account, Account newAccount) {
                Log.i(TAG, "onSwitchAccount");
                // Until a sign-out resets this flag, login() skips the SDK login dialog and goes
                // straight to simulation with YYHSDKAPI.getAccount().
                mIsSwitchAccount = true;
                mAccount = null;
                notifySDKLogoutSuccess();
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "onLogout");
                mIsSwitchAccount = false;
                mAccount = null;
                notifySDKLogoutSuccess();
            }

            @Override
            public void onPlayTimeLimit() {
                // A play-time limit is handled like a logout: the state is cleared and the game is
                // told the user signed out.
                Log.i(TAG, "onPlayTimeLimit");
                mIsSwitchAccount = false;
                mAccount = null;
                notifySDKLogoutSuccess();
            }

        });
        // Init is reported as successful with code 0 straight away, without waiting on any SDK
        // result.
        notifyGuopanInitObsv(obsv, 0);
    }

    @Override
    public void login(Activity activity, final IGPUserObsv obsv) {
        Log.i(TAG, "invoke login");
        // The SDK login dialog opens only when no switch is pending and the SDK has no logged-in
        // account. For example, after onSwitchAccount the else branch runs even if the SDK reports
        // no login.
        if (!mIsSwitchAccount && (!YYHSDKAPI.isLogined() || YYHSDKAPI.getAccount() == null)) {
            YYHSDKAPI.login(getActivity(), new LoginCallback() {

                @Override
                public void onLoginCancel() {
                    Log.i(TAG, "onLoginCancel: ");
                    // Cancel and error both report code 1 on the UI thread. Success goes to
                    // onSdkLoginSuccess on whatever thread the SDK calls back on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyGuopanUserObsv(obsv, 1);
                        }
                    });
                }

                @Override
                public void onLoginError(Activity activity, ErrorMsg errorMsg) {
                    Log.i(TAG, "onLoginError: " + errorMsg.status + "," + errorMsg.message);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyGuopanUserObsv(obsv, 1);
                        }
                    });
                }

                @Override
                public void onLoginSuccess(Activity activity, Account account) {
                    Log.i(TAG, "onLoginSuccess: " + System.currentTimeMillis());
                    onSdkLoginSuccess(account, obsv);
                }

            });
        } else {
            Log.i(TAG, "login: 直接模拟登录");
            onSdkLoginSuccess(YYHSDKAPI.getAccount(), obsv);
        }

    }

    private void onSdkLoginSuccess(Account account, IGPUserObsv obsv) {
        // Kept for queryCertInfo, also for an account reused after a switch. Every logout path
        // clears it back to null.
        mAccount = account;
        YYHSDKAPI.showToolbar(mMainActivity, true);
        mDataMap.put("3rd_loginkey", account.ticket);// 用户ticket
        mDataMap.put("3rd_username", account.userName);// 用户名称
        // uin is set to the user name, so 3rd_uin and 3rd_username hold the same value.
        mDataMap.put("3rd_uin", account.userName);// uin也改为用户名

        Map<String, String> extras = new HashMap<>();// 第三方登录环境信息
        // The app id and key go to the simulated login as extras, next to the account ticket.
        extras.put("yyh_login_id", String.valueOf(mCPInfo.appId));
        extras.put("yyh_login_key", mCPInfo.appKey);

        Log.i(TAG, "第三方sdk登陆成功,开始模拟登陆");
        loginSimulation(mDataMap.get("3rd_uin"), mDataMap.get("3rd_username"), mDataMap.get("3rd_loginkey"), gp_pid, extras, obsv);
    }

    @Override
    public void logout() {
        // The base logout runs first, then the local account state is cleared before the SDK is
        // told to log out.
        super.logout();
        mIsSwitchAccount = false;
        mAccount = null;
        YYHSDKAPI.logout(getActivity());
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        // The context is ignored; this takes the same path as login, including its direct reuse of
        // an existing account.
        login(getActivity(), obsv);
    }

    @Override
    protected void injectMoreParamsToPaySimulation(JSONObject payInfo) {
        super.injectMoreParamsToPaySimulation(payInfo);
        try {
            // Adds the configured ware id to the pay simulation payload as item_id.
            payInfo.put("item_id", mWaresId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buy(final GPSDKGamePayment payment, final IGPPayObsv obsv) {
        PayParams params = new PayParams();
        // 游戏订单号
        params.cpOrderId = payment.mSerialNumber;
        params.cpPrivateInfo = "";
        // 支付结果通知地址
        params.notifyUrl = mNotifyUrl;
        // 价格
        params.price = payment.mItemCount * payment.mItemPrice;
        // 计费点ID
        params.waresId = mWaresId;
        // 计费点名称
        params.waresName = payment.mItemName;
        YYHSDKAPI.startPay(getActivity(), params, new PayResultCallback() {
            @Override
            public void onPayCanceled() {
                Log.i(TAG, "onPayCanceled" );
                notifyGuopanPayObsv(obsv, 4);
            }

            @Override
            public void onPayFailed(int code, String message) {
                Log.i(TAG, "onPayFailed : " + code + "," + message);
                // Every failure code collapses to 1000; the SDK's code and message reach only the
                // log.
                notifyGuopanPayObsv(obsv, 1000);
            }

            @Override
            public void onPaySuccess() {
                Log.i(TAG, "onPaySuccess" );
                notifyGuopanPayObsv(obsv, 0);
            }
        });
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        // With no account (before login, or after any logout path), the default answer is sent;
        // otherwise the real-name flag and age come from the cached account.
        if (mAccount == null) {
            notifyDefaultQueryCerInfoObsv(obsv);
        } else {
            notifyQueryCerInfoObsv(obsv, 0,
                    mAccount.isRealNameAuthentication(), mAccount.age);
        }
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        // 调用默认返回
        notifyDefaultOpenCertWindowObsv(obsv);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Hides the SDK toolbar when the activity is destroyed, after the base cleanup.
        YYHSDKAPI.hideToolbarAndOffline(activity);
    }
}

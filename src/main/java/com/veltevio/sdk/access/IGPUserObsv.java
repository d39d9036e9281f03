/*
 * Callback shared by sign-in, reLogin and logout results.
 */
package com.veltevio.sdk.access;

/**
 * 登录结果: 0 成功, 1 失败, LOGOUT 已登出
 */
public interface IGPUserObsv {
    int LOGOUT = 2;

    void onFinish(int resultCode);
}

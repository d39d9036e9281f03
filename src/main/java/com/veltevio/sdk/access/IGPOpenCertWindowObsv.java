/*
 * Callback for the result of opening the certification window.
 */
package com.veltevio.sdk.access;

/**
 * 实名窗口结果; DEFAULT 表示渠道没有实名窗口
 */
public interface IGPOpenCertWindowObsv {
    int DEFAULT = 3;

    void onFinish(int resultCode);
}

/*
 * Callback for the certification query: code, certified flag, age.
 */
package com.veltevio.sdk.access;

/**
 * 实名信息查询结果; DEFAULT 表示渠道没有实名数据
 */
public interface IGPQueryCertInfoObsv {
    int DEFAULT = 3;

    void onFinish(int resultCode, boolean certified, int age);
}

/*
 * Callback for the SDK init result, run on the main thread.
 */
package com.veltevio.sdk.access;

/**
 * 初始化结果, 0 为成功
 */
public interface IGPSDKInitObsv {
    void onInitFinish(int resultCode);
}

// Stand-in for the YYH store SDK's pay callback (outside code that no registry serves); see README.
package com.yyh.sdk;

public interface PayResultCallback {
    void onPayCanceled();

    void onPayFailed(int code, String message);

    void onPaySuccess();
}

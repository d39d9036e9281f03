// Stand-in for the YYH store SDK's account callback (outside code that no registry serves); see README.
package com.yyh.sdk;

import com.appchina.usersdk.model.Account;

public interface AccountCallback {
    void onSwitchAccount(Account account, Account newAccount);

    void onLogout();

    void onPlayTimeLimit();
}

package com.qihoo.lightqhsociaty.uc;

import android.app.Activity;

/** Hands the wallet the screen that signed the account in. */
public class LoginWalletHelper {
    protected final Activity activity;

    public LoginWalletHelper(Activity activity) {
        this.activity = activity;
    }
}

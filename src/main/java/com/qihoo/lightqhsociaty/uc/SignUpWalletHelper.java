package com.qihoo.lightqhsociaty.uc;

import android.app.Activity;

/** Hands the wallet the screen that signed the new account up. */
public class SignUpWalletHelper extends LoginWalletHelper {
    public SignUpWalletHelper(Activity activity) {
        super(activity);
    }
}

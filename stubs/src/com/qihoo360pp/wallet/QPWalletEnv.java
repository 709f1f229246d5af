package com.qihoo360pp.wallet;

import android.content.Context;
import android.util.Log;

/** Stand-in for the wallet SDK: it takes the helper and only logs it; nothing is ever paid. */
public class QPWalletEnv {
    public static void registHelper(Context context, Object helper) {
        Log.i("QPWalletEnv", helper.getClass().getSimpleName() + " registered, unpaid");
    }
}

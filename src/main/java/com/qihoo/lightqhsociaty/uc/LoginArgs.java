/*
 * Builds a Bundle with the login type under login_type and the account string under login_account;
 * DEFAULT_TYPE is 0, and a null account is stored as null.
 */
package com.qihoo.lightqhsociaty.uc;

import android.os.Bundle;

/** The arguments that UCActivity gives the sign-in screen. */
public class LoginArgs {
    public static final String KEY_TYPE = "login_type";
    public static final String KEY_ACCOUNT = "login_account";
    public static final int DEFAULT_TYPE = 0;

    public static Bundle createBundle(int type, String account) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putString(KEY_ACCOUNT, account);
        return bundle;
    }
}

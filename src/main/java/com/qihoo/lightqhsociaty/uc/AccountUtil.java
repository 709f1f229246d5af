/*
 * Saves, loads and clears the account in the private preferences file "account". Fields b, c and d
 * are stored under qid, q and t, and getAccount rebuilds an account from those keys only when qid
 * is present. clearAccount wipes the whole file.
 */
package com.qihoo.lightqhsociaty.uc;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.QihooAccount;

/** The signed-in account, kept in SharedPreferences; getAccount gives null when none is saved. */
public class AccountUtil {

    public static void saveAccount(Context context, QihooAccount account) {
        preferences(context).edit().putString("qid", account.b).putString("q", account.c)
                .putString("t", account.d).apply();
    }

    public static QihooAccount getAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String qid = preferences.getString("qid", null);
        return qid == null ? null : new QihooAccount(qid, preferences.getString("q", null), preferences.getString("t", null));
    }

    public static void clearAccount(Context context) {
        // apply writes asynchronously, but later reads through the same preferences already see
        // the cleared values.
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }
}

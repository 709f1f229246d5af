package com.qihoo360.accounts.a.a.b;

import com.qihoo360.accounts.QihooAccount;

/** Stand-in for the account service's sign-in result: a() gives the account. */
public class b {
    private final QihooAccount account;

    public b(QihooAccount account) {
        this.account = account;
    }

    public QihooAccount a() {
        return account;
    }
}

package com.qihoo360.accounts;

/** Stand-in for the account service's account: b is the qid, c the Q cookie, d the T cookie. */
public class QihooAccount {
    public final String b;
    public final String c;
    public final String d;

    public QihooAccount(String qid, String q, String t) {
        b = qid;
        c = q;
        d = t;
    }
}

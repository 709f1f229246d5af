package com.qihoo.lightqhsociaty.uc;

import android.app.Activity;

/** The button of the bind-phone dialog: the user signs in again once the phone is bound. */
public class FansStatusCallback extends UnionLeaderConflictCallback {
    public FansStatusCallback(Activity activity) {
        super(activity);
    }
}

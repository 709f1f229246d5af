package com.qihoo.lightqhsociaty.uc;

import android.app.Activity;
import android.content.DialogInterface;

/** The warning to a leader of another union: the sign-in cannot go on, so it ends signed out. */
public class UnionLeaderConflictCallback implements DialogInterface.OnClickListener {
    protected final Activity activity;

    public UnionLeaderConflictCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountUtil.clearAccount(activity);
        activity.finish();
    }
}

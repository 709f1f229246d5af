package com.qihoo.lightqhsociaty.uc;

import android.app.Activity;

/** The button of the warning to a leader of another fans group. */
public class FansLeaderConflictCallback extends UnionLeaderConflictCallback {
    public FansLeaderConflictCallback(Activity activity) {
        super(activity);
    }
}

package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

/** Stand-in for the statistics SDK: it reports nothing and only logs the user id it is given. */
public class QHStatAgent {
    public static void setUserId(Context context, String userId) {
        Log.i("QHStatAgent", "user id " + userId);
    }
}

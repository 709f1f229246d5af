package com.qihoo.lightqhsociaty.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the settings that ship with the app, in the manifest's meta-data. */
public class AppUtil {

    /** The qid of the group this app is made for: its leader's qid. */
    public static String getQid(Context context) {
        return String.valueOf(getMetaData(context).get("qid"));
    }

    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

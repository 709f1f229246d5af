/*
 * Reads fans_type from the manifest meta-data through AppUtil; isFansGroup holds for 1 or 2, so 0,
 * any other value, or a missing key (read as 0) means not a fans group.
 */
package com.qihoo.lightqhsociaty.fans;

import android.content.Context;

import com.qihoo.lightqhsociaty.util.AppUtil;

public class FansUtil {

    /** 0 union, 1 fans group, 2 fans group checked with get_fans_status. */
    public static int getFansType(Context context) {
        return AppUtil.getMetaData(context).getInt("fans_type");
    }

    public static boolean isFansGroup(Context context) {
        int fansType = getFansType(context);
        return fansType == 1 || fansType == 2;
    }
}

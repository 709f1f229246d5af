/*
 * Shows a short toast or one of three AlertDialogs built by the private dialog helper, which sets
 * the message and cancelability. Every button of a dialog gets the same listener, which tells
 * buttons apart by its which argument. Dialogs are shown at once, so the context must be able to
 * host a window, such as an activity.
 */
package com.qihoo.lightqhsociaty.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showWarnDialog(Context context, String message, DialogInterface.OnClickListener callback,
                                      boolean cancelable) {
        // A single positive button; when cancelable, back dismisses the dialog without calling the
        // listener.
        dialog(context, message, cancelable).setPositiveButton("确定", callback).show();
    }

    /** The callback gets BUTTON_POSITIVE for 确定 and BUTTON_NEGATIVE for 取消. */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener callback,
                                         boolean cancelable) {
        dialog(context, message, cancelable).setPositiveButton("确定", callback)
                .setNegativeButton("取消", callback).show();
    }

    public static void showBindPhoneDialog(Context context, DialogInterface.OnClickListener callback,
                                           boolean cancelable, String message) {
        // Here the message comes last among the arguments, unlike the other two dialogs, and the
        // dialog gets a title.
        dialog(context, message, cancelable).setTitle("请绑定手机").setPositiveButton("去绑定", callback).show();
    }

    private static AlertDialog.Builder dialog(Context context, String message, boolean cancelable) {
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
    }
}

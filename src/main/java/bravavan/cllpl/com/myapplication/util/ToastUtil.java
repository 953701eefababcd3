/*
 * Shows short or long messages through one shared Toast, created lazily with the application
 * context. Later calls reuse it and reset its duration and text before showing, so each new
 * message updates that same Toast.
 */
package bravavan.cllpl.com.myapplication.util;

import android.widget.Toast;

import bravavan.cllpl.com.myapplication.application.RiderApplication;

/**
 * 对Toast的封装，避免Toast重复弹出
 *
 */
public class ToastUtil {
    private static Toast toast;

    public static void showShort(String text) {
        if (toast == null) {
            toast = Toast.makeText(RiderApplication.getContext(), text, Toast.LENGTH_SHORT);
        }

        // Needed because the shared Toast may have been created by showLong with the long
        // duration.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public static void showLong(String text) {
        if (toast == null) {
            toast = Toast.makeText(RiderApplication.getContext(), text, Toast.LENGTH_LONG);
        }

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }
}

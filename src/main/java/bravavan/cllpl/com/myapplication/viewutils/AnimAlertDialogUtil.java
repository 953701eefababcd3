/*
 * Wraps AnimDrawableAlertDialogjd and passes show and text straight through. dismiss() is posted
 * to the main looper, so it runs later even when called on the main thread. A show() made on the
 * main thread right after it is then closed by the pending dismiss.
 */
package bravavan.cllpl.com.myapplication.viewutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bravavan.cllpl.com.myapplication.util.AnimDrawableAlertDialogjd;

/**
 * The loading dialog; dismiss() may be called from any thread.
 */
public class AnimAlertDialogUtil {
    private final AnimDrawableAlertDialogjd dialog;

    public AnimAlertDialogUtil(Context context) {
        dialog = new AnimDrawableAlertDialogjd(context);
    }

    public void show() {
        dialog.show();
    }

    public void text(String message) {
        dialog.text(message);
    }

    public void dismiss() {
        new Handler(Looper.getMainLooper()).post(dialog::dismiss);
    }
}

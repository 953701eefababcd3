/*
 * One pending request is kept in static fields, so a second request made before the first is
 * answered replaces the first listener and request code. When every permission is already held,
 * requestPermissions answers at once through the listener. Otherwise it asks for the whole array,
 * which needs an Activity as the context.
 */
package bravavan.cllpl.com.myapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permissions that are not granted yet. The activity must hand its
 * onRequestPermissionsResult on here so the listener hears the answer.
 */
public class XPermissionUtils {
    private static int mRequestCode;
    private static OnPermissionListener mListener;

    public static void requestPermissions(Context context, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                mRequestCode = requestCode;
                mListener = listener;
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                return;
            }
        }
        listener.onPermissionGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mListener == null || requestCode != mRequestCode) {
            return;
        }
        // The listener is cleared before it is called, so a repeated result for the same code is
        // ignored and the listener can start a new request.
        OnPermissionListener listener = mListener;
        mListener = null;
        // An empty results array, as when the request is interrupted, counts as denied. A single
        // DENIED among GRANTED results also gives denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}

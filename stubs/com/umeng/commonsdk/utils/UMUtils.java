// Stand-in for the Umeng common SDK (analytics/push service): the app runs in one process.
package com.umeng.commonsdk.utils;

import android.content.Context;

public class UMUtils {
    public static boolean isMainProgress(Context context) {
        return true;
    }
}

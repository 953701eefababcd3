/*
 * Reports whether a network is connected by asking RiderApplication, and adds no logic of its own.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;

import bravavan.cllpl.com.myapplication.application.RiderApplication;

public class NetConnectUtils {

    public static boolean isNetConnect(Context context) {
        return RiderApplication.isNetworkConnected(context);
    }
}

// Stand-in for Heytap/OPPO push (a vendor push service): registers with a token made on this device.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(0, TOKEN);
    }

    public static void requestNotificationPermission() {
    }
}

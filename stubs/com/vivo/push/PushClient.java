// Stand-in for vivo push (a vendor push service): turns push on with a token made on this device.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private final String regId = UUID.randomUUID().toString();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}

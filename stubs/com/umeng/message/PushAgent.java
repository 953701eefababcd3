// Stand-in for the Umeng push SDK (a push service): registers with a token made on this device and keeps the handlers.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static final String TOKEN = UUID.randomUUID().toString();
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(TOKEN);
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}

// Stand-in for HelloDaemon (a keep-alive library): starts the work service through the kept context, no alarms.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class DaemonEnv {
    private static Context sApp;

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app;
    }

    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        if (sApp != null) {
            sApp.startService(new Intent(sApp, serviceClass));
        }
    }
}

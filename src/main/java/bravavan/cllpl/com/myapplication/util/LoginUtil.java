/*
 * Ends a rider's session and reports on it, using the user held by RiderApplication, the local
 * user table in AppDb and values stored through SpUtil. detectAccountLogin clears all local
 * session state and restarts at LoginActivity. logOutRider clears the local table and asks the
 * server to log the rider out, then drops the in-memory user only if the server answers with
 * success. isLogin and isSuperRiderLogin only read getUser_2 and stored preferences. The two Build
 * getters report the device maker and model.
 */
package bravavan.cllpl.com.myapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solderex.database.AppDb;
import com.solderex.database.entity.User;
import com.xdandroid.hellodaemon.DaemonEnv;

import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginUtil {
    private static final String audit = "2";
    private static final String STATE = "0";

    public static void detectAccountLogin(Context context) {
        // Runs on a new single-thread executor, so the caller returns before the database delete,
        // the screen switch and the preference resets happen.
        Executors.newSingleThreadExecutor().execute(() -> {
            AppDb.INSTANCE.getDb().userDao().deleteAll();
            RiderApplication.getInstance().deleteUser();
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the start work from a non-Activity context. CLEAR_TASK discards the
            // existing back stack, so Back cannot return to a logged-in screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            SpUtil.put("mobile", "");
            SpUtil.put("name", "");
            SpUtil.put("isFuWuYinSi", "1");
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            // The static stop flag is set before the service start call below, so it is already
            // true when TraceServiceImpl is started or bound again.
            TraceServiceImpl.sShouldStopService = true;
            DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
        });

    }

    public static void logOutRider() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        // The user is read on the calling thread, so the request uses the user as it stood when
        // logOutRider was called.
        final User userT = RiderApplication.getInstance().getUser_2();
        executor.execute(() -> {
            try {
                // Local rows are deleted before the request, whatever the server later answers.
                AppDb.INSTANCE.getDb().userDao().deleteAll();
                String url = bravavan.cllpl.com.myapplication.BaseServerConfig.LOGOUTRIDER +
                        "&riderId=" + userT.getId() + "&city=" + userT.getCity();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // try-with-resources closes the response. A non-2xx reply leaves
                // RiderApplication's user in place. An IOException is only printed.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        RiderApplication.getInstance().deleteUser();
                        LogUtil.i("logOutRider", "清除token: 完成");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        // shutdown still lets the queued task run, then the worker thread ends.
        executor.shutdown();
    }

    public static boolean isLogin() {
        User userT = RiderApplication.getInstance().getUser_2();
        if (userT == null) {
            LogUtil.i("logOutRider", "未登录");
            return false;
        }
        LogUtil.i("logOutRider", "登录");
        return true;
    }

    /**
     * Returns false when there is no user, when the user's audit value differs from the constant
     * "2", or when superRider is "0" while the stored riderState equals "0". For example, audit
     * "2", superRider "0" and riderState "1" give true.
     */
    public static boolean isSuperRiderLogin() {
        User userT = RiderApplication.getInstance().getUser_2();
        if (userT == null) {
            LogUtil.i("logOutRider", "未登录");
            return false;
        }
        if (!audit.equals(userT.getAudit())) {
            LogUtil.i("logOutRider", "骑手未通过审核或者已被删除");
            return false;
        }
        // Both conditions must hold. A superRider value other than "0" ignores riderState, and a
        // missing riderState defaults to "", which never equals "0".
        if ("0".equals(userT.getSuperRider()) && STATE.equals(SpUtil.get("riderState", ""))) {
            LogUtil.i("logOutRider", "不是超级骑手休息中");
            return false;
        }
        return true;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}

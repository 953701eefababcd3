/*
 * Sets up process-wide objects at startup and serves them through static getters: the instance,
 * context, a main-looper Handler and a Volley request queue, all null until onCreate runs. onSdk
 * starts the database and third-party SDKs only when a network is available and a stored
 * preference equals "1". The current User sits in a static field: onCreate loads it in the
 * background, getUser_2 reloads it when it is null, and setUser and deleteUser replace or clear
 * it.
 */
package bravavan.cllpl.com.myapplication.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.heytap.msp.push.HeytapPushManager;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.xdandroid.hellodaemon.DaemonEnv;

import bravavan.cllpl.com.myapplication.helper.PushHelper;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.util.concurrent.CompletableFuture;

public class RiderApplication extends Application implements RiderInfoApplication {
    private static final String TAG = "RiderApplication";
    private static RiderApplication instance;
    /**
     * Written from background threads as well as by setUser and deleteUser, so two successive
     * reads may return different values.
     */
    private static User user;
    private static Context mContext;

    private static Handler mMainThreadHandler;
    private static RequestQueue mRequestQueue;


    /**
     * Being public and static, this can be called again after startup; before onCreate the context
     * is null, so the network check fails and nothing starts.
     */
    public static void onSdk() {
        if (!isNetworkConnected(getContext())) {
            return;
        }

        // The SDK block runs only when the stored value equals "1", with "0" passed as the
        // fallback.
        if ("1".equals(SpUtil.get("isFuWuYinSi", "0"))) {
            //开始注册和初始化
            AppDb.INSTANCE.initDb(mContext);
            AMapLocationClient.updatePrivacyShow(mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(mContext, true);
            LogUtil.i(TAG, "onSdk-注册和初始化 ");

            DaemonEnv.initialize(mContext, TraceServiceImpl.class, 360000);
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    LogUtil.d(TAG, " onViewInitFinished is " + b);
                }
            };
            QbSdk.initX5Environment(mContext, cb);

            PushHelper.preInit(mContext);
            initPushSDK();
            HeytapPushManager.init(mContext, true);
            CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false);
        }
    }

    private static void initPushSDK() {
        // PushHelper.init starts only when isMainProcess reports true, and then on its own thread,
        // so onSdk does not wait for it.
        if (PushHelper.isMainProcess(mContext)) {
            new Thread(() -> PushHelper.init(mContext)).start();
        }
    }

    /**
     * Returns true only for a non-null context whose active network reports available; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    public static RiderApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainLooperHandler() {
        return mMainThreadHandler;
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * The static fields are set before onSdk because it reads the context through getContext; the
     * user query then runs off the main thread and fills user whenever it completes.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mRequestQueue = Volley.newRequestQueue(this);
        onSdk();

        new Thread(() -> user = AppDb.INSTANCE.getDb().userDao().select()).start();
    }

    /**
     * 用户为空时异步从数据库加载；数据库读取失败则用SpUtil中保存的数据恢复。
     */
    @Override
    public User getUser_2() {
        // A null user starts an async load and the method returns at once, so the call that
        // triggers the load still gets null and later calls see the result.
        if (user == null) {
            Log.i(TAG, "getUser: 空的");
            // supplyAsync without an executor runs on the common ForkJoinPool; if select throws, a
            // User is rebuilt from values stored in SpUtil.
            CompletableFuture.supplyAsync(() -> {
                        try {
                            return AppDb.INSTANCE.getDb().userDao().select();
                        } catch (Exception e) {
                            Log.i(TAG, "getUser:catch");
                            return new User(SpUtil.get("id", ""), SpUtil.get("mobile", ""), SpUtil.get("city", ""), SpUtil.get("audit", ""),
                                    SpUtil.get("token", ""), SpUtil.get("token_time", ""), SpUtil.get("wmxx", ""), SpUtil.get("wmyy", ""),
                                    SpUtil.get("0", ""), "", SpUtil.get("version", ""));
                        }
                    }
            ).thenAccept(user1 -> {
                        // A null result leaves user null, so the next call loads again; a value
                        // set by setUser in the meantime is overwritten.
                        user = user1;
                        Log.i(TAG, "getUser: 完成" + user);
                    }
            );
        }
        return user;
    }

    @Override
    public void setUser(User aUser) {
        user = aUser;
    }

    @Override
    public void deleteUser() {
        // The next getUser_2 call after this starts a fresh database load.
        user = null;
    }
}

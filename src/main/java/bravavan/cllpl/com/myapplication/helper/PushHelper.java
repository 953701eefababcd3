/*
 * Registers the app with several push SDKs and plays alert sounds through local notifications.
 * preInit configures the ACCS client and Umeng pre-initialisation, and in a non-main process it
 * runs init straight away. init picks a vendor SDK by the exact Build.MANUFACTURER string and gets
 * its token, then initialises Umeng and installs message and click handlers. It then registers for
 * the Umeng device token, reports that token to the server for the logged-in user, and registers
 * Meizu in the main process. Vendor tokens are saved in SpUtil under per-vendor keys and passed to
 * the matching receiver class. The sound methods each build a raw-resource URI and share
 * ringNotification, which keeps the current NotificationHelper in a static field.
 */
package bravavan.cllpl.com.myapplication.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.solderex.database.entity.User;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.StartActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.receiver.HuaWeiHmsMessageService;
import bravavan.cllpl.com.myapplication.receiver.QOppoMessageService;
import bravavan.cllpl.com.myapplication.receiver.VivoPushMessageReceiverImpl;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.NotificationHelper;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.android.agoo.mezu.MeizuRegister;

public class PushHelper {
    private final static String TAG = PushHelper.class.getSimpleName();
    /**
     * Each alert replaces this shared field; the completion lambdas read the field when the sound
     * ends, not when they were created, so a later alert changes which helper's stopMediaPlayer
     * runs.
     */
    private static NotificationHelper mNotificationHelper;
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager mNotificationManager;

    /**
     * Passed to HeytapPushManager.register; a code of 0 counts as success, and then the second
     * argument is the register ID, which is saved as "oppotoken" and handed to
     * QOppoMessageService; otherwise it is only logged.
     */
    private static final ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String registerID) {
            if (code == 0) {
                LogUtil.i("注册成功", "registerId:" + registerID);
                SpUtil.put("oppotoken", registerID);
                QOppoMessageService.setpushtoken(registerID);
            } else {
                LogUtil.e("注册失败", "code=" + code + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                LogUtil.i("注销成功", "code=" + code);
            } else {
                LogUtil.e("注销失败", "code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // The status counts as normal only when both code and status are 0; for example, code
            // 0 with status 1 is logged as an error.
            if (code == 0 && status == 0) {
                LogUtil.i("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                LogUtil.e("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                LogUtil.i("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                LogUtil.e("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onError(int code, String s) {
            LogUtil.e("onError", "onError code : " + code + "   message : " + s);
        }

        @Override
        public void onSetPushTime(int code, String s) {
            LogUtil.i("SetPushTime", "code=" + code + ",result:" + s);
        }
    };

    /**
     * Configures ACCS with the app key "umeng:" + APP_KEY, the app secret and the tag "default",
     * then runs Umeng preInit. An exception in the ACCS setup is caught, so preInit still runs. In
     * the main process this method stops after preInit, and init must be called separately.
     */
    public static void preInit(Context mContext) {
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(mContext, builder.build());
            TaobaoRegister.setAccsConfigTag(mContext, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.preInit(mContext, PushConstants.APP_KEY, PushConstants.CHANNEL);

        if (!isMainProcess(mContext)) {
            init(mContext);
        }

    }

    /**
     * Steps in order: vendor token, Umeng init, message and click handlers, Umeng device
     * registration, then Meizu when running in the main process.
     */
    public static void init(Context mContext) {

        PushHelper.getToken(mContext);
        UMConfigure.init(mContext, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        //高级功能
        PushHelper.pushAdvancedFunction(mContext);
        // The token is reported only while a user is logged in. The user's version, mobile and city
        // go into the report URL together with the new token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.i("友盟注册：", "注册成功：deviceToken：-------->  " + deviceToken);
                SpUtil.put("umengToken", deviceToken);
                User user = RiderApplication.getInstance().getUser_2();
                if (user == null) {
                    return;
                }
                String renewUrl = BaseServerConfig.RENEW + "&version=" + user.getVersion() + "&token=" + deviceToken + "&mobile="
                        + user.getMobile() + "&city=" + user.getCity() + "&mobileType=" + LoginUtil.getModel() + "&manufacture=" + LoginUtil.getManufacturer();
                LogUtil.i(TAG, "onSuccess-umeng:" + renewUrl);
                OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder()
                        .url(renewUrl)
                        .build();
                // The report is fire-and-forget: the response body and any failure are only
                // logged, and there is no retry.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.i(TAG, response.body().string());
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtil.e("友盟注册：", "注册失败：-------->  s:" + code + ",s1:" + message);
            }
        });

        // Meizu channel registration runs only in the main process, while the rest of init runs in
        // whichever process calls it.
        if (isMainProcess(mContext)) {
            PushHelper.registerDeviceChannel(mContext);
        }
    }

    /**
     * The manufacturer strings are compared exactly and case-sensitively ("vivo", "OPPO",
     * "Xiaomi", "HUAWEI"), so any other spelling registers no vendor channel, and at most one
     * branch matches a given device.
     */
    private static void getToken(Context mContext) {
        if ("vivo".equals(Build.MANUFACTURER)) {
            try {
                // If initialisation fails, the exception is only printed, and turnOnPush below is
                // still called.
                PushClient.getInstance(mContext).initialize();
            } catch (VivoPushException e) {
                e.printStackTrace();
            }
            PushClient.getInstance(mContext).turnOnPush(i -> {
                LogUtil.i(TAG, "vivo状态码" + i);
                LogUtil.i(TAG, "启动结果0是成功+" + i);
                // A state of 0 counts as success; only then is the regId read, stored as
                // "vivotoken" and handed to VivoPushMessageReceiverImpl.
                if (i == 0) {
                    String regId = PushClient.getInstance(mContext).getRegId();
                    SpUtil.put("vivotoken", regId);
                    VivoPushMessageReceiverImpl.setpushtoken(regId);
                }
            });
        }

        // OPPO devices register only when HeytapPushManager.isSupportPush returns true; the result
        // arrives asynchronously in mPushCallback.
        if ("OPPO".equals(Build.MANUFACTURER) && HeytapPushManager.isSupportPush(mContext)) {
            HeytapPushManager.register(mContext, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET, mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        }
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            MiPushClient.registerPush(mContext, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            MiPushClient.enablePush(mContext);
            // The Xiaomi regId is read here only for logging; unlike the other vendors, it is not
            // stored in SpUtil or handed to a receiver.
            LogUtil.i(TAG, "小米推送regid+" + MiPushClient.getRegId(mContext));
        }
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            // 在工作线程中动态拉取华为HMS token。
            new Thread() {
                @Override
                public void run() {
                    try {
                        String token = HmsInstanceId.getInstance(mContext).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                        LogUtil.i("huawei", "get token:" + token);
                        // A null or empty token is skipped; otherwise it is passed to
                        // sendRegTokenToServer, saved as "huaweitoken" and given to
                        // HuaWeiHmsMessageService.
                        if (!TextUtils.isEmpty(token)) {
                            sendRegTokenToServer(token);
                            SpUtil.put("huaweitoken", token);
                            HuaWeiHmsMessageService.setpushtoken(token);
                        }
                    } catch (ApiException e) {
                        LogUtil.e("huawei", "get token failed, " + e);
                    }
                }
            }.start();
        }
    }

    private static void sendRegTokenToServer(String token) {
        LogUtil.i("华为", "sending token to server. token:" + token);
    }

    //注册魅族推送通道
    private static void registerDeviceChannel(Context mContext) {
        MeizuRegister.register(mContext, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY);
    }

    /**
     * Delegates to UMUtils.isMainProgress; preInit and init use it to decide which steps run in
     * this process.
     */
    public static boolean isMainProcess(Context mContext) {
        return UMUtils.isMainProgress(mContext);
    }

    private static void pushAdvancedFunction(Context mContext) {
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.setDisplayNotificationNumber(0);
        //通知
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
                LogUtil.i(TAG, "PushDemo Umeng:" + uMessage.getRaw().toString());
                String orderId = StringUtil.getStringExtra(uMessage.extra, "orderId");
                String soundType = StringUtil.getStringExtra(uMessage.extra, "soundType");
                String super_rider = StringUtil.getStringExtra(uMessage.extra, "super_rider");
                String sendSource = "友盟";
                String orderType = StringUtil.getStringExtra(uMessage.extra, "orderType");
                String timer = StringUtil.getStringExtra(uMessage.extra, "timer");
                PushNotificationType.pushMessage(context, orderId, soundType, super_rider, sendSource, orderType, timer);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                LogUtil.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }
        };

        mPushAgent.setMessageHandler(messageHandler);
        // Each click override keeps the default behaviour through super and only adds a log of the
        // raw message.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                LogUtil.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                LogUtil.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                LogUtil.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }

        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);


    }

    //货动红包
    public static void sendNotificationTokouRenminbi(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_hdqwb);
        ringNotification(context, soundUri);
    }

    //超级骑手音乐
    public static void sendNotificationsuperridermusic(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_superrider);
        ringNotification(context, soundUri);
    }

    //牛气哄哄
    public static void sendNotificationToInvitequ(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_nqhh);
        ringNotification(context, soundUri);
    }

    //你被推荐啦
    public static void sendNotificationToTUIJIAN(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_bdjz);
        ringNotification(context, soundUri);
    }

    //悬赏任务
    public static void sendNotificationToInvite(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_tdqs);
        ringNotification(context, soundUri);
    }

    //加时结算提醒
    public static void sendNotificationToReminder(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_jsts);
        ringNotification(context, soundUri);
    }

    //外卖单红包
    public static void sendNotificationToOutRider(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_fb);
        ringNotification(context, soundUri);
    }

    //王者
    public static void sendNotificationToInviteChuCan(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_nice);
        ringNotification(context, soundUri);
    }

    //app正在运行
    private static void ringNotification(Context context, Uri soundUri) {
        // A new helper is created on each call. The title and text are the same for every sound,
        // and notification ID 1 is reused, so each alert replaces the previous one.
        mNotificationHelper = new NotificationHelper(context, soundUri);
        String title = "叮个饭骑手";
        String content = "叮个饭骑手app正在运行";
        NotificationCompat.Builder notification = mNotificationHelper.getNotification(title, content, soundUri);
        mNotificationHelper.notify(1, notification);
        // When the helper has a player, the completion listener releases it through
        // stopMediaPlayer once the sound finishes.
        if (mNotificationHelper != null && mNotificationHelper.mPlayer != null) {
            mNotificationHelper.mPlayer.setOnCompletionListener(mp -> {
                mNotificationHelper.stopMediaPlayer(mp);
            });
        }
    }

    //推送
    public static void sendNotification(Context mContext, String title, String content, Integer newsCount) {
        // Tapping opens StartActivity. Request code 0 with FLAG_UPDATE_CURRENT means every
        // notification from this method shares one PendingIntent, and FLAG_IMMUTABLE is required
        // from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, StartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and the builder below always targets channel "1";
        // creating that channel again reuses the existing one rather than adding a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //高版本
            String id = "1";
            String name = "chat message";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mBuilder = new NotificationCompat.Builder(mContext, "1")
                .setContentTitle(title).setContentText(content)
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo))
                .setContentIntent(pendingIntent).setAutoCancel(true);
        // newsCount is the notification ID: reusing a count replaces the earlier notification,
        // different counts stack, and a null count fails when it is unboxed.
        mNotificationManager.notify(newsCount, mBuilder.build());
    }

    //你已进入抢派阶段
    public static void sendNotificationToInviteqp(Context mContext) {
        // Does the same work as ringNotification with the message_qpjd sound, but any exception is
        // caught and logged instead of reaching the caller.
        try {
            Uri soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.message_qpjd);
            mNotificationHelper = new NotificationHelper(mContext, soundUri);
            String title = "叮个饭骑手";
            String content = "叮个饭骑手app正在运行";
            NotificationCompat.Builder notification = mNotificationHelper.getNotification(title, content, soundUri);
            mNotificationHelper.notify(1, notification);
            if (mNotificationHelper != null && mNotificationHelper.mPlayer != null) {
                mNotificationHelper.mPlayer.setOnCompletionListener(mp -> {
                    mNotificationHelper.stopMediaPlayer(mp);
                });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "========sendNotificationToInviteqp Exception======" + e.getMessage());
        }

    }

    //指派订单提醒
    public static void sendNotificationToInvitezd(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_tkjz);
        ringNotification(context, soundUri);
    }

    //你有退款被拒绝
    public static void sendNotificationToInvitetk(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_tkbjj);
        ringNotification(context, soundUri);
    }
}

/*
 * Stores incoming vendor push notifications in the local database and later sounds one alert per
 * distinct sound type. pushMessage is called by the vendor receivers. It drops a push when no
 * rider is logged in or its timer is ten minutes old or more. Otherwise it inserts a Push row on a
 * shared ten-thread pool, flags repeats and prunes old rows. ringTheBell reads the stored rows on
 * the calling thread, sounds each type through PushHelper, pauses five seconds and then updates
 * that type's rows. superRiderPush and ordinaryRider report to the server asynchronously through
 * OkHttpUtils.
 */
package bravavan.cllpl.com.myapplication.helper;

import android.content.Context;
import android.util.Log;

import com.solderex.database.AppDb;
import com.solderex.database.entity.Push;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.Connection.ConnectionPoolManager;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.OkHttpUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PushNotificationType {

    static String TAG = "PushNotificationType";

    /**
     * Set at the start of each ringTheBell call and read by its switch; being static, it is shared
     * by every caller.
     */
    static Context mContext;

    /**
     * Fixed pool of ten threads that runs the database work of pushMessage, so the receiver
     * callback returns without waiting on the database.
     */
    static final ExecutorService executorService = Executors.newFixedThreadPool(10);

    static int count = 0;
    /**
     * 根据推送方式的不同进行不同的铃声处理
     *
     * @param context
     * @param timer        时间戳
     * @param soundType    铃声类型
     * @param orderId      订单id
     * @param manufacturer 推送的手机厂商
     * @param super_rider
     */
    public static void pushMessage (Context context, String orderId, String soundType, String super_rider, String manufacturer, String orderType, String timer) {
        // An exception thrown before the task is queued is caught below, and the push is not
        // stored. Examples are a null soundType, or a non-numeric or null timer failing
        // Long.parseLong.
        try {
            if (RiderApplication.getInstance().getUser_2() == null) {
                LogUtil.i(TAG, "未登录拦截推送");
                return;
            }

            // The super-rider record is sent before the timeout check, so a "neworder" push is
            // reported to the server even when it is too old to be stored.
            if (soundType.equals("neworder")){
                superRiderPush(orderId, manufacturer);
                LogUtil.i(TAG, "PushDemo  " + soundType + "   超级骑手记录");
            }

            // 十分钟推送超时处理
            if (!isTimestampWithinTenMinutes(timer)) {
                LogUtil.i(TAG, "PushDemo  " + manufacturer + "   推送超时");
                return;
            }

            LogUtil.i(TAG, "PushDemo  " + manufacturer);

            Push push = new Push();
            push.orderId = orderId;
            push.soundType = soundType;
            push.superRider = super_rider;
            push.timer = timer;
            push.orderType = orderType;
            push.manufacturer = manufacturer;
            // Arrival time in epoch seconds, while timer is compared as epoch milliseconds in
            // isTimestampWithinTenMinutes.
            push.warehousingTime = String.valueOf(System.currentTimeMillis() / 1000);

            executorService.execute(() -> {
                // A prior row with the same orderId, soundType and timer gives this copy status
                // "1". The row is still inserted, so repeats are kept but flagged.
                if (AppDb.INSTANCE.getDb().pushDao().selectOrderPush(orderId, soundType, timer) > 0) {
                    Log.i(TAG, "PushMessage: 以响过订单入库");
                    push.status = "1";
                }
                count = count + 1;
                Log.i(TAG, "PushMessage: 入库" + count);
                AppDb.INSTANCE.getDb().pushDao().insert(push);
                // The cutoff is now minus six calendar days, in milliseconds: a call at noon on
                // day 10 passes noon of day 4.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -6); // 设置为向前推移6天
                long sixDaysAgoTimestamp = calendar.getTimeInMillis(); // 获取六天前的时间戳
                // 删除六天前的推送信息
                try {
                    AppDb.INSTANCE.getDb().pushDao().deletePushSixDaysAgo(sixDaysAgoTimestamp);
                } catch (Exception e) {
                    ConnectionPoolManager.handleErrors(e);
                    LogUtil.e(TAG, "删除六天以前的推送信息异常：" + e);
                }
            });

        } catch (Exception e) {
            ConnectionPoolManager.handleErrors(e);
            LogUtil.e(TAG, "推送入库报错：" + e);
        }

    }

    // 刷新方法
    public static void ringTheBell(Context context) {
        mContext = context; // 设置全局变量 Context
        List<Push> pushList = (AppDb.INSTANCE.getDb().pushDao().selectPushList());
        Log.i(TAG, "ringTheBell: "+pushList.size());
        if (pushList.isEmpty()) {
            LogUtil.i(TAG, "数据为空");
            return; // 查询结果为空时结束方法
        }
        // Keeps only the first row per soundType in list order. Two stored "dingdan" rows
        // therefore ring once and send only the first one's orderId to ordinaryRider.
        Map<String, Push> soundTypeMap = new HashMap<>();
        for (Push push : pushList) {
            String soundType = push.soundType;
            LogUtil.i(TAG, soundType);
            if (!soundTypeMap.containsKey(soundType)) {
                soundTypeMap.put(soundType, push);
            }
        }

        // 循环读取 map 中的数据
        Queue<String> queue = new LinkedList<>(soundTypeMap.keySet()); // 创建队列
        // Types are visited in HashMap key order, not list order. Each visit blocks about five
        // seconds, so three distinct types hold the caller for at least 15 s.
        while (!queue.isEmpty()) {
            String soundType = queue.poll();
            Push push = soundTypeMap.get(soundType);
            if (push == null) {
                break;
            }
            // An unknown soundType matches no case, so nothing sounds, but the pause and the
            // update still run. A null soundType makes the switch throw NullPointerException.
            LogUtil.i(TAG, soundType + ": " + push.soundType);

            //调动的铃声

            switch (push.soundType) {
                case "dingdan":
                    PushHelper.sendNotificationToInvite(mContext);
                    // Only "dingdan" and "tjd" also report the order to the server through
                    // ordinaryRider.
                    ordinaryRider(push.orderId);
                    break;
                case "tjd":
                    PushHelper.sendNotificationToTUIJIAN(mContext);
                    ordinaryRider(push.orderId);
                    break;
                case "neworder":
                    PushHelper.sendNotificationsuperridermusic(mContext);
                    break;
                case "chucan":
                    PushHelper.sendNotificationToInviteChuCan(mContext);
                    break;
                case "khtk":
                    PushHelper.sendNotificationToInvitetk(mContext);
                    break;
                case "qxzd":
                    PushHelper.sendNotificationToInvitequ(mContext);
                    break;
                case "xtzp":
                    PushHelper.sendNotificationToInviteqp(mContext);
                    break;
                case "riderCD":
                    PushHelper.sendNotificationToReminder(mContext);
                    break;
                case "zd":
                    PushHelper.sendNotificationToInvitezd(mContext);
                    break;
            }

            try {
                // An interrupt is caught and logged, which clears the thread's interrupt flag, and
                // the loop goes straight on to the update.
                TimeUnit.SECONDS.sleep(5);// 等待5秒
            } catch (InterruptedException e) {
                ConnectionPoolManager.handleErrors(e);
                LogUtil.e(TAG,"延迟队列异常："+e);
            }
            try {
                // Runs after the pause with the sound type and the current epoch seconds. A
                // failure is logged and the loop continues with the next type.
                AppDb.INSTANCE.getDb().pushDao().upDateOrderType(push.soundType, String.valueOf(System.currentTimeMillis() / 1000));
            } catch (Exception e) {
                ConnectionPoolManager.handleErrors(e);
                LogUtil.e(TAG, "更新推送信息状态报错：" + e);
            }
        }
    }

    /**
     * Needs a logged-in rider: ringTheBell calls this without checking, and a null getUser_2()
     * throws NullPointerException when the URL is built.
     */
    public static void ordinaryRider(String orderId) {
        User user_2 = RiderApplication.getInstance().getUser_2();
        String api = BaseServerConfig.Limit + "&orderId=" + orderId + "&riderId=" + user_2.getId();
        LogUtil.i(TAG, "PushStatus：" + api);
        // The request is asynchronous, and its outcome is only logged; success means an HTTP 2xx
        // status.
        OkHttpUtils.oKHttpGet(api, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ConnectionPoolManager.handleErrors(e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    LogUtil.i(TAG, "PushStatus: 完成");
                } else {
                    LogUtil.w(TAG, "PushStatus: 失败");
                }
            }
        });
    }

    //超级骑手记录
    public static void superRiderPush(String orderId, String manufacturer) {
        // When reached from pushMessage, the login check has already passed, so user_2 is
        // non-null.
        User user_2 = RiderApplication.getInstance().getUser_2();
        final String recordUrl = BaseServerConfig.PUSH_NOTIFICATION_RECORD + "&orderId=" + orderId + "&riderId=" + user_2.getId() + "&city=" + user_2.getCity() + "&super_rider=" + user_2.getSuperRider() + "&name=" + SpUtil.get("name", "") + "&manufacturer=" + manufacturer;
        LogUtil.i(TAG, "记录超级骑手：" + recordUrl);

        OkHttpUtils.oKHttpGet(recordUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ConnectionPoolManager.handleErrors(e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    LogUtil.i(TAG, "记录超级骑手: 完成");
                } else {
                    LogUtil.w(TAG, "记录超级骑手骑手: 失败");
                }
            }
        });
    }

    /**
     * 检查时间戳距今是否小于10分钟，时间戳为空时视为未超时
     *
     */
    public static boolean isTimestampWithinTenMinutes(String timer) {
        if ("".equals(timer)) {
            return true;
        }
        // A non-numeric or null timer throws NumberFormatException to the caller. A future timer
        // gives a negative difference and counts as within. Example: a timer 120,000 ms old gives
        // 120,000 < 600,000, so true.
        Long timestamp = Long.parseLong(timer);
        long currentTime = System.currentTimeMillis();
        // 10 × 60 × 1000 = 600,000 ms. A timer exactly 600,000 ms old
        // returns false.
        long tenMinutesInMillis = 10 * 60 * 1000; // 10分钟的毫秒数
        return (currentTime - timestamp) < tenMinutesInMillis;
    }

}

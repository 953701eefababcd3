/*
 * Work service for the hellodaemon framework. startWork schedules PushNotificationType.ringTheBell
 * on one background thread every three seconds, and stopWork shuts that thread down. The framework
 * asks shouldStopService and isWorkRunning for their answers, which come from the static flag and
 * from whether the executor is set.
 */
package bravavan.cllpl.com.myapplication.service;

import android.content.Intent;
import android.os.IBinder;

import com.xdandroid.hellodaemon.AbsWorkService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import bravavan.cllpl.com.myapplication.Connection.ConnectionPoolManager;
import bravavan.cllpl.com.myapplication.helper.PushNotificationType;

/**
 * 保活工作服务：运行期间在后台线程中循环播放已入库的订单推送铃声。
 * 登录后启动，退出登录时置 sShouldStopService = true 停止。
 */
public class TraceServiceImpl extends AbsWorkService {
    /**
     * Static so that LoginActivity can clear it before starting the service; shouldStopService
     * returns it unchanged.
     */
    public static boolean sShouldStopService;
    private static ScheduledExecutorService sWork;

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return sShouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // With a single thread and a fixed delay, each ring call finishes before the 3-second wait
        // starts, so calls never overlap. Exceptions are caught inside the task because an
        // uncaught one would cancel all later runs.
        sWork = Executors.newSingleThreadScheduledExecutor();
        sWork.scheduleWithFixedDelay(() -> {
            try {
                PushNotificationType.ringTheBell(this);
            } catch (Exception e) {
                ConnectionPoolManager.handleErrors(e);
            }
        }, 0, 3, TimeUnit.SECONDS);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        if (sWork != null) {
            // shutdownNow interrupts a running task, and clearing sWork makes isWorkRunning report
            // false.
            sWork.shutdownNow();
            sWork = null;
        }
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return sWork != null;
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }
}

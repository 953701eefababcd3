/*
 * In onCreate, this foreground service posts a low-importance notification, loads the looping
 * R.raw.wu audio and publishes itself through the static instance. Each start command plays that
 * audio. When the privacy flag is "1", it also schedules its own restart by alarm one minute ahead
 * and rebuilds its AMap location client, whose listener compares fixes with the shared
 * "wmxx"/"wmyy" position in SpUtil. Because startAlarm runs inside AMapLocationLayout, each
 * alarm-driven start sets the next alarm only while the flag stays "1". onDestroy cancels the
 * notification, stops audio and location, and restarts itself below API 29. Unless "stop_service"
 * is "1", it also starts HouTaiSetvive when the privacy flag is "1".
 */
package bravavan.cllpl.com.myapplication.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.CheckItudeUtils;
import bravavan.cllpl.com.myapplication.util.LocatActivityUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前台服务，绑定通知栏
 */
public class Myservices extends Service {
    private static final String TAG = "Myservices";


    /**
     * 使用MediaPlayer播放音乐
     */
    private MediaPlayer mMediaPlayer;

    public String message;

    /**
     * 当前服务实例
     */
    private static Myservices instance = null;
    /**
     * Notification 的 id
     */
    public static final int NOTICE_ID = 100;
    /**
     * Replaced on each AMapLocationLayout call, which destroys the previous client first.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Held per instance, so a newly created service again leaves its first comparison uncounted.
     */
    private int flag = 0;
    private int shu = 0;

    /**
     * Returns null until onCreate has run setInstance.
     */
    public static synchronized Myservices getInstance() {
        return instance;
    }
    private static void setInstance(Myservices instance) {
        Myservices.instance = instance;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 创建服务时置于前台并准备循环播放的音乐
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 26 the notification is posted from this builder without a channel.
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher) // 设置通知图标
                .setContentTitle("KeepAppAlive")
                .setContentText("DaemonService is runing...");
        // 8.0以上前台通知须有渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW posts the notification without sound. Creating a channel whose id
            // already exists does not reset its importance.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("KeepAppAlive", "KeepAppAlive", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("KeepAppAlive");
        }
        // Posted under NOTICE_ID so onDestroy can cancel the same notification.
        startForeground(NOTICE_ID, builder.build());
        // create returns an already prepared player, so start can be called without prepare; the
        // helpers below null-check the field.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wu);
        //把该音频设置循环播放
        mMediaPlayer.setLooping(true);

        // Set last, after the notification and player exist.
        setInstance(this);
    }

    /**
     * 启动服务时播放音乐并开始定位
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG,"启动services");
        //播放后台音乐
        startPlayMusic();
        LogUtil.i(TAG,"======服务起来了==========");
        // This service does not read what LocatActivityUtil stores.
        LocatActivityUtil.LocatActivity(RiderApplication.getContext());
        if("1".equals(SpUtil.get("isFuWuYinSi","0"))){
            try {
                AMapLocationLayout();
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is printed and then rethrown unchecked, so the START_STICKY return
                // is not reached.
                throw new RuntimeException(e);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, running
        // onStartCommand again.
        return START_STICKY;
    }

    /**
     * 销毁时执行
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the NOTICE_ID notification posted by startForeground.
        mn.cancel(NOTICE_ID);
        LogUtil.d(TAG, "DaemonService---->onDestroy，前台service被杀死");
        //暂停后台音乐播放
        stopPlayMusic();
        //重新启动
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below API 29 the service starts itself again from onDestroy; from API 29 this step
            // is skipped and the one-minute alarm set by startAlarm remains.
            Intent intentService = new Intent(getApplicationContext(), Myservices.class);
            startService(intentService);
        }

        //关闭定位服务
        if(null != mLocationClient){
            // Stops updates on the current client before the field is dropped.
            mLocationClient.stopLocation();
            //销毁定位客户端之后，若要重新开启定位请重新New一个AMapLocationClient对象。
            mLocationOption=null;
            mLocationClient=null;
        }

        String stop_service=SpUtil.get("stop_service","");
        if(stop_service!=null){
            //判断用户是否点击退出按钮,0为正常,1为退出
            if(!"1".equals(stop_service)){
                // HouTaiSetvive is started only when the privacy flag is "1" and the exit flag is
                // not "1".
                if("1".equals(SpUtil.get("isFuWuYinSi","0"))){
                    //启动后台定位服务
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, HouTaiSetvive.class));
                    } else {
                        startService(new Intent(this, HouTaiSetvive.class));
                    }
                }
                super.onDestroy();
            }
        }
    }

    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            LogUtil.i(TAG,"启动后台播放音乐");
            // Starts or resumes the looping audio; it is called on every start command.
            mMediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            LogUtil.i(TAG,"关闭后台播放音乐");
            // stop moves the player to the Stopped state, from which start needs prepare first;
            // here stop is only called from onDestroy.
            mMediaPlayer.stop();
        }
    }

    //定位参数配置
    private void AMapLocationLayout() throws Exception {
        // Every location setup schedules the alarm again, so repeated start commands keep moving
        // the restart one minute ahead.
        startAlarm();
        //初始化定位服务，先销毁上次启动时的客户端
        if (mLocationClient != null) {
            // Destroying the old client before assigning a new one leaves one live client in the
            // field.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(RiderApplication.getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为仅设备定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiScan(true);
        //允许模拟定位
        mLocationOption.setMockEnable(true);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //设置定位超时时间,单位毫秒
        mLocationOption.setHttpTimeOut(8000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //设置定位监听
        mLocationClient.setLocationListener(aMapLocation ->{
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    //获取类型
                    aMapLocation.getLocationType();
                    //获取纬度
                    aMapLocation.getLatitude();
                    //获取经度
                    aMapLocation.getLongitude();
                    final String wmxx=String.valueOf(aMapLocation.getLatitude());
                    final  String wmyy=String.valueOf(aMapLocation.getLongitude());
                    // The fix replaces the stored pair when nothing is stored or when
                    // CheckItudeUtils.checkItude rejects it.
                    if ("".equals(SpUtil.get("wmxx",""))||
                            !CheckItudeUtils.checkItude(SpUtil.get("wmxx",""), SpUtil.get("wmyy",""))){
                        //存值纬度
                        SpUtil.put("wmxx",wmxx);
                        //存值经度
                        SpUtil.put("wmyy",wmyy);
                    }else{
                        // The stored pair is not rewritten in this branch, so each distance is
                        // measured from the pair saved in the branch above.
                        float xx = Float.parseFloat(wmxx);
                        float yy = Float.parseFloat(wmyy);
                        float x =  Float.parseFloat(SpUtil.get("wmxx",""));
                        float y =  Float.parseFloat(SpUtil.get("wmyy",""));
                        LogUtil.i(TAG,"=======xx======="+xx+"======yy======="+yy);
                        // Distance in metres between the new fix and the stored pair.
                        float distance = AMapUtils.calculateLineDistance(new LatLng(xx, yy), new LatLng(x,y));
                //      判断用户实际是否移动过
                        if (flag == 0) {
                            // The first comparison per instance only sets flag. Later fixes within
                            // 20 m raise shu from 0 to 5, and the sixth resets it to 0.
                            flag=1;
                        }else{
                            if (distance>20.0){

                            }else{
                                shu=shu+1;
                                if (shu == 6){
                                    shu = 0;
                                }
                            }
                        }

                    }

                    //定位精度
                    aMapLocation.getAccuracy();
                    //获取地址
                    aMapLocation.getAddress();
                    //获取国家信息
                    aMapLocation.getCountry();
                    //获取省信息
                    aMapLocation.getProvince();
                    //获取城市信息
                    aMapLocation.getCity();
                    //获取城区信息
                    aMapLocation.getDistrict();
                    //获取街道信息
                    aMapLocation.getStreet();
                    //获取街道门牌号信息
                    aMapLocation.getStreetNum();
                    //获取城市编码
                    aMapLocation.getCityCode();
                    //获取区域编码
                    aMapLocation.getAdCode();
                    //获取当前定位点的AOI信息
                    aMapLocation.getAoiName();
                    //获取当前室内定位的建筑物Id
                    aMapLocation.getBuildingId();
                    //获取当前室内定位的楼层
                    aMapLocation.getFloor();


                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    LogUtil.i(TAG, "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        });
    }

    /**
     * Uses the same query parameters as HouTaiSetvive's report: SpUtil values,
     * ActivityUtil.getCity() and the token time. The map sent with the request is empty.
     */
    private void reportLocation(String xx,String yy) {
        long time = System.currentTimeMillis();
        // Milliseconds divided by 1000, e.g. 12345678 ms becomes 12345.
        long shuj = time/1000;
        try {
            String url = "";
            HashMap<String, String> map = new HashMap<String, String>();
            url = BaseServerConfig.CZ
                    + "&city=" + ActivityUtil.getCity() + "&xx=" + xx
                    + "&yy=" + yy
                    + "&edition=" + SpUtil.get("version","")
                    +"&mobile="+SpUtil.get("mobile","")+"&time="+shuj+
                    "&token="+SpUtil.get("token","")+
                    "&token_time="+TokenActivityUtil.Token_time(RiderApplication.getContext())+
                    "&imei="+SpUtil.get("imei","");
            LogUtil.i(TAG,"-------向后台传值-------url2:"+BaseServerConfig.CZ);
            NormalPostRequest postRequest = new NormalPostRequest(url,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsondata) {
                    try {
                        // Throws JSONException when "code" is absent, and the catch only prints
                        // it.
                        jsondata.getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, map);
            // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            RiderApplication.getRequestQueue().add(postRequest);
        } catch (Exception e) {
        }

    }

    /**
     * 一分钟后通过闹钟重新启动本服务
     */
    public void startAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, Myservices.class);
        // The fixed request code 0 and the same intent yield an equal PendingIntent on each call,
        // so setting the alarm again replaces the earlier one rather than adding another. A
        // mutability flag is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
        // 1 * 60 * 1000 = 60000 ms after the current wall-clock time. RTC_WAKEUP with
        // AllowWhileIdle lets it fire while the device sleeps, though Doze limits how often such
        // alarms run.
        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 * 60 * 1000, pendingIntent);
    }


}

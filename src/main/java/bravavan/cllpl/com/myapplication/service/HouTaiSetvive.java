/*
 * On API 26 and above, this service creates a high-importance notification channel in onCreate and
 * enters the foreground. Each start command copies the GPS state from LocatActivityUtil. When the
 * privacy flag is "1", it replaces its AMap location client with a new one polling every 5000 ms.
 * The listener writes each successful fix to the "wmxx"/"wmyy" position in SpUtil that
 * AlarmReceiverDt and Myservices also use. onStartCommand returns START_STICKY. onDestroy stops
 * the client and starts the service again unless the stored "stop_service" value is "1".
 */
package bravavan.cllpl.com.myapplication.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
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

public class HouTaiSetvive extends Service {
    private static final String TAG = "HouTaiSetvive" ;
    AMapLocationClient mLocationClient;
    AMapLocationClientOption mLocationOption;
    /**
     * Used only on API 26 and above, where a foreground notification must name a channel.
     */
    private static final String CHANNEL_ID = "11111";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";
    /**
     * Static, so once it is assigned, the null check in onStartCommand skips creation for every
     * later instance in the same process.
     */
    private static Thread uploadGpsThread;
    /**
     * Cleared in onDestroy to end the loop in uploadGpsThread at its next check.
     */
    private boolean isrun = true;
    /**
     * Counts successful fixes within 20 m of the stored position, wrapping from 6 back to 0.
     */
    private int shu = 0;
    /**
     * Starts at 0. The first distance comparison only sets it to 1, so that comparison is not
     * counted.
     */
    private int flag = 0;
    /**
     * Copied from LocatActivityUtil.ok on each start command.
     */
    private boolean isGpsOpen;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        System.out.println("onCreate invoke");
        // Below API 26 no channel is created and startForeground is not called, so the service
        // runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );

            NotificationManager manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE
            );

            manager.createNotificationChannel(serviceChannel);
            // Uses notification id 1 with an otherwise empty notification on the channel created
            // above.
            startForeground(1,
                    new Notification.Builder(getApplicationContext(), CHANNEL_ID).build());
        }

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG,"======服务起来了==========");
        // The next two lines read LocatActivityUtil.lm and ok after this call, so they see
        // whatever values it sets.
        LocatActivityUtil.LocatActivity(RiderApplication.getContext());
        locationManager = LocatActivityUtil.lm;
        isGpsOpen = LocatActivityUtil.ok;
        if("1".equals(SpUtil.get("isFuWuYinSi","0"))){
            try {
                AMapLocationLayout();
            } catch (Exception e) {
                // A setup failure here leaves onStartCommand as an unchecked exception, so the
                // START_STICKY return is not reached.
                throw new RuntimeException(e);
            }
        }
        // Each pass of the loop rebuilds the client while the flag is "1", then waits 2000 ms
        // before checking isrun again.
        if (uploadGpsThread == null) {
            uploadGpsThread = new Thread(() -> {
                while (isrun) {
                    if("1".equals(SpUtil.get("isFuWuYinSi","0"))){
                        try {
                            AMapLocationLayout();
                        } catch (Exception e) {
                            // Inside the loop a failure is only printed, so one failed setup does
                            // not end the loop.
                            e.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then get a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG,"=================HouTaiSetvive onDestroy  111111==============");
        // The loop sees this only after its current 2000 ms sleep ends.
        isrun = false;
        if(null != mLocationClient){
            mLocationClient.stopLocation();
            //销毁定位客户端之后，若要重新开启定位请重新New一个AMapLocationClient对象。
            mLocationOption=null;
            mLocationClient=null;
        }
        // Any value other than "1", including the "" default, leads to a restart below.
        String stop_service=SpUtil.get("stop_service","");
        if(stop_service!=null){
            //判断用户是否点击退出按钮,0为正常,1为退出
            if(!"1".equals(stop_service)){
                LogUtil.i(TAG,"=================HouTaiSetvive onDestroy 222222==============");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 the restart must be a foreground start; the new instance's
                    // onCreate calls startForeground.
                    startForegroundService(new Intent(this, HouTaiSetvive.class));
                } else {
                    startService(new Intent(this, HouTaiSetvive.class));
                }
                // super.onDestroy is reached only on this restart branch; when stop_service is "1"
                // it is not called.
                super.onDestroy();
            }
        }
    }
    //定位参数配置
    private void AMapLocationLayout() throws Exception {

        //初始化定位服务，先销毁上次启动时的客户端
        if (mLocationClient != null) {
            // The previous client is destroyed before a new one is assigned, so each call leaves
            // one live client in the field.
            mLocationClient.onDestroy();
        }
        // Built on the application context, the same one used for the token time in
        // reportLocation.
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
            LogUtil.i(TAG,"更新le------"+aMapLocation);
            // Null fixes are skipped with no other effect.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    //获取类型
                    aMapLocation.getLocationType();
                    //获取纬度
                    aMapLocation.getLatitude();
                    //获取经度
                    aMapLocation.getLongitude();
                    LogUtil.i(TAG,"更新经纬度xx" + aMapLocation.getLatitude()+"  yy"+aMapLocation.getLongitude());

                    final String wmxx=String.valueOf(aMapLocation.getLatitude());
                    final  String wmyy=String.valueOf(aMapLocation.getLongitude());
                    // The fix replaces the stored pair outright when nothing is stored or when
                    // CheckItudeUtils.checkItude rejects the stored pair. Otherwise the distance
                    // branch runs.
                    if ("".equals(SpUtil.get("wmxx",""))||
                            !CheckItudeUtils.checkItude(SpUtil.get("wmxx",""), SpUtil.get("wmyy",""))){
                        //存值纬度
                        SpUtil.put("wmxx",wmxx);
                        //存值经度
                        SpUtil.put("wmyy",wmyy);
                    }else{



                        float xx = Float.parseFloat(wmxx);
                        float yy = Float.parseFloat(wmyy);
                        float x =  Float.parseFloat(SpUtil.get("wmxx",""));
                        float y =  Float.parseFloat(SpUtil.get("wmyy",""));
                        LogUtil.i(TAG,"=======xx======="+xx+"======yy======="+yy);
                        // Distance in metres between the new fix and the stored one.
                        float distance = AMapUtils.calculateLineDistance(new LatLng(xx, yy), new LatLng(x,y));
                        // The first comparison per instance only sets flag. After that, each fix
                        // within 20 m adds one to shu and the sixth resets it, so shu stays within
                        // 0..5; six short moves in a row give 1, 2, 3, 4, 5, 0.
                        if (flag == 0) {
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
                        // Unlike in the receiver, every successful fix becomes the stored
                        // position, so each distance is measured only from the previous fix.
                        SpUtil.put("wmxx",wmxx);
                        SpUtil.put("wmyy",wmyy);

                    }

                    //获取定位精度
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
                    LogUtil.e(TAG, "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        });
    }

    /**
     * Report built from SpUtil values. The city parameter carries the result of
     * ActivityUtil.getCity().
     */
    private void reportLocation(String xx,String yy) {
        long time = System.currentTimeMillis();
        // Current time in milliseconds divided by 1000 gives whole seconds for the time parameter.
        long shuj = time/1000;
        try {
            String url = "";
            HashMap<String, String> map = new HashMap<String, String>(0);
            url = BaseServerConfig.CZ
                    + "&city=" + ActivityUtil.getCity() + "&xx=" + xx
                    + "&yy=" + yy
                    + "&edition=" + SpUtil.get("version","")
                    +"&mobile="+SpUtil.get("mobile","")+"&time="+shuj+
                    "&token="+SpUtil.get("token","")+
                    "&token_time="+TokenActivityUtil.Token_time(RiderApplication.getContext())+
                    "&imei="+SpUtil.get("imei","");
            // Only the base address is logged, not the query carrying the token.
            LogUtil.i(TAG,"-------向后台传值-------url1:"+BaseServerConfig.CZ);
            NormalPostRequest postRequest = new NormalPostRequest(url,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsondata) {
                    try {
                        // getString throws JSONException when "code" is absent, and the catch
                        // below only prints it.
                        String code = jsondata.getString("code");
                        LogUtil.e(TAG, "-------onResponse-------" + jsondata);

                        if ("10000".equals(code)){
                        }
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

            // Queued on the shared request queue and sent asynchronously.
            RiderApplication.getRequestQueue().add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

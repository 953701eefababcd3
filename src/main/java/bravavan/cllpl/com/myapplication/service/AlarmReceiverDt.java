/*
 * When the stored privacy flag is "1", this receiver builds an AMap location client polling every
 * 5000 ms. The client's listener compares a successful fix with the latitude and longitude saved
 * under "wmxx" and "wmyy" in SpUtil. After a move of more than 20 m it sends the fix to the server
 * through reportLocation and saves it as the new position. After the location setup, onReceive
 * starts HouTaiSetvive as a foreground service. The listener calls stopLocation at the end of each
 * callback, so each broadcast handles one fix. The same "wmxx"/"wmyy" keys are read and written by
 * HouTaiSetvive and Myservices, so all three share one stored position.
 */
package bravavan.cllpl.com.myapplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AlarmReceiverDt extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiverDt";
    /**
     * Null until onReceive runs; reportLocation passes it to TokenActivityUtil.Token_time.
     */
    private Context mcontext;
    /**
     * Replaced by a new client on each AMapLocationLayout call; the listener stops it after its
     * first callback.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field because the location listener and reportLocation run after
        // onReceive has returned, and both need it.
        mcontext = context;

        LogUtil.i(TAG,"IMEI"+SpUtil.get("isFuWuYinSi","0"));
        // Only the exact string "1" turns location on; "0" is the default when the key was never
        // stored.
        String privacyAccepted= SpUtil.get("isFuWuYinSi","0");
        if("1".equals(privacyAccepted)){
            try {
                AMapLocationLayout();
            } catch (Exception e) {
                // The checked exception from the location setup is wrapped unchecked, so the
                // broadcast ends with it uncaught.
                throw new RuntimeException(e);
            }
        }
        // This line is reached whatever the flag holds, unless the location setup above threw.
        // From 8.0 a receiver may start the service only as a foreground one (HouTaiSetvive calls
        // startForeground in onCreate).
        ContextCompat.startForegroundService(context, new Intent(context, HouTaiSetvive.class));

    }

    //定位参数配置
    private void AMapLocationLayout() throws Exception {

                    // The options request device-sensor fixes every 5000 ms with address data,
                    // allow mock locations, use an 8000 ms HTTP timeout and disable the cache.
                    System.out.println("五秒执行了");
                    //初始化定位服务
                    mLocationClient = new AMapLocationClient(mcontext);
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
                    //给定位客户端对象设置定位参数
                    mLocationClient.setLocationOption(mLocationOption);
                    //设置定位超时时间,单位毫秒
                    mLocationOption.setHttpTimeOut(8000);
                    //关闭缓存机制
                    mLocationOption.setLocationCacheEnable(false);
                    //启动定位
                    mLocationClient.startLocation();
                    //设置定位监听
                    mLocationClient.setLocationListener(aMapLocation ->{
                            // Error code 0 marks a successful fix. Any other code takes the else
                            // branch, which overwrites the stored position with a fixed pair.
                            if (aMapLocation.getErrorCode() == 0) {
                                //获取类型
                                aMapLocation.getLocationType();
                                //获取纬度
                                aMapLocation.getLatitude();
                                //获取经度
                                aMapLocation.getLongitude();
                                // Latitude goes to wmxx and longitude to wmyy. Both are kept as
                                // strings so they can be stored through SpUtil and parsed back
                                // later.
                                final String wmxx=String.valueOf(aMapLocation.getLatitude());
                                final  String wmyy=String.valueOf(aMapLocation.getLongitude());
                                System.out.println("五秒高德->经度:"+wmxx+"   五秒高德->纬度:"+wmyy);
                                System.out.println("经纬度存值:"+SpUtil.get("wmxx",""));
                                // An empty stored latitude means no position has been saved yet.
                                // The first fix is then stored without being reported, and later
                                // fixes are measured against it.
                                if ("".equals(SpUtil.get("wmxx",""))){
                                    //存值纬度
                                    SpUtil.put("wmxx",wmxx);
                                    //存值经度
                                    SpUtil.put("wmyy",wmyy);
                                    System.out.println("经纬度存值1----wmxx-----"+wmxx+"----wmxx----"+wmxx);
                                }else{
                                    System.out.println("经纬度存值2");
                                    // Both positions are parsed to float for the distance call. A
                                    // stored value that is not a number makes parseFloat throw
                                    // inside the listener.
                                    float xx = Float.parseFloat(wmxx);
                                    float yy = Float.parseFloat(wmyy);
                                    float x =  Float.parseFloat(SpUtil.get("wmxx",""));
                                    float y =  Float.parseFloat(SpUtil.get("wmyy",""));
                                    // The result is in metres. For example, stored
                                    // 30.0000,120.0000 and new 30.0003,120.0000 are about 33 m
                                    // apart, so a report is sent. A 0.0001 degree change in
                                    // latitude, about 11 m, is not reported.
                                    float distance = AMapUtils.calculateLineDistance(new LatLng(xx, yy), new LatLng(x,y));
                                    System.out.println("经纬度差值:"+distance);
                                    //移动超过20米时上报并更新保存的位置
                                    if (distance>20.0){
                                        System.out.println("经纬度存值3");
                                        // The report goes out before the saved position is
                                        // replaced. A fix within 20 m leaves the old base in
                                        // place, so small moves add up until together they pass 20
                                        // m.
                                        reportLocation(wmxx, wmyy);
                                        SpUtil.put("wmxx",wmxx);
                                        SpUtil.put("wmyy",wmyy);
                                    }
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
                                // Stopping here ends the 5000 ms updates after one handled fix; a
                                // later broadcast builds a new client.
                                mLocationClient.stopLocation();// 停止定位

                            } else {
                                //定位失败时保存默认经纬度
                                SpUtil.put("wmxx","39.12404");
                                SpUtil.put("wmyy","116.378537");
                                LogUtil.i(TAG, "location Error, ErrCode:"
                                        + aMapLocation.getErrorCode() + ", errInfo:"
                                        + aMapLocation.getErrorInfo());
                                System.out.println("五秒定位失败");
                                mLocationClient.stopLocation();// 停止定位
                            }
                    });
            }

    /**
     * Sends the fix as query parameters appended to BaseServerConfig.CZ. City, version, mobile and
     * token come from RiderApplication's getUser_2 user; imei comes from SpUtil. The map sent with
     * the request is empty.
     */
    private void reportLocation(String xx,String yy) {
        long time = System.currentTimeMillis();
        // Milliseconds are divided by 1000 to give whole seconds, e.g. 12345678 ms becomes 12345.
        long shuj = time/1000;
        try {
            String url = "";
            HashMap<String, String> map = new HashMap<String, String>(0);
            // If getUser_2 returns null, the user.getCity() call throws and the empty catch below
            // drops the report.
            User user = RiderApplication.getInstance().getUser_2();
            url = BaseServerConfig.CZ
                    + "&city=" + user.getCity() + "&xx=" + xx
                    + "&yy=" + yy
                    + "&edition=" + user.getVersion()
                    +"&mobile="+user.getMobile()+"&time="+shuj+
                    "&token="+user.getToken()+
                    "&token_time="+TokenActivityUtil.Token_time(mcontext)+
                    "&imei="+SpUtil.get("imei", "");

            // Both listeners ignore the outcome. The saved position is updated after this call
            // whatever the server answers.
            NormalPostRequest postRequest = new NormalPostRequest(url,new Response.Listener<JSONObject>() {
                @Override
                    public void onResponse(JSONObject jsondata) {
                }
                }, new Response.ErrorListener() {
                @Override
                    public void onErrorResponse(VolleyError error) {

                }
            }, map);
            // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            // Adding to the shared queue returns at once; the request runs asynchronously and its
            // callbacks come later.
            RiderApplication.getRequestQueue().add(postRequest);
        } catch (Exception e) {
        }

    }



}

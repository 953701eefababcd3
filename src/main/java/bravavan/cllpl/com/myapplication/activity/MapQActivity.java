/*
 * Shows a map of the rider's orders, loaded from the server, with a sideways list of the same
 * orders under it. onCreate reads the optional xx/yy extras, sets up the views and map, registers
 * for EventBus and starts the first load. requestData posts the stored user's data on a worker
 * thread. A "10000" reply fills bean, posts to mHandler to build the list adapter, redraws shop
 * and customer markers with their connecting lines, and redraws the rider marker. Marker taps show
 * and scroll the list and map taps hide it; EventBus messages reload or close the screen.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.MapQAdapternew;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.MapQBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDU;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;
import bravavan.cllpl.com.myapplication.util.ViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 地图页签
 */
public class MapQActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Receives the activity's lifecycle calls, forwarded from onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    private MapView mapView;
    /**
     * Fetched in init and used by every drawing method afterwards.
     */
    private AMap aMap;


    /**
     * Null until the first reply with code "10000"; each such reply replaces it, and both
     * addmarker and the adapter built in mHandler read it.
     */
    private List<MapQBean> bean;


    private RecyclerView review;
    private ImageView imagfan;



    /**
     * Raw intent extras used for the rider marker position; each may be null, empty or the text
     * "null".
     */
    private String xx, yy;

    private MapQAdapternew adapter;

    /**
     * Holds at most one entry, the rider position built by initViewInfo.
     */
    private final ArrayList<ViewInfo> viewInfos = new ArrayList<ViewInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapqmain_layout);

        // Both extras may be absent, giving null. They are checked below and again in
        // initViewInfo, which also skips the literal text "null".
        xx = getIntent().getStringExtra("xx");
        yy = getIntent().getStringExtra("yy");

        // Only xx is tested here; initViewInfo tests yy as well.
        if (!"".equals(xx) && xx != null) {
            initViewInfo();
        }
        // Must run before the network check, because the reply handling uses review and aMap.
        instantiation();

        EventBus.getDefault().register(MapQActivity.this);

        // Starts the first load when a connection is up; otherwise a toast is shown and nothing is
        // requested.
        isNetworkAvailable(MapQActivity.this);
        mapView.onCreate(savedInstanceState);
    }



    /**
     * 初始化对象
     */
    private void instantiation() {
        mapView = (MapView) findViewById(R.id.map);
        imagfan = (ImageView) findViewById(R.id.imagfan);
        review = (RecyclerView) findViewById(R.id.review);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Each order is one sideways item; a marker tap scrolls by the order index i taken from
        // bean, used as the adapter position.
        review.setLayoutManager(manager);




        imagfan.setOnClickListener(this);
        /**
         * 初始化地图
         */
        init();

    }

    private void initViewInfo() {

        System.out.println("---------定位----------11" + "xx:" + xx + "   yy:" + yy);
        System.out.println("地图总接口数据" + "xx:" + xx + "   yy:" + yy);
        // Cleared first, so repeated calls never leave more than one entry.
        viewInfos.clear();

        if (xx == null || "".equals(xx) || yy == null || "".equals(yy)) {
            return;
        }
        // A literal "null" text in either extra skips the marker.
        if (!"null".equals(xx) && !"null".equals(yy)) {

            // xx is the first float and yy the second; text that is not a number, such as "abc",
            // makes Float.parseFloat throw NumberFormatException.
            viewInfos.add(new ViewInfo("当前位置", Float.parseFloat(xx), Float.parseFloat(yy), "1"));

        }
    }



    /**
     * 地图坐标点添加覆盖物
     */
    private void addmarker() {
        // A reload draws every order again, so what the last load drew is removed first.
        aMap.clear();
        // For each order: optional camera move, shop marker, customer marker, then a connecting
        // line.
        for (int i = 0; i < bean.size(); i++) {

            // The camera moves only for orders having both positions, so the last such order wins.
            // For example, if orders 0 and 2 qualify, the camera ends on order 2's shop at zoom
            // 15.
            if (!"".equals(bean.get(i).member_xx) &&!"".equals(bean.get(i).market_xx)){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(bean.get(i).market_xx), Double.parseDouble(bean.get(i).market_yy)), 15);
                aMap.moveCamera(cameraUpdate);
            }


            if (!"".equals(bean.get(i).market_xx)) {
                LatLng latLng3 = new LatLng(Double.parseDouble(bean.get(i).market_xx), Double.parseDouble(bean.get(i).market_yy));
                // The resource is decoded again for every order and copied into an ARGB_8888
                // bitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.shop_position).copy(Bitmap.Config.ARGB_8888, true);
                aMap.addMarker(new MarkerOptions().position(latLng3).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(bean.get(i).market_name + ":" + "取"));
            }
            if (!"".equals(bean.get(i).member_xx)) {
                LatLng latLng1 = new LatLng(Double.parseDouble(bean.get(i).member_xx), Double.parseDouble(bean.get(i).member_yy));
                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.yonghu_position).copy(Bitmap.Config.ARGB_8888, true);
                // The title ends in ":" plus the index i, which the click listener parses back to
                // scroll the list. The third order, for example, gets "address:2".
                aMap.addMarker(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromBitmap(bitmap1)).title(bean.get(i).address + ":" + i));
            }
            if (!"".equals(bean.get(i).market_xx)) {
                LatLng latLng2 = new LatLng(Double.parseDouble(bean.get(i).market_xx), Double.parseDouble(bean.get(i).market_yy));
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.shop_position).copy(Bitmap.Config.ARGB_8888, true);
                aMap.addMarker(new MarkerOptions().position(latLng2).icon(BitmapDescriptorFactory.fromBitmap(bitmap2)).title(bean.get(i).market_name + ":" + "取"));
            }
            // Holds two points when both positions are present, one when only one is, and none
            // otherwise.
            List<LatLng> latLngs = new ArrayList<LatLng>();
            latLngs.clear();
            if (!"".equals(bean.get(i).market_xx)) {
                latLngs.add(new LatLng(Double.parseDouble(bean.get(i).market_xx), Double.parseDouble(bean.get(i).market_yy)));
            }
            if (!"".equals(bean.get(i).member_xx)) {
                latLngs.add(new LatLng(Double.parseDouble(bean.get(i).member_xx), Double.parseDouble(bean.get(i).member_yy)));
            }
            // Status "2" draws a red line and "3" a blue one; any other status draws no line.
            if ("2".equals(bean.get(i).status)) {
                aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(6).color(Color.RED));
            } else if ("3".equals(bean.get(i).status)) {
                aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(6).color(Color.BLUE));

            }
            // The same listener is set on every pass, so the result equals setting it once.
            aMap.setOnMarkerClickListener(markerClickListener);
        }
    }

    /**
     * 覆盖物点击事件
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {


        @Override
        public boolean onMarkerClick(Marker marker) {
            // s[1] is either "取" for a shop marker or the order index for a customer marker. Shop
            // markers and the rider marker (no ":") only show the list. Customer markers also
            // scroll it to that order.
            String s[] = marker.getTitle().split(":");
            // A title "name:取" splits to ["name","取"] and only shows the list. A title "address:3"
            // gives s[1]="3" and scrolls to position 3.
            if (s.length < 2 || "取".equals(
                    s[1]
            )) {
                review.setVisibility(View.VISIBLE);
            } else {
                review.setVisibility(View.VISIBLE);
                review.scrollToPosition(Integer.parseInt(s[1]));

            }


            // Returning false leaves the map's own marker handling, such as the info window, in
            // place.
            return false;
        }
    };

    /**
     * 添加marker标记
     */
    private void addmarker1() {
        // One marker per entry, so at most one rider marker per call.
        for (ViewInfo info :
                viewInfos) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(info.getLat(), info.getLng()));
            markerOptions.draggable(true);
            markerOptions.title(info.getName());
            // This default icon is replaced by the bitmap set below.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker());

            // The mutable copy is needed because new Canvas(bitmap) only accepts a mutable bitmap.
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.qishou_position).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap1);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(35);
            canvas.drawText("", 13, 42, paint);

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap1));

            aMap.addMarker(markerOptions);



        }
    }


    /**
     * 重写post订阅方法
     *
     * @param messageEventDU
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventDU messageEventDU) {


        // Text "1" re-checks the network and reloads, and "2" closes the screen. PostThread runs
        // this on whatever thread posted the event; requestData then moves its own work to a new
        // thread.
        if ("1".equals(messageEventDU.getMessage())) {

            isNetworkAvailable(MapQActivity.this);

        } else if ("2".equals(messageEventDU.getMessage())) {
            System.out.println("反调回来了111");
            finish();
        }


    }

    /**
     * 检测网络是否可用
     *
     * @param context
     */
    public boolean isNetworkAvailable(Context context) {

        // Returns true only when a connection is up and a load was started. If cm is null, or the
        // network reports connected but not the CONNECTED state, it returns false with no toast.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {// 当前网络是连接的
                    requestData();
                    return true;
                }
            } else {
                ToastUtil.showShortToast(MapQActivity.this, "当前网络不可用!");
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener.
        switch (v.getId()) {
            case R.id.imagfan:

                finish();
                break;
        }
    }


    /**
     * 请求网络数据
     */
    private void requestData() {

        // A second check through ActivityUtil, with its own toast, because getmessage also reaches
        // here.
        if (!ActivityUtil.isNetworkAvailable(MapQActivity.this)) {
            Toast.makeText(MapQActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user lookup and request setup run on a new thread; the request queue then handles
        // sending and delivering the reply.
        new Thread(() -> {

            Map<String, String> map = new HashMap<>();
            // Every parameter comes from the single stored user, except imei (from SpUtil) and
            // token_time; the city fills both city_id and city.
            User user = AppDb.INSTANCE.getDb().userDao().select();
            map.put("mobile", user.getMobile());
            map.put("city_id", user.getCity());
            map.put("version", user.getVersion());
            map.put("token", user.getToken());
            map.put("imei", SpUtil.get("imei", ""));
            map.put("city", user.getCity());
            map.put("token_time", TokenActivityUtil.Token_time(MapQActivity.this));


            // Reply codes: "10000" loads the map, "60001" goes to token handling, "70001" to
            // login, and anything else shows the server message. The error callback is empty, so a
            // failed request leaves the map unchanged with no message.
            final NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.DTZJK,
                    response -> {

                        try {
                            if ("10000".equals(response.getString("code"))) {

                                bean = JsonUtil.parseJsonToList(response.getString("resultCode"), new TypeToken<List<MapQBean>>() {
                                }.getType());
                                for (MapQBean mapQBean : bean) {
                                    Log.e("aaa", "---mapQBean地图----" + mapQBean.toString());
                                }
                                // Adapter setup is posted to mHandler on the main looper; the
                                // handler reads the bean field when it runs.
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);


                                // addmarker clears the whole map, which also removes the rider
                                // marker, so that marker is drawn again next.
                                addmarker();


                                // Drawn after addmarker, so when a rider position exists the
                                // camera ends on it rather than on a shop.
                                if (!"".equals(xx) && xx != null) {
                                    addmarker1();
                                    if (viewInfos.size() > 0) {
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(viewInfos.get(0).getLat(), viewInfos.get(0).getLng()), 15);
                                        aMap.moveCamera(cameraUpdate);
                                    }
                                }


                                System.gc();

                            } else if ("60001".equals(response.getString("code"))) {
                                // The server's message is shown before
                                // TokenActivityUtil.TokenActivity runs.
                                ToastUtil.showShortToast(MapQActivity.this, response.getString("message"));
                                TokenActivityUtil.TokenActivity(MapQActivity.this);

                            } else if ("70001".equals(response.getString("code"))) {
                                LogUtils.login(MapQActivity.this);
                            } else {
                                ToastUtil.showShortToast(MapQActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }, // 成功的回调
                    error -> {

                    }, map);

            // 30000 ms timeout, with Volley's default retry count and backoff multiplier.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000, // 超时时间
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Runs after onCreate and on every return to the screen, adding the rider marker and
        // centring on it at zoom 15 before any data has arrived.
        if (!"".equals(xx) && xx != null) {
            addmarker1();
            if (viewInfos.size() > 0) {
                Log.e("地图总接口数据", "onResume: 22");
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(viewInfos.get(0).getLat(), viewInfos.get(0).getLng()), 15);
                aMap.moveCamera(cameraUpdate);
            }
        }

        System.gc();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MapQActivity.this);
        mapView.onDestroy();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched once and then reused.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        /**
         * 地图点击事件
         */
        aMap.setOnMapClickListener(latLng -> {
            // A map tap hides the list, and a marker tap shows it again.
            review.setVisibility(View.GONE);
        });


    }




    /**
     * Bound to the main looper, so the list can be changed here; what == 1 is the only message it
     * acts on.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // A new adapter is built on every successful load, replacing the previous one.
                adapter = new MapQAdapternew(MapQActivity.this, bean);
                review.setAdapter(adapter);
                adapter.setMsetONClick(new MapQAdapternew.setONClick() {
                    @Override
                    public void success(String phone) {
                        // Both callbacks behave the same: a null or empty number shows a toast,
                        // anything else opens the dialer. ACTION_DIAL only fills in the number; it
                        // does not place the call.
                        if (phone == null || "".equals(phone)) {
                            ToastUtil.showShortToast(MapQActivity.this, "暂无取货电话");
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void success1(String phone) {
                        if (phone == null || "".equals(phone)) {
                            ToastUtil.showShortToast(MapQActivity.this, "暂无取货电话");
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }
                });

            }
            super.handleMessage(msg);
        }
    };


}

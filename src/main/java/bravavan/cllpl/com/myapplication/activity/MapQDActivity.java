/*
 * Shows orders on a map and lets the rider take one. onCreate reads the xx and yy position strings
 * and an order list from the intent, sets up the map and list views, registers on EventBus and, if
 * a network is connected, queues a load request. A load that answers with code 10000 stores the
 * parsed MapQDBean in bean and sends message 1 to mHandler. On the main thread, mHandler then
 * fills the horizontal list from bean.goor and redraws the map: addmarker clears it and draws
 * bean.goor_1, addmarker2 draws bean.goor, and addmarker1 adds the position marker when xx was
 * given. A MessageEventDTQD with "1" sends a take request for bean.id, so it relies on an earlier
 * successful load; a MessageEventDU with "1" reloads the map, and one with "2" closes the screen.
 * Both requests build their parameters from the stored User on a worker thread.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.MapQDQAdapternew;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.MapQDBean;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDTQD;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDU;
import bravavan.cllpl.com.myapplication.message.event.MessageEventQD;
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
 * 骑单的地图
 */
public class MapQDActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Raw position strings from the intent extras of the same names. Null or "" means no position,
     * which skips the position marker and the camera move to it.
     */
    private String xx, yy;

    private MapView mapView;
    private AMap aMap;

    /**
     * Holds at most one entry, built in initViewInfo from xx and yy. addmarker1 draws one marker
     * per entry, and entry 0 gives the camera target.
     */
    private final ArrayList<ViewInfo> viewInfos = new ArrayList<>();

    private ImageView imagfan;

    private RecyclerView review;
    private MapQDQAdapternew adapter;

    /**
     * Replaced in onCreate by the "mList" extra. requestData reads blage_id from its first item,
     * so the extra must hold at least one order before any load.
     */
    private List<RecommendBean.Goor> list = new ArrayList<>();
    /**
     * Last parsed load result, null until the first load answers with code 10000. Its goor list
     * feeds the card list and the green routes, goor_1 feeds the status-coloured routes, and id
     * feeds the take request.
     */
    private MapQDBean bean;

    /**
     * Bound to the main looper, so message 1 sent from network callbacks rebuilds the list and map
     * on the UI thread. Other message codes only reach the superclass.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The adapter is rebuilt from the current bean.goor on each load rather than
                // updated in place.
                adapter = new MapQDQAdapternew(MapQDActivity.this, bean.goor);
                review.setAdapter(adapter);

                // Order matters here. addmarker clears the whole map first, which removes the
                // position marker drawn in onResume, so addmarker1 must add it again after both
                // order layers.
                addmarker();
                addmarker2();

                if (!"".equals(xx) && xx != null) {
                    addmarker1();
                    if (viewInfos.size() > 0) {
                        // This runs after the order layers' own camera moves, so whenever a
                        // position was passed the view ends centred on it at zoom 15.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(viewInfos.get(0).getLat(), viewInfos.get(0).getLng()), 15);
                        aMap.moveCamera(cameraUpdate);
                    }
                }
                System.gc();

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapqmain_layout);

        // Both values stay strings here and are parsed to floats only when non-empty, in
        // initViewInfo.
        xx = getIntent().getStringExtra("xx");
        yy = getIntent().getStringExtra("yy");
        list = (ArrayList<RecommendBean.Goor>) getIntent().getSerializableExtra("mList");

        // The guard matters because Float.parseFloat throws NumberFormatException on "" and
        // NullPointerException on null.
        if (xx != null && !"".equals(xx)) {
            initViewInfo();
        }
        // The views must exist before init reads the map from mapView and before any handler
        // message touches review or aMap.
        instantiation();
        // Registration happens before the first load. onDestroy unregisters, so events arrive only
        // while this screen exists.
        EventBus.getDefault().register(this);
        // The first load starts only when a network is connected. Otherwise a toast is shown, and
        // the map stays empty until a MessageEventDU with "1" tries again.
        isNetworkAvailable(this);

        // The AMap MapView needs every lifecycle call forwarded. This one passes back the state
        // that onSaveInstanceState stored through mapView.
        mapView.onCreate(savedInstanceState);

    }

    private void instantiation() {

        mapView = findViewById(R.id.map);
        imagfan = findViewById(R.id.imagfan);
        review = findViewById(R.id.review);

        review.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The order cards scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        review.setLayoutManager(linearLayoutManager);

        imagfan.setOnClickListener(this);

        init();

    }

    private void initViewInfo() {
        System.out.println("---------定位----------" + "11xx:" + xx + "   yy:" + yy);
        viewInfos.clear();
        // The ViewInfo gets xx then yy as floats, the label "当前位置" and a fixed "1". The clear call
        // keeps this a single entry if the method runs again.
        viewInfos.add(new ViewInfo("当前位置", Float.parseFloat(xx), Float.parseFloat(yy), "1"));
    }

    /**
     * PostThread delivers the event on whichever thread posted it. Only the value "1" is acted on,
     * and it starts a take request for the loaded order.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventDTQD messageEvent) {
        if ("1".equals(messageEvent.getMessage())) {
            isNetworkAvailable1(this);
        }

    }

    /**
     * 数据业务，是否能连上网络
     */
    public boolean isNetworkAvailable1(Context context) {
        // Returns true only after starting a take request for bean.id, which must already be set
        // by a load. A missing ConnectivityManager, a disconnected network, or a connected one
        // whose state is not CONNECTED all return false, and only the disconnected case shows a
        // toast.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                // 当前网络是连接的
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    // 当前所连接的网络可用
                    requestDataqd(bean.id);
                    return true;
                }
            } else {
                ToastUtil.showShortToast(MapQDActivity.this, "当前网络不可用!");
            }
        }
        return false;
    }

    //坐标抢单
    private void requestDataqd(final String id) {
        // Connectivity is checked again through ActivityUtil, so no request is queued offline,
        // whichever path called this method.
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            // The stored user is read on the worker thread, not the UI thread. The mobile,
            // version, token and city parameters all come from this one row.
            User user = AppDb.INSTANCE.getDb().userDao().select();

            final Map<String, String> params = new HashMap<>();
            params.put("mobile", user.getMobile());
            params.put("id", id);
            params.put("version", user.getVersion());
            params.put("token", user.getToken());
            params.put("city", user.getCity());
            // token_time comes from TokenActivityUtil for this context and is sent alongside the
            // stored token.
            params.put("token_time", TokenActivityUtil.Token_time(this));

            // The outcome is chosen by the string field code. A JSONException from a missing field
            // is only printed, so no dialog or toast appears.
            NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.QD,
                    jsonObject -> {
                        try {
                            // On 10000, a dialog that cannot be cancelled reports success, and its
                            // only button closes the screen.
                            if ("10000".equals(jsonObject.getString("code"))) {
                                MessageEventQD messageEvent = new MessageEventQD("1");
                                EventBus.getDefault().post(messageEvent);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("抢单成功");
                                builder.setMessage("请在“待取货”列表查看已抢订单");
                                //设置正面按钮
                                builder.setPositiveButton("确定", (dialog, which) -> finish());
                                //显示对话框
                                builder.setCancelable(false).create();
                                builder.show();
                            } else if ("60000".equals(jsonObject.getString("code"))) {
                                MessageEventQD messageEvent = new MessageEventQD("1");
                                EventBus.getDefault().post(messageEvent);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                TextView v = new TextView(this); //自定义一个TextView的实例
                                v.setText("抢单失败！");  //设置内容
                                v.setTextSize(22);
                                // Padding in pixels is left 64, top -40 + 95 = 55, right 10,
                                // bottom 0.
                                v.setPadding(64, -40 + 95, 10, 0); // 设置边距
                                v.setTextColor(Color.parseColor("#fd4646"));
                                builder.setCustomTitle(v);
                                builder.setMessage("此订单已被抢走了！");
                                //设置正面按钮
                                builder.setPositiveButton("确定", (dialog, which) -> finish());

                                //显示对话框
                                builder.setCancelable(false).create();
                                builder.show();
                            } else if ("60001".equals(jsonObject.getString("code"))) {
                                ToastUtil.showShortToast(MapQDActivity.this, jsonObject.getString("message"));
                                TokenActivityUtil.TokenActivity(this);
                            } else if ("70001".equals(jsonObject.getString("code"))) {
                                LogUtils.login(this);
                            } else {
                                // Any other code posts the refresh event and shows the server
                                // message, but leaves the screen open.
                                MessageEventQD messageEvent = new MessageEventQD("1");
                                EventBus.getDefault().post(messageEvent);
                                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, volleyError -> {
                // On a network or server error, mHandler receives message 1, which rebuilds the
                // list and map from the bean already loaded.
                mHandler.sendEmptyMessage(1);

            }, params);
            // Other screens are told to refresh as soon as the request is built; this screen stays
            // to show the result, and its dialog's button closes it.
            MessageEventQD messageEvent = new MessageEventQD("1");
            EventBus.getDefault().post(messageEvent);
            // The first timeout is 30000 ms, with Volley's default retry count and backoff
            // multiplier. With those defaults of 1 retry and multiplier 1, the retry waits 30000 +
            // 30000 × 1 = 60000 ms.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The shared queue from RiderApplication sends the request, and the worker thread ends
            // right after adding it.
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }

    /**
     * 添加marker
     * 组装地址
     */
    private void addmarker() {
        // Each load draws every order again, so what the last one drew is removed first.
        aMap.clear();
        // Draws each goor_1 order as a shop marker, a customer marker and a line between them,
        // skipping any end whose market_xx or member_xx is "". Coordinates arrive as strings and
        // are parsed at each use, with the xx field as latitude and yy as longitude.
        if ((bean != null) & (bean.goor_1 != null)) {
            for (int i = 0; i < bean.goor_1.size(); i++) {
                if (bean.goor_1.size() > 0) {
                    if (!"".equals(bean.goor_1.get(i).member_xx) && !"".equals(bean.goor_1.get(i).market_xx)) {
                        // Zoom 1 is close to a world view. Each order with both ends re-centres on
                        // its shop, so the last such order wins until a later step moves the
                        // camera again.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(bean.goor_1.get(i).market_xx), Double.parseDouble(bean.goor_1.get(i).market_yy)), 1);
                        aMap.moveCamera(cameraUpdate);
                    }

                }
                if (!"".equals(bean.goor_1.get(i).market_xx)) {
                    LatLng latLng = new LatLng(Double.parseDouble(bean.goor_1.get(i).market_xx), Double.parseDouble(bean.goor_1.get(i).market_yy));
                    Bitmap bitmap = null;
                    // Status "2" and "3" pick different shop icons here and different line colours
                    // below. The copy call gives a mutable ARGB_8888 bitmap.
                    if ("2".equals(bean.goor_1.get(i).status)) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.shop_position1).copy(Bitmap.Config.ARGB_8888, true);
                    } else if ("3".equals(bean.goor_1.get(i).status)) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.shop_position_gray1).copy(Bitmap.Config.ARGB_8888, true);
                    }

                    aMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }

                if (!"".equals(bean.goor_1.get(i).member_xx)) {
                    LatLng latLng1 = new LatLng(Double.parseDouble(bean.goor_1.get(i).member_xx), Double.parseDouble(bean.goor_1.get(i).member_yy));
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.yonghu_position1).copy(Bitmap.Config.ARGB_8888, true);
                    aMap.addMarker(new MarkerOptions()
                            .position(latLng1)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }


                // Points are added shop first, then customer, so a real line needs both ends; with
                // one end missing, the list holds a single point.
                List<LatLng> latLngs = new ArrayList<>();
                latLngs.clear();
                if (!"".equals(bean.goor_1.get(i).market_xx)) {
                    latLngs.add(new LatLng(Double.parseDouble(bean.goor_1.get(i).market_xx), Double.parseDouble(bean.goor_1.get(i).market_yy)));
                }
                if (!"".equals(bean.goor_1.get(i).member_xx)) {
                    latLngs.add(new LatLng(Double.parseDouble(bean.goor_1.get(i).member_xx), Double.parseDouble(bean.goor_1.get(i).member_yy)));
                }

                // Only status 2 or 3 gets a line, pale green or grey. Orders with other statuses
                // get markers only.
                if ("2".equals(bean.goor_1.get(i).status)) {
                    aMap.addPolyline(new PolylineOptions()
                            .addAll(latLngs)
                            .width(6)
                            .color(Color.parseColor("#B1E3BB")));
                } else if ("3".equals(bean.goor_1.get(i).status)) {
                    aMap.addPolyline(new PolylineOptions()
                            .addAll(latLngs)
                            .width(6)
                            .color(Color.parseColor("#E1E1E0")));

                }
            }
        }
    }

    /**
     * 添加marker
     * 骑手到商家
     */
    private void addmarker2() {
        // Draws bean.goor the same way addmarker draws goor_1, with four differences. It does not
        // clear the map, it uses the other icon set, it always draws the line in #12B736 whatever
        // the status, and it centres at zoom 15, so its camera moves override addmarker's.
        if ((bean != null) & (bean.goor != null)) {
            for (int i = 0; i < bean.goor.size(); i++) {
                if (bean.goor.size() > 0) {
                    if (!"".equals(bean.goor.get(i).member_xx) && !"".equals(bean.goor.get(i).market_xx)) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(bean.goor.get(i).market_xx), Double.parseDouble(bean.goor.get(i).market_yy)), 15);
                        aMap.moveCamera(cameraUpdate);//定位Marker
                    }

                }
                if (!"".equals(bean.goor.get(i).market_xx)) {
                    LatLng latLng = new LatLng(Double.parseDouble(bean.goor.get(i).market_xx), Double.parseDouble(bean.goor.get(i).market_yy));
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.shop_position).copy(Bitmap.Config.ARGB_8888, true);

                    aMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }

                if (!"".equals(bean.goor.get(i).member_xx)) {
                    LatLng latLng1 = new LatLng(Double.parseDouble(bean.goor.get(i).member_xx), Double.parseDouble(bean.goor.get(i).member_yy));
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.yonghu_position).copy(Bitmap.Config.ARGB_8888, true);
                    aMap.addMarker(new MarkerOptions()
                            .position(latLng1)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }


                List<LatLng> latLngs = new ArrayList<>();
                latLngs.clear();
                if (!"".equals(bean.goor.get(i).market_xx)) {
                    latLngs.add(new LatLng(Double.parseDouble(bean.goor.get(i).market_xx), Double.parseDouble(bean.goor.get(i).market_yy)));
                }
                if (!"".equals(bean.goor.get(i).member_xx)) {
                    latLngs.add(new LatLng(Double.parseDouble(bean.goor.get(i).member_xx), Double.parseDouble(bean.goor.get(i).member_yy)));
                }
                aMap.addPolyline(new PolylineOptions()
                        .addAll(latLngs)
                        .width(6)
                        .color(Color.parseColor("#12B736")));
            }
        }
    }

    /**
     * Adds one draggable marker per ViewInfo, titled with its name and drawn with the
     * qishou_position bitmap. That bitmap replaces the default icon set a few lines earlier.
     */
    private void addmarker1() {
        for (ViewInfo viewInfo : viewInfos)
        {
            final MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(viewInfo.getLat(), viewInfo.getLng()));
            markerOption.draggable(true);//设置Marker可拖动
            markerOption.title(
                    viewInfo.getName());
            markerOption.icon(BitmapDescriptorFactory.defaultMarker());
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.qishou_position).copy(Bitmap.Config.ARGB_8888, true);

            // Canvas drawing requires a mutable bitmap, which the copy with true supplies.
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(35);

            canvas.drawText("", 13, 42, paint);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(bitmap));

            aMap.addMarker(markerOption);
        }
    }

    /**
     * A MessageEventDU with "1" reloads the map when connected, and "2" closes the screen. Other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventDU messageEvent) {
        if ("1".equals(messageEvent.getMessage())) {
            isNetworkAvailable(this);
        } else if ("2".equals(messageEvent.getMessage())) {
            finish();
        }

    }

    /**
     * 数据业务，是否能连上网络
     */
    public boolean isNetworkAvailable(Context context) {
        // Uses the same connectivity test as isNetworkAvailable1 but starts a map load instead. It
        // returns true only when a load was started.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                // 当前网络是连接的
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    // 当前所连接的网络可用
                    requestData();
                    return true;
                }
            } else {
                ToastUtil.showShortToast(MapQDActivity.this, "当前网络不可用!");
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only imagfan is registered with this listener, and a click on it closes the screen.
        switch (v.getId()) {
            case R.id.imagfan:

                finish();

                break;
            default:
                break;
        }

    }

    //骑单地图
    private void requestData() {
        // This is the same offline guard as in requestDataqd, so no load is queued without a
        // network.
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {

            final Map<String, String> params = new HashMap<>();

            User user = AppDb.INSTANCE.getDb().userDao().select();


            params.put("mobile", user.getMobile());
            params.put("city_id", user.getCity());
            params.put("version", user.getVersion());
            // Only the first passed order's blage_id is sent; the rest of the list is not read
            // here.
            params.put("blage_id", list.get(0).blage_id);
            params.put("token", user.getToken());
            // The imei value comes from SpUtil, with "" as the fallback when none is stored.
            params.put("imei", SpUtil.get("imei", ""));
            params.put("city", user.getCity());
            params.put("token_time", TokenActivityUtil.Token_time(this));

            // Errors are dropped in this request, so a failed load leaves the map as it was.
            NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.QDDT,
                    jsonObject -> {
                        try {
                            if ("10000".equals(jsonObject.getString("code"))) {
                                // On 10000, the resultCode field, a JSON string, is parsed into
                                // bean before message 1 is sent, so handleMessage always reads the
                                // new value.
                                bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), MapQDBean.class);
                                {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }

                            } else if ("80001".equals(jsonObject.getString("code"))) {
                                // Code 80001 posts MessageEventQD "1" and closes the screen
                                // without a dialog.
                                MessageEventQD messageEvent = new MessageEventQD("1");
                                EventBus.getDefault().post(messageEvent);
                                finish();
                            } else if ("60001".equals(jsonObject.getString("code"))) {
                                ToastUtil.showShortToast(MapQDActivity.this, jsonObject.getString("message"));
                                TokenActivityUtil.TokenActivity(this);
                            } else if ("70001".equals(jsonObject.getString("code"))) {
                                LogUtils.login(this);
                            } else {
                                ToastUtil.showShortToast(MapQDActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, volleyError -> {

            }, params);
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map is fetched only once, and later calls keep the same AMap. This must run after
        // mapView is found in instantiation.
        if (aMap == null) {
            aMap = mapView.getMap();

        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // This runs on every resume, so the position marker is added again each time. The next
        // successful load's aMap.clear in addmarker removes all earlier copies before redrawing.
        if (!"".equals(xx) && xx != null) {
            addmarker1();
            if (viewInfos.size() > 0) {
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
        // Forwarded so the map view pauses with the activity.
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its state in the same Bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no event handler runs for this instance after
        // this point.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }
}

/*
 * Shows the orders handed over in the launching intent on an AMap map and lets the rider grab the
 * first one. onCreate reads the "xx"/"yy" rider position strings and the serialized "mList" order
 * list. It then binds the views and fills a horizontal list adapter with the orders. onResume
 * draws a shop marker, a customer marker and a red line for every order, plus a rider marker when
 * a position was passed. Tapping the grab button checks connectivity, shows a progress dialog and
 * posts the first order's id with the stored user's credentials. The reply either closes the
 * screen, hands off to token handling, ends the process or reports the server message. A request
 * failure starts a countdown of retry-warning toasts through mHandler, and the MapView lifecycle
 * calls are forwarded from the activity's own.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.common.base.util.ToastUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.HorizontalListViewAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventQD;
import bravavan.cllpl.com.myapplication.message.event.MessageEventTC;
import bravavan.cllpl.com.myapplication.util.AnimDrawableAlertDialogjd;
import bravavan.cllpl.com.myapplication.util.HorizontalListView;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;
import bravavan.cllpl.com.myapplication.util.ViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MapActivity extends AppCompatActivity implements View.OnClickListener{


    private MapView mapView;//地图控件
    private AMap aMap;//地图控制
    private ImageView fanhui;//返回
    private TextView title_dh;//标题
    private HorizontalListView listview;//横向list
    private RelativeLayout relativewcqh;//抢单
    private AnimDrawableAlertDialogjd progressDrawableAlertDialog;//进度对话框
    private User user;
    /**
     * Raw position extras from the intent. When xx is non-empty, they are parsed as floats into
     * the single rider entry of viewInfos.
     */
    private String xx;
    private String yy;

    /**
     * Holds at most one entry, because initViewInfo clears it before adding.
     */
    private final ArrayList<ViewInfo> viewInfos = new ArrayList<>();

    HorizontalListViewAdapter mAdapter;
    /**
     * Replaced in onCreate by the "mList" extra. The same reference goes to the adapter, and
     * element 0 supplies the order id that is sent on grab.
     */
    private List<RecommendBean.Goor> list=new ArrayList<RecommendBean.Goor>();
    /**
     * Gate for sending the grab request; it is cleared by requestData and set back to true by its
     * failure paths.
     */
    private boolean fbj = true;
    /**
     * Budget for the warning-toast countdown in mHandler, decremented once per tick.
     */
    private int recLen = 10;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each tick lowers recLen and, while it stays above 0, schedules the next tick 1000 ms
            // later. From 10, the first network error gives toasts at 9, 8 … 1, so nine toasts
            // over about eight seconds. Once recLen reaches 0 it is never reset, so later errors
            // only push it further negative and show no toast.
            if (msg.what == 1) {
                recLen--;
                if (recLen > 0) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    ToastUtil.showShortToast(MapActivity.this, "网络不稳定请保持良好网络");
                    progressDrawableAlertDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapmain_layout);
        xx=getIntent().getStringExtra("xx");
        yy=getIntent().getStringExtra("yy");
        user = AppDb.INSTANCE.getDb().userDao().select();
        // "".equals(xx) is false for null, so the null test after it still covers a missing extra.
        // A value that is not a number makes Float.parseFloat throw here.
        if(!"".equals(xx)&&xx!=null){
            initViewInfo();
        }
        list= (ArrayList<RecommendBean.Goor>)getIntent().getSerializableExtra("mList");
        // instantiation must run before init, because init sets the adapter on listview and reads
        // the map from mapView. Both need list, which is assigned just above.
        instantiation();
        init();//初始化地图
        //这个方法只需要写就可以了，高德地图sdk已经已经给你做好了
        mapView.onCreate(savedInstanceState);
    }

    //实例化
    private void instantiation(){
        mapView = findViewById(R.id.map);
        fanhui= findViewById(R.id.fanhui);
        title_dh= findViewById(R.id.title_dh);
        listview= findViewById(R.id.listview);
        relativewcqh= findViewById(R.id.relativewcqh);
        relativewcqh.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles taps
        // itself; the getAction() result is discarded.
        listview.setOnTouchListener((v, event) -> {
            event.getAction();
            return false;
        });
        title_dh.setText("订单信息");
        //关闭当前界面
        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui://返回
                finish();
                break;
            case R.id.relativewcqh:
                // Connectivity is checked before any dialog appears. With no active or connected
                // network, only a toast is shown and fbj is reset.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    @SuppressLint("MissingPermission") NetworkInfo networkinfo = manager.getActiveNetworkInfo();//获取网络信息
                    //如果当前网络不可用
                    if (networkinfo == null || !networkinfo.isConnected()) {
                        fbj = true;
                        Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //如果当前的网络连接成功并且网络连接可用
                    NetworkInfo.State state = networkinfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        try {
                            // A new dialog is created on every tap and stored in the field, so the
                            // response and error callbacks dismiss the most recent one.
                            progressDrawableAlertDialog = new AnimDrawableAlertDialogjd(this);
                            progressDrawableAlertDialog.show();
                            progressDrawableAlertDialog.text("网络不稳定正在拼命连接服务器,请耐心等待!");
                            if(fbj){
                                // Only the first order in the list is grabbed. Any exception here,
                                // such as an empty list, is caught and dropped by the catch below.
                                requestData(list.get(0).blage_id);//上传骑手抢单
                            }
                        }catch (Exception e){

                        }
                    }

                }
                break;
        }

    }

    //上传骑手抢单
    private void requestData(String blage_id) {
        // Cleared before the request is queued, so further taps still show the dialog but send
        // nothing. The network-unavailable check, the non-success response codes and a failed
        // request set it back to true.
        fbj=false;
        // Form fields for the grab request, drawn from the stored user row, the "imei" preference
        // (empty if absent) and the token time.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", user.getMobile());//用户的手机号码
        map.put("id", blage_id);//订单id
        map.put("version", user.getVersion());//版本
        map.put("token", user.getToken());//登录后调用返回
        map.put("imei", SpUtil.get("imei", ""));//唯一标识
        map.put("token_time",TokenActivityUtil.Token_time(this));
        // Posts to BaseServerConfig.QD; the first lambda handles a parsed JSON reply and the
        // second handles a request error.
        NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.QD, response -> {
            try {
                // The code is compared as a string. For "10000", MessageEventQD("1") is posted on
                // EventBus for other subscribers, then the dialog is dismissed and the screen
                // closes, so fbj is left false.
                if ("10000".equals(response.getString("code"))) {
                    Toast.makeText(this, "抢单成功", Toast.LENGTH_SHORT).show();
                    MessageEventQD messageEventQD = new MessageEventQD("1");
                    EventBus.getDefault().post(messageEventQD);//发出一条消息
                    progressDrawableAlertDialog.dismiss();
                    finish();
                } else if ("60001".equals(response.getString("code"))) {
                    fbj=true;
                    ToastUtil.showShortToast(this, response.getString("message"));
                    TokenActivityUtil.TokenActivity(this);
                }  else if ("70001".equals(response.getString("code"))) {
                    fbj=true;
                    MessageEventTC messageEventTC = new MessageEventTC("1");
                    EventBus.getDefault().post(messageEventTC);//发出一条消息
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ToastUtil.showShortToast(this, response.getString("message"));
                } else {
                    fbj=true;
                    progressDrawableAlertDialog.dismiss();
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            fbj = true;
            progressDrawableAlertDialog.dismiss();
            mHandler.sendEmptyMessage(1);
        }, map);
        //把请求加入
        RiderApplication.getRequestQueue().add(normalPostRequest);
    }


    /**
     * 初始化AMap对象
     */
    private void init() {
        // The AMap instance is fetched once and reused by both marker methods.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mAdapter=new HorizontalListViewAdapter(this,list);
        listview.setAdapter(mAdapter);
    }
    private void initViewInfo(){
        System.out.println("---------定位----------11" + "xx:" + xx + "   yy:" + yy);

        // Clearing first keeps a single rider entry even if this runs more than once.
        viewInfos.clear();
            viewInfos.add(new ViewInfo("当前位置", Float.parseFloat(xx), Float.parseFloat(yy),"1"));

    }
//骑手位置
    private void addmarker1() {
        for (ViewInfo viewInfo : viewInfos) {
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(viewInfo.getLat(), viewInfo.getLng());
            markerOptions.position(latLng);
            markerOptions.draggable(true);
            markerOptions.title(viewInfo.getName());
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
            // Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is made before a
            // Canvas is drawn on it. The finished bitmap replaces the default icon set above.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.qishou_position).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(35f);
            canvas.drawText("", 13f, 42f, paint);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            aMap.addMarker(markerOptions);
        }
    }
    private void addmarker(){
        // For each order, the camera is moved to that order's shop at zoom 15, so after the loop
        // the last order's shop is centred.
        for (int i=0;i<list.size();i++){
            if(list.size()>0){
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(list.get(i).marketXx),Double.parseDouble(list.get(i).marketYy)), 15);
                aMap.moveCamera(cu);
            }
            //商户定位
            LatLng latLng1 = new LatLng(Double.parseDouble(list.get(i).marketXx), Double.parseDouble(list.get(i).marketYy));
            Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.shop_position).copy(Bitmap.Config.ARGB_8888, true);
            aMap.addMarker(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromBitmap(bitmap1)));
            //用户位置
            LatLng latLng = new LatLng(Double.parseDouble(list.get(i).memberXx), Double.parseDouble(list.get(i).memberYy));
            Bitmap bitmap2 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.yonghu_position).copy(Bitmap.Config.ARGB_8888, true);
            aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap2)));

            // A two-point list gives a single straight red segment, 6 px wide, from the shop to
            // the customer.
            List<LatLng> list1 = new ArrayList<>();//店家与用户之间的连线
            list1.add(new LatLng(Double.parseDouble(list.get(i).marketXx), Double.parseDouble(list.get(i).marketYy)));
            list1.add(new LatLng(Double.parseDouble(list.get(i).memberXx), Double.parseDouble(list.get(i).memberYy)));
            aMap.addPolyline(new PolylineOptions().
                    addAll(list1).width(6).color(Color.RED));

    }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //必须要写
        mapView.onResume();
        // Order markers are drawn first, so when a rider position exists, the camera move below
        // wins over the last shop position.
        addmarker();
        if(!"".equals(xx)&&xx!=null){
            addmarker1();
            if(viewInfos.size()>0){
                // Centres on the rider at zoom 15; viewInfos is non-empty whenever xx was set in
                // onCreate.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(viewInfos.get(0).getLat(),viewInfos.get(0).getLng()) , 15);
                aMap.moveCamera(cu);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //必须要写
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //必须要写
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops countdown ticks from toasting or touching the dialog
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }
}

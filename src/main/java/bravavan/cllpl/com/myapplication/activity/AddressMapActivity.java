/*
 * Shows an AMap map centred on a one-shot device fix, so a rider can ask for a shop's location to
 * be corrected. The shop name and coordinates arrive as the extras title, shopxx and shopyy. Two
 * location paths run side by side. getMyJwd asks MapUtilyi on a background thread and stores
 * xxcc/yycc, which are sent as xx/yy. The AMapLocationClient drives the blue dot and the camera.
 * POI results matching the stored query fill a list, and picking an item returns its position and
 * names through setResult. The submit icon posts a correction form, and the response code picks
 * the follow-up.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.common.base.util.ToastUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.PoiListAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventTC;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.MapUtilyi;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 开启地图 显示周边店铺
 */
public class AddressMapActivity extends AppCompatActivity implements LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener, PoiSearchV2.OnPoiSearchListener, View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    private OnLocationChangedListener mListener;
    private PoiSearchV2.Query query;
    /**
     * Written both by location fixes and by finished camera moves, so it holds whichever happened
     * last.
     */
    private LatLng latlng;
    private PoiResultV2 poiResult; // poi返回的结果
    private List<PoiItemV2> poiItems;// poi数据
    private ListView mapList;
    private PoiListAdapter adapter;
    private String province,latj,longaj,title,shopxx,shopyy;
    private ImageView fanhui;
    private TextView title_dh;
    private EditText edit_wb;
    private ImageView imag_tj;
    //用来存取返回的经纬度和地址
    private HashMap<String,Object> mapdt=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressmapactivity);
        // The extras are read before instantiation because title is used for the heading text, and
        // shopxx/shopyy are later sent as shop_xx/shop_yy.
        this.title = this.getIntent().getStringExtra("title");
        this.shopxx = this.getIntent().getStringExtra("shopxx");
        this.shopyy = this.getIntent().getStringExtra("shopyy");
        getMyJwd();
        instantiation();
        // The MapView must get onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        init();
    }

    private void instantiation(){
        fanhui = (ImageView) findViewById(R.id.fanhui);
        title_dh = (TextView) findViewById(R.id.title_dh);
        edit_wb = (EditText) findViewById(R.id.edit_wb);
        imag_tj = (ImageView) findViewById(R.id.imag_tj);
        mapView = (MapView) findViewById(R.id.map_local);
        mapList = (ListView) findViewById(R.id.map_list);
        title_dh.setText(title+"店地址纠正");
        fanhui.setOnClickListener(this);
        imag_tj.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and returns true, so the default back handling is skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    //定位当前位置
    private void getMyJwd() {
        // The callback runs off the main thread; a missing key turns into the text "null" through
        // the + "" concatenation, and until the callback fires xxcc/yycc stay null.
        new Thread(() -> MapUtilyi.getAddress(this, mapdt -> {
            this.mapdt = mapdt;
            xxcc = mapdt.get("mCurrentLantitude") + "";
            yycc = mapdt.get("mCurrentLongitude") + "";
        })).start();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guards against binding the listener and location setup twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnCameraChangeListener(this);
            try {
                setUpMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() throws Exception {

        // The client is created once; with setOnceLocation(true) each startLocation yields a
        // single fix, so onResume calls it again for a fresh one.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption clientOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            clientOption.setOnceLocation(true);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(clientOption);
            mLocationClient.startLocation();
        }
        // Registering this as the LocationSource makes the map call activate, which supplies the
        // listener that draws the blue dot.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // mListener is null after deactivate, so fixes arriving then are ignored.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Zoom level 17, animated over 1000 ms, with no completion callback.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17), 1000, null);
                province = amapLocation.getProvince();
            } else {
                Toast.makeText(this, "定位失败,请打开定位权限", Toast.LENGTH_SHORT).show();
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The listener is stored before starting, so the first fix finds mListener set.
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client, leaving mLocationClient null.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        latlng = cameraPosition.target;
        // clear removes the markers and overlays drawn on the map after each move.
        aMap.clear();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onPoiSearched(PoiResultV2 poiResultV2, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResultV2 != null && poiResultV2.getQuery() != null) {// 搜索poi的结果
                        // Only a result whose query equals the stored query is shown, which drops
                        // replies to any other search.
                        if (poiResultV2.getQuery().equals(query)) {// 是否是同一条
                            poiResult = poiResultV2;
                            poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                            if (poiItems != null && poiItems.size() > 0) {
                                // The click listener indexes poiItems by list position, so the
                                // adapter must be built from the same list.
                                adapter = new PoiListAdapter(AddressMapActivity.this, poiItems);
                                mapList.setAdapter(adapter);
                                mapList.setOnItemClickListener(new AddressMapActivity.mOnItemClickListener());
                            } else {
                                System.out.println("无结果");
                            }
                        }
                    } else {
                        System.out.println("无结果");
                    }

        } else if (rCode == 27) {
            System.out.println("error_network");
        } else if (rCode == 32) {
            System.out.println("error_key");
        } else {
            System.out.println("error_other：" + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

    }

    // 点击列表项，返回所选地点
    private class mOnItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Coordinates are returned as strings, e.g. 31.2304 becomes "31.2304".
            String lat = String.valueOf(poiItems.get(position).getLatLonPoint().getLatitude());
            String lng = String.valueOf(poiItems.get(position).getLatLonPoint().getLongitude());

            Intent intent = new Intent();
            // The caller must read the keys "lat", "long", "title" and "adname".
            intent.putExtra("lat", lat);
            intent.putExtra("long", lng);
            intent.putExtra("title", poiItems.get(position).getTitle());
            intent.putExtra("adname", poiItems.get(position).getAdName());
            AddressMapActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume asks for a new single fix, and onPause stops it.
        mLocationClient.startLocation();


    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        // The location client, then the map, is released before super.onDestroy().
        mLocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();

    }

    /**
     * Written by the getMyJwd callback thread and read by the requestData thread.
     */
    public String xxcc,yycc;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui :finish();break;
            case R.id.imag_tj :requestData();break;
            default:
        }
    }

    private void requestData(){
        // Runs on a new thread because userDao().select() queries the database.
        new Thread(() -> {
            String remarks="";
            String s = edit_wb.getText().toString();
            // Empty input gets the fixed default remark; anything typed, e.g. "moved", is sent as
            // typed.
            if ("".equals(s)||s.length()<1){
                remarks = "该商家位置有误，申请纠正" ;
            }else {
                remarks =  edit_wb.getText().toString();
            }
            User user = AppDb.INSTANCE.getDb().userDao().select();
            // Capacity 13 matches the 13 keys put below.
            Map<String, String> map = new HashMap<>(13);
            map.put("mobile", user.getMobile());
            map.put("market_name", title);
            map.put("rider_id", String.valueOf(user.getId()));
            //经纬度
            map.put("xx", xxcc);
            map.put("yy", yycc);
            //经纬度
            map.put("shop_xx", shopxx);
            map.put("shop_yy", shopyy);
            map.put("remark", remarks);
            map.put("imei", SpUtil.get("imei",""));
            map.put("token", user.getToken());
            map.put("token_time", TokenActivityUtil.Token_time(this));
            map.put("city", user.getCity());
            map.put("version", SpUtil.get("version",""));
            // The URL is the service base plus the DZJZ path, and the response is read as JSON
            // through getString.
            NormalPostRequest request = new NormalPostRequest(ActivityUtil.getServiceUrl() + BaseServerConfig.DZJZ, response -> {
                try {
                    // "10000" toasts and closes; "60001" toasts and hands off to
                    // TokenActivityUtil.TokenActivity; "70001" posts MessageEventTC("1") and then
                    // kills the process; any other code only toasts the message.
                    if ("10000".equals(response.getString("code"))){
                        ToastUtil.showShortToast(this,response.getString("message"));
                        finish();
                    }else if ("60001".equals(response.getString("code"))){
                        ToastUtil.showShortToast(this,response.getString("message"));
                        TokenActivityUtil.TokenActivity(this);
                    }else if ("70001".equals(response.getString("code"))){
                        MessageEventTC messageEventTC = new MessageEventTC("1");
                        EventBus.getDefault().post(messageEventTC);
                        Process.killProcess(Process.myPid());
                        ToastUtil.showShortToast(this,response.getString("message"));
                    }else {
                        ToastUtil.showShortToast(this,response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing "code" or "message" key lands here and is only printed.
                    e.printStackTrace();
                }
            }, error -> {  }, map);
            RiderApplication.getRequestQueue().add(request);
        }).start();
    }
}

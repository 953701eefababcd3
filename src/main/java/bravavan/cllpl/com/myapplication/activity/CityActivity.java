/*
 * Shows a city picker list fetched from the server, using the stored version and the xx and yy
 * values. onCreate registers with EventBus, binds the views and sends the request. A success
 * response is parsed into a CityBean list, LocatActivityUtil is called, and mHandler sets a new
 * CityAdapter on the main thread. A MessageEventCity carrying "1", or the back icon, closes the
 * screen.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.CityAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.CityBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventCity;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LocatActivityUtil;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

//城市选择页面
public class CityActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView fanhui;
    private TextView title_dh;
    private ListView listview;
    /**
     * Replaced on each successful response and read by mHandler when it builds the adapter.
     */
    private List<CityBean> bean;
    private CityAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_layout);
        // The onCreate registration is paired with unregistration in onDestroy, so events stop
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
        instantiation();
        requestCityList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void instantiation(){
        fanhui=findViewById(R.id.fanhui);
        title_dh=findViewById(R.id.title_dh);
        listview=findViewById(R.id.listview);
        title_dh.setText("城市选择");
        fanhui.setOnClickListener(this);
    }
    /**
     * PostThread delivers on the thread that posted the event. Only message "1" is acted on;
     * others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventCity messageEvent) {
        //获取EventBus每次发送的数据
        switch (messageEvent.getMessage()) {
            case "1":
                finish();
                break;
        }
    }

    private void requestCityList(){
        if (!ActivityUtil.isNetworkAvailable(CityActivity.this)){
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String,String> datalist = new HashMap<>();
            // Missing stored values default to empty strings and are still sent in the query.
            String xx=SpUtil.get("xx","");
            String yy=SpUtil.get("yy","");

            String url= BaseServerConfig.REGISTERCITY+"&version="+SpUtil.get("version","")+"&xx="
                    +xx+"&yy="+yy;
            System.out.println("城市选择url:"+url);
            // Code "10000" parses the list and posts message 1; any other code toasts the server
            // message. JSON failures and network errors show nothing.
            NormalPostRequest normalPostRequest=new NormalPostRequest(url, response -> {
                try {
                    if ("10000".equals(response.getString("code"))){
                        // The TypeToken supplies the element type for parsing.
                        bean= JsonUtil.parseJsonToList(response.getString("resultCode"),new TypeToken<List<CityBean>>(){}.getType());
                        // Called before the list message is posted.
                        LocatActivityUtil.LocatActivity(CityActivity.this);
                        Message message=new Message();
                        message.what=1;
                        mHandler.sendMessage(message);
                        System.gc();

                    } else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {

                }
            }, error -> {
            }, datalist);
            // Same 30 s timeout and retry policy as the completed-orders request.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }catch (Exception e){

        }

    }
//列表数据展示
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // A new adapter is built for every successful response rather than refreshing an
                // existing one.
                adapter=new CityAdapter(CityActivity.this,bean);
                listview.setAdapter(adapter);
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui:
                finish();
                break;
        }

    }
}

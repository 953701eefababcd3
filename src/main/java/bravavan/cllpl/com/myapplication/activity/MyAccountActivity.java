/*
 * Shows the rider's account figures. onCreate binds the views and runs isNetworkAvailable, which
 * sets the no-network image and, only when connected, calls requestData. requestData builds a
 * query URL from the logged-in user and queues a POST from a worker thread. A "10000" reply is
 * parsed into bean and announced to mHandler as message 1, which fills seven counters and the
 * detail list on the main thread. Replies "60001" and "70001" go to the token and login helpers
 * instead, while the back icon finishes the screen and the "历史" label opens the history screen.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.android.volley.VolleyError;
import com.common.base.util.ToastUtil;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.MyAccountAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.application.RiderInfoApplication;
import bravavan.cllpl.com.myapplication.bean.MyAccountBean;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imagezwwl,fanhui;
    private TextView textyue,textjd,textjrsr,text_a, text_b, text_c, text_d,textls,title_dh;
    /**
     * Written by the response listener just before message 1 is sent and read by mHandler when it
     * handles that message, so the handler shows the most recently parsed reply.
     */
    private MyAccountBean bean;
    private MyAccountAdapter adapter;
    private ListView listview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_layout);
        instantiation();
        // The boolean result is ignored; the call is made so that the first load starts when a
        // network is up.
        isNetworkAvailable(MyAccountActivity.this);
    }

    private void instantiation() {
        fanhui = findViewById(R.id.fanhui);
        title_dh = findViewById(R.id.title_dh);
        textls = findViewById(R.id.textls);
        listview = findViewById(R.id.listview);
        textyue = findViewById(R.id.textyue);
        textjd = findViewById(R.id.textjd);
        textjrsr = findViewById(R.id.textjrsr);
        imagezwwl = findViewById(R.id.imagezwwl);
        text_a = findViewById(R.id.text_a);
        text_b = findViewById(R.id.text_b);
        text_c = findViewById(R.id.text_c);
        text_d = findViewById(R.id.text_d);


        textls.setVisibility(View.VISIBLE);
        title_dh.setText("我的账户");
        textls.setText("历史");
        fanhui.setOnClickListener(this);
        // Both clickable views share this activity as listener; onClick tells them apart by view
        // id.
        textls.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.textls:
                startActivity(new Intent(MyAccountActivity.this, AlreadyCompletedls.class));
                break;
        }
    }

    /**
     * 判断是否有网络可用
     *
     * @param context 上下文
     * @return true:当前有可用网络
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network is connected and its state is CONNECTED, and
        // only then hides imagezwwl and calls requestData. A null manager gives false with no UI
        // change. No active network, or one that is not connected, shows the image and a toast. A
        // connected network whose state is not CONNECTED returns false with no message.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    imagezwwl.setVisibility(View.GONE);
                    requestData();
                    return true;
                }
            } else {
                imagezwwl.setVisibility(View.VISIBLE);
                Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            }
        }

        return false;

    }


    /**
     * Checks connectivity again through ActivityUtil and returns with a toast when offline. The
     * user is read on the calling thread and must be non-null, because every part of the query
     * dereferences it. The worker thread only builds the request and adds it to the shared queue.
     */
    private void requestData() {
        if(!ActivityUtil.isNetworkAvailable(this)){
            Toast.makeText(this,"当前网络不可用",Toast.LENGTH_SHORT).show();
            return;
        }
        User user = ((RiderInfoApplication)getApplication()).getUser_2();
        new Thread(() -> {
            HashMap<String, String> params = new HashMap<>();
            // All values travel in the URL's query string. The params map handed to the request
            // stays empty.
            String url = BaseServerConfig.WDZH+"&city="+user.getCity()+"&version="+user.getVersion()+"&imei="+ SpUtil.get("imei","")+"&token="+user.getToken()+"&token_time="+ TokenActivityUtil.Token_time(MyAccountActivity.this)+"&city="+user.getCity()+"&mobile="+user.getMobile() ;
            NormalPostRequest request = new NormalPostRequest(url,new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Only the "code" string picks the branch, and an unlisted code leaves the
                        // screen unchanged. A missing key or unparsable reply throws
                        // JSONException, which ends in the "服务器数据异常" toast. For example,
                        // {"code":"10000","resultCode":...} has its resultCode text parsed into
                        // MyAccountBean.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), MyAccountBean.class);
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);
                            System.gc();
                        }else if ("60001".equals(jsonObject.getString("code"))){
                            System.out.println("是否获得token-------:");
                            ToastUtil.showShortToast(MyAccountActivity.this,jsonObject.getString("message"));
                            TokenActivityUtil.TokenActivity(MyAccountActivity.this);
                            System.gc();
                        }else if ("70001".equals(jsonObject.getString("code"))) {
                            LogUtils.login(MyAccountActivity.this);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(MyAccountActivity.this, "服务器数据异常");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            } ,params);
            // Sets a 30000 ms initial timeout and keeps Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(request);
        }).start();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so view updates run on the UI thread whichever thread sends the
     * message. Each counter shows "0" when its bean field is the empty string and the raw value
     * otherwise. For example, complete_order "" shows "0" and "15" shows "15". Each message builds
     * a new adapter over bean.details, which replaces the list's previous adapter.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if("".equals(bean.complete_order)){
                    textyue.setText("0");
                }else {
                    textyue.setText(bean.complete_order);
                }
                if("".equals(bean.today_order)){
                    textjd.setText("0");
                }else {
                    textjd.setText(bean.today_order);
                }
                if("".equals(bean.delay_order)){
                    textjrsr.setText("0");
                }else {
                    textjrsr.setText(bean.delay_order);
                }

                if("".equals(bean.complete_a)){
                    text_a.setText("0");
                }else {
                    text_a.setText(bean.complete_a);
                }
                if("".equals(bean.complete_b)){
                    text_b.setText("0");
                }else {
                    text_b.setText(bean.complete_b);
                }
                if("".equals(bean.complete_c)){
                    text_c.setText("0");
                }else {
                    text_c.setText(bean.complete_c);
                }
                if("".equals(bean.complete_d)){
                    text_d.setText("0");
                }else {
                    text_d.setText(bean.complete_d);
                }
                adapter = new MyAccountAdapter(MyAccountActivity.this, bean.details);
                listview.setAdapter(adapter);

            }
            super.handleMessage(msg);
        }
    };
}

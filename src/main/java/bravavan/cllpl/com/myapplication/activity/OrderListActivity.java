/*
 * Shows the orders of one rider in one market, along with three summary texts, in a list that can
 * be pulled down to refresh. The launching Intent supplies riderId and marketId, and the stored
 * city completes the query. A request is sent once from onCreate and again on each pull-down.
 * OkHttp runs the callback off the main thread, so it parses the reply and passes a code to
 * handler: 1 for a network or JSON failure, 2 for a server message carried in msg.obj, and 3 for
 * success. On success the parsed data is stored in the field bean. The handler then reads bean and
 * replaces both the list and the adapter.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.OrderListAdapter;
import bravavan.cllpl.com.myapplication.bean.OrderListBean;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {
    private OrderListAdapter adapter;
    private List<OrderListBean.OrderBean> list;
    private LinearLayoutManager layoutManager;
    private XRecyclerView recycleview;

    private TextView textjd,textyue,textjrsr;
    private ImageView fanhui;
    private OrderListBean bean;
    private String riderId,marketId;
    private TextView title_dh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_orderlist);
        // getStringExtra returns null when an extra is absent, and string concatenation then puts
        // the text "null" into the request URL.
        marketId=getIntent().getStringExtra("marketId");
        riderId=getIntent().getStringExtra("riderId");
        init();
        requestData();
        // This runs immediately after the request is enqueued, not after the reply; the header is
        // closed again when handler receives a message.
        recycleview.refreshComplete();
    }

    private void init() {
        recycleview = (XRecyclerView) findViewById(R.id.recycleview);
        layoutManager = new LinearLayoutManager(this);
        textjd = (TextView) findViewById(R.id.textjd);
        textyue = (TextView) findViewById(R.id.textyue);
        textjrsr = (TextView) findViewById(R.id.textjrsr);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        title_dh=(TextView)findViewById(R.id.title_dh);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setRefreshProgressStyle(22);
        recycleview.setLoadingMoreProgressStyle(22);
        recycleview.setArrowImageView(R.mipmap.pullup_icon_big);
        recycleview.setPullRefreshEnabled(true);
        // Only pull-to-refresh is active, which is why onLoadMore below has no body.
        recycleview.setLoadingMoreEnabled(false);
        recycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The adapter starts with an empty list, so the view has an adapter before any data
        // arrives; a successful reply replaces both the list and the adapter.
        list=new ArrayList<>();
        adapter=new OrderListAdapter(this,list);
        recycleview.setAdapter(adapter);
        fanhui.setOnClickListener(view -> {
            finish();
        });
        title_dh.setText("订单列表");
    }

    private void requestData() {
        // "day" is always sent with an empty value, and the market parameter key is the lowercase
        // "marketid".
        String url=BaseServerConfig.CKDD+"&riderId="+riderId+"&city="+SpUtil.get("city","")+"&marketid="+marketId+"&day=";
        Log.e("aaa", "-----查看订单------" + url);
        // A new client is built for every request. enqueue returns at once, and the callbacks run
        // on an OkHttp worker thread, so views are touched only through handler.
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // obtainMessage takes a pooled Message that already targets handler, so
                // sendMessage delivers it to handleMessage on the main looper.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read fully into one string here. A body can be consumed only once,
                // so result is the only copy that the parsing below uses.
                String result = response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        // bean is written on the worker thread before the message is sent, so case
                        // 3 in handler reads the object from this reply.
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), OrderListBean.class);
                        Message temp = handler.obtainMessage();
                        temp.what = 3;
                        handler.sendMessage(temp);
                    } else {
                        Message temp = handler.obtainMessage();
                        temp.what = 2;
                        // The server's error text travels inside the message itself, so a later
                        // reply cannot overwrite it before the toast appears.
                        temp.obj=jsonObject.getString("message");
                        handler.sendMessage(temp);

                    }
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();

                }


            }
        });

    }
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The pull's header closes once the reply is in.
            recycleview.refreshComplete();
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String)msg.obj);
                    break;
                case 3:
                    // On success, bean.orderList becomes the list, and the today, comp and delay
                    // values fill textjd, textyue and textjrsr in that order. A fresh adapter is
                    // built and set, so the adapter created in init is no longer used.
                    list=bean.orderList;
                    textjd.setText(bean.today);
                    textyue.setText(bean.comp);
                    textjrsr.setText(bean.delay);
                    adapter = new OrderListAdapter(OrderListActivity.this, list);
                    recycleview.setAdapter(adapter);
                    break;
            }
        }
    };
}

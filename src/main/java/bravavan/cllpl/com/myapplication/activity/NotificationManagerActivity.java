/*
 * Fetches the notification list from the server and shows it in a pull-to-refresh list. onCreate
 * sets up the views and sends one request, and each pull-down sends another. The network callback
 * parses the reply and stores either the parsed list or the server's text in a field. It then
 * posts a code to mhandler, which reads that field on the main thread. Each field is always
 * written before its message is sent, so the handler reads the value that the same reply produced.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.NotificationAdapter;
import bravavan.cllpl.com.myapplication.bean.NotificationManagerBean;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.OkHttpUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class NotificationManagerActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_dh;
    private ImageView fanhui;
    private RecyclerView recyclernotification;
    private NotificationAdapter notificationAdapter;
    private SmartRefreshLayout refreshrecycler;
    private List<NotificationManagerBean> notificationManagerBeanList;
    private String serverMessage;
    /**
     * Network results arrive as message codes and are applied here on the main thread: 1 means the
     * list was parsed, 2 shows the stored server text, 3 means the server could not be reached or
     * its response could not be parsed.
     */
    Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty result skips both calls, so a refresh that returns no notifications
                    // leaves the rows from the previous load on screen instead of clearing them.
                    if (notificationManagerBeanList.size()>0){
                        notificationAdapter.clearr();
                        notificationAdapter.setData(notificationManagerBeanList);
                    }
                    break;
                case 2:
                    // serverMessage keeps the text from the most recent non-success reply; the
                    // early return covers a code 2 that arrives while it is still null.
                    if (serverMessage==null){
                        return;
                    }
                    ToastUtil.showShort(serverMessage);
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        initView();
        requestData();
    }

    private void initView() {
        title_dh = (TextView) findViewById(R.id.title_dh);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        recyclernotification = (RecyclerView) findViewById(R.id.recyclernotification);
        refreshrecycler = (SmartRefreshLayout) findViewById(R.id.refreshrecycler);
        title_dh.setText("通知管理");
        fanhui.setOnClickListener(this);
        recyclernotification.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        notificationAdapter = new NotificationAdapter(this);
        recyclernotification.setAdapter(notificationAdapter);
        // finishRefresh runs right after the request is queued, so the refresh header closes
        // before the reply arrives; the rows change later, when mhandler receives code 1.
        refreshrecycler.setOnRefreshListener(refreshLayout -> {
            requestData();
            refreshLayout.finishRefresh();
        });
    }

    private void requestData() {
        Log.e("aaa","通知管理接口"+BaseServerConfig.NOTIFICATRIONMANAGER+"&city="+SpUtil.get("city","")+"&version="+SpUtil.get("version",""));
        // Parameters are appended with "&", so the endpoint constant must already carry a query
        // string; a missing stored city or version is sent as an empty value because of the ""
        // default.
        OkHttpUtils.getInstance().doGet(BaseServerConfig.NOTIFICATRIONMANAGER+"&city="+SpUtil.get("city","")+"&version="+SpUtil.get("version",""), new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = new Message();
                message.what=3;
                mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(String json) {
                Log.e("aaa","通知管理"+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Only the string "10000" counts as success. resultCode is read with getString
                    // and parsed again, so the reply may hold it either as a nested object or as a
                    // string containing JSON; the list comes from its "data" field.
                    if ("10000".equals(code)){
                        JSONObject result = new JSONObject(jsonObject.getString("resultCode"));
                        notificationManagerBeanList = JsonUtil.parseJsonToList(result.getString("data"), new TypeToken<List<NotificationManagerBean>>() {
                        }.getType());
                        Message message = new Message();
                        message.what=1;
                        mhandler.sendMessage(message);
                    }else{
                        // A failure reply without a "message" key throws here and falls into the
                        // catch, so the user sees the connection-failure toast instead.
                        serverMessage = jsonObject.getString("message");
                        Message message1 = new Message();
                        message1.what=2;
                        mhandler.sendMessage(message1);
                    }
                }catch (Exception e){
                    Message message = new Message();
                    message.what=3;
                    mhandler.sendMessage(message);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener, so other ids are ignored.
        if (v.getId()==R.id.fanhui){
            finish();
        }
    }
}

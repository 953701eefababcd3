/*
 * Shows a transfer dialog where the rider types the phone number, or at least four digits of its
 * tail, to hand an order to. It reports through the "panduan" result extra: "0" for close or Back,
 * and "1" once the input passes the length checks. The result and finish() come right after
 * requestData returns, so the caller sees "1" before the server answers. The request is built on a
 * new thread and sent to BaseServerConfig.ZD. Success and Volley errors both post MessageEventXRW
 * and MessageEventDQH so listening screens reload.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDQH;
import bravavan.cllpl.com.myapplication.message.event.MessageEventXRW;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 转单
 */
public class Tankuangactivityzd extends AppCompatActivity implements View.OnClickListener{
    private EditText edittext;
    private ImageView textwzdl,textckxq;
    private String orderId,pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zhuandan);
        // The "orderId" and "pd" extras must both be supplied, because trim() on a missing one
        // throws before the views are wired.
        orderId=getIntent().getStringExtra("orderId").trim();
        pd=getIntent().getStringExtra("pd").trim();
        instantiation();
    }
    /**
     * 实例化控件
     */
    private void instantiation() {
        textwzdl=(ImageView)findViewById(R.id.textwzdl);
        textckxq=(ImageView)findViewById(R.id.textckxq);
        edittext=(EditText)findViewById(R.id.edittext);
        /*
        设置监听
         */
        textwzdl.setOnClickListener(this);
        textckxq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are ImageViews that share this activity as their listener, so the view id
        // picks the branch.
        switch (v.getId()){
            case R.id.textwzdl:
                //这里返回数据给上一个Activity
                Intent intentw=new Intent();
                intentw.putExtra("panduan","0");
                setResult(RESULT_OK,intentw);
                finish();
                break;
            case R.id.textckxq:
                // length() counts the untrimmed text, while the value sent is trimmed. For
                // example, "123" shows the four-digit prompt and "1234" is sent.
                if (edittext.length() < 1) {
                    Toast.makeText(this, "请输入要转单的手机号", Toast.LENGTH_SHORT).show();
                } else if (edittext.length() < 4) {
                    Toast.makeText(this, "手机尾号不足四位请输入完整", Toast.LENGTH_SHORT).show();
                } else {
                    // requestData returns at once, either after starting its thread or after a
                    // failed connectivity check. So the result "1" below is set whether or not
                    // anything was sent or accepted.
                    requestData();
                    //这里返回数据给上一个Activity
                    Intent intentc = new Intent();
                    intentc.putExtra("panduan", "1");
                    setResult(RESULT_OK, intentc);
                    finish();
                }
                break;
        }
    }
    /**
     * 监听Back键按下事件,返回的数据 "0"
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intentw=new Intent();
                intentw.putExtra("panduan","0");
                setResult(RESULT_OK,intentw);
                finish();
                // Back never reaches super; it returns "0" under the "panduan" key and closes.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void requestData() {
        // With no network, a toast shows and nothing is queued, but the caller still gets "1" from
        // onClick.
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this,"当前网络不可用",Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            // Capacity 8 holds the eight parameters, although with the default 0.75 load factor
            // the map resizes when the seventh entry goes in.
            Map<String, String> map = new HashMap<>(8);
            map.put("mobile",SpUtil.get("mobile",""));
            map.put("orderId",orderId);
            map.put("turn",edittext.getText().toString().trim());
            map.put("token",SpUtil.get("token",""));
            map.put("imei",SpUtil.get("imei",""));
            map.put("token_time", TokenActivityUtil.Token_time(this));
            map.put("version",SpUtil.get("version",""));
            map.put("city", ActivityUtil.getCity());
            // Prints the request values as a query string for tracing only. The map and the ZD URL
            // on the next line are what is sent.
            System.out.println("转单数据:"+(BaseServerConfig.ZD+"&city="+ActivityUtil.getCity()+"&mobile="+SpUtil.get("mobile","")+"&orderId="+orderId+"&turn="+edittext.getText().toString().trim()+"&version="+SpUtil.get("version","")+"&imei="+SpUtil.get("imei","")+"&token_time="+TokenActivityUtil.Token_time(this)));
            NormalPostRequest normalPostRequest = new NormalPostRequest((BaseServerConfig.ZD),
                    jsonObject -> {
                        try {
                            if ("10000".equals(jsonObject.getString("code"))){
                                // Both branches on pd post the same MessageEventXRW and
                                // MessageEventDQH, each carrying "1", so pd does not change the
                                // outcome.
                                if ("0".equals(pd)){
                                    EventBus.getDefault().post(new MessageEventXRW("1"));
                                    //通知更改带取货数
                                    MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                                    EventBus.getDefault().post(messageEventDQH);
                                }else {
                                    EventBus.getDefault().post(new MessageEventXRW("1"));
                                    //通知更改带取货数
                                    MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                                    EventBus.getDefault().post(messageEventDQH);
                                }
                                // The success toast comes after the events, so subscribers are
                                // notified first.
                                Toast.makeText(this, "转单成功", Toast.LENGTH_SHORT).show();
                            } else if ("60001".equals(jsonObject.getString("code"))) {
                                // For code 60001 the message is shown before
                                // TokenActivityUtil.TokenActivity runs.
                                ToastUtil.showShortToast(this,jsonObject.getString("message"));
                                TokenActivityUtil.TokenActivity(this);
                            } else if ("70001".equals(jsonObject.getString("code")))  {
                                // Code 70001 defers to LogUtils.login without a toast.
                                LogUtils.login(this);
                            } else {
                                // Any other code shows the server message. A reply missing these
                                // fields throws a JSONException, which is ignored without any
                                // notice.
                                Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }, volleyError -> {
                // 请求失败时也刷新列表
                EventBus.getDefault().post(new MessageEventXRW("1"));
                MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                EventBus.getDefault().post(messageEventDQH);
            },map);
            // Uses a 30000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }
}

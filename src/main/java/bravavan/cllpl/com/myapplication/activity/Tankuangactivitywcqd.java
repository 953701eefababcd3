/*
 * Shows a confirm dialog for finishing a pickup and reports the choice back through the
 * "panduancll" result extra: "0" for close or Back, and "1" after the server accepts. Confirm runs
 * two connectivity checks. It then builds the request on a new thread and queues it to
 * BaseServerConfig.WCQH with version appended to the URL. On success it posts a MessageEventDQH so
 * subscribers can refresh, and it opens AddressMapActivity when the reply asks for a popup. Codes
 * 60001 and 70001 hand off to the token and login helpers.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDQH;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字弹框确定完成取货
 */
public class Tankuangactivitywcqd extends AppCompatActivity{
    private TextView textwzdl,textdz,textckxq;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tankuang_layoutwcqh);
        textdz=(TextView)findViewById(R.id.textdz);
        textdz.setText("确定完成取货吗?");
        // The caller must supply an "orderId" extra; trim() on a missing extra throws.
        orderId=getIntent().getStringExtra("orderId").trim();
        textwzdl=(TextView)findViewById(R.id.textwzdl);
        textckxq=(TextView)findViewById(R.id.textckxq);
        /**
         * 点击关闭按钮
         */
        textwzdl.setOnClickListener(view -> {
            Intent intent=new Intent();
            intent.putExtra("panduancll","0");
            setResult(RESULT_OK,intent);
            finish();
        });
        /**
         * 点击完成按钮
         */
        textckxq.setOnClickListener(view -> {
            isNetworkAvailable(Tankuangactivitywcqd.this);
        });
    }
    /**
     * 判断网络可用并发送完成取货请求
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true only when requestData was reached. A null ConnectivityManager returns false
        // silently, no connected network shows a toast, and a connected network whose state is not
        // CONNECTED returns false with no message.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
        } else {
            //如果仅仅是用来判断网络连接,可以使用 cm.getActiveNetworkInfo().isAvailable()
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info!=null&&info.isConnected()){
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    requestData(orderId);
                    return true;
                }
            }else {
                ToastUtil.showShortToast(this,"当前网络不可用!");
            }
        }
        return false;
    }
    /**
     * 监听Back键按下事件,返回的数据 "0"
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intentw=new Intent();
                intentw.putExtra("panduancll","0");
                setResult(RESULT_OK,intentw);
                finish();
                // Back never reaches super; the result is "0" and the dialog closes.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void requestData(final String orderId) {
        // This second check uses ActivityUtil. If it fails, a toast shows and nothing is sent,
        // even though isNetworkAvailable already passed.
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this,"当前网络不可用",Toast.LENGTH_SHORT).show();
            return;
        }
        // The map is built and the request queued off the main thread. Volley still delivers both
        // listeners on the main thread, so the toasts, setResult and finish() below run on the UI
        // thread.
        new Thread(() -> {
            // Capacity 16 with the default 0.75 load factor holds up to 12 entries, so the nine
            // parameters never force a resize.
            Map<String, String> map = new HashMap<>(16);
            map.put("mobile",SpUtil.get("mobile",""));
            map.put("orderId",orderId);
            map.put("version",SpUtil.get("version",""));
            map.put("xx",SpUtil.get("wmxx",""));
            map.put("yy",SpUtil.get("wmyy",""));
            map.put("imei",SpUtil.get("imei",""));
            map.put("token",SpUtil.get("token",""));
            map.put("city", ActivityUtil.getCity());
            map.put("token_time", TokenActivityUtil.Token_time(this));
            // Prints the same values as a query string for tracing only. The request itself sends
            // the map to the URL built on the next line.
            System.out.println("完成取货接口"+(BaseServerConfig.WCQH+"&city="+ActivityUtil.getCity()+"&mobile="+SpUtil.get("mobile","")+"&orderId="+orderId+"&xx="+SpUtil.get("wmxx","")+"&yy="+SpUtil.get("wmyy","")+"&token_time="+TokenActivityUtil.Token_time(this)+"&imei="+SpUtil.get("imei","")+"&version="+SpUtil.get("version","")));
            NormalPostRequest normalPostRequest = new NormalPostRequest((BaseServerConfig.WCQH+"&version="+SpUtil.get("version","")),
                    jsonObject -> {
                        try {
                            if ("10000".equals(jsonObject.getString("code"))){
                                Toast.makeText(this,"完成取货",Toast.LENGTH_SHORT).show();
                                MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                                EventBus.getDefault().post(messageEventDQH);
                                //这里返回数据给上一个Activity
                                Intent intent=new Intent();
                                intent.putExtra("panduancll","1");
                                setResult(RESULT_OK,intent);
                                // finish() only schedules the close, so the code below still runs
                                // and can start the map screen after the result "1" is set.
                                finish();

                                // resultCode must be a JSON object encoded as a string that
                                // contains "popup". Otherwise the JSONException skips the map
                                // screen, but the result "1" has already been set.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("resultCode"));
                                // Only a "popup" of "1" opens AddressMapActivity, passing the
                                // title, shopxx and shopyy strings from that object.
                                if ("1".equals(jsonObject1.getString("popup"))) {
                                    Intent intent1 = new Intent();
                                    intent1.setClass(this, AddressMapActivity.class);
                                    intent1.putExtra("title",jsonObject1.getString("title"));
                                    intent1.putExtra("shopxx", jsonObject1.getString("shopxx"));
                                    intent1.putExtra("shopyy", jsonObject1.getString("shopyy"));
                                    startActivity(intent1);
                                }
                            } else if ("60001".equals(jsonObject.getString("code"))) {
                                // Code 60001 runs TokenActivityUtil.TokenActivity before the
                                // toast. The dialog stays open with no result set.
                                TokenActivityUtil.TokenActivity(this);
                                ToastUtil.showShortToast(this,jsonObject.getString("message"));
                            } else if ("70001".equals(jsonObject.getString("code")))  {
                                // Code 70001 defers to LogUtils.login and leaves the dialog open.
                                LogUtils.login(this);
                            } else {
                                Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                // Finishing without setResult gives the caller RESULT_CANCELED and
                                // no "panduancll" value.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, volleyError -> ToastUtil.showShortToast(this, "网络连接失败"),map);
            // Uses a 30000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }
}

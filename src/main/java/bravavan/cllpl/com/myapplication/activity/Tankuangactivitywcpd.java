/*
 * Shows a confirm dialog for finishing a delivery and reports the choice back to the calling
 * activity through the "panduancll" result extra. Close or Back returns "0". Confirm checks
 * connectivity, then posts mobile, orderId, version and city to BaseServerConfig.PSZ through the
 * application's Volley queue. Only a response code of "10000" returns "1"; any other code shows
 * the server message and finishes without setting a result.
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

import com.common.base.util.ToastUtil;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 文字弹框确定完成送单
 */
public class Tankuangactivitywcpd extends AppCompatActivity{
    /**
     * textdz shows the question, textwzdl is the close button and textckxq the confirm button, all
     * taken from the tankuang_layoutwcqh layout.
     */
    private TextView textwzdl,textdz,textckxq;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tankuang_layoutwcqh);
        textdz=(TextView)findViewById(R.id.textdz);
        textdz.setText("确定完成配送吗?");
        // The caller must pass an "orderId" extra, because trim() on a missing extra throws before
        // the buttons are wired.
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
            isNetworkAvailable(Tankuangactivitywcpd.this);
        });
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
                // Back is handled here and never reaches super, so on this path the result is "0"
                // and the activity closes.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断网络可用并发送完成配送请求
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true only when a request was queued. A null ConnectivityManager returns false
        // with no message, and a missing or unconnected network shows a toast. A connected network
        // whose state is not CONNECTED returns false silently.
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
    private void requestData(final String orderId) {
        // Capacity 4 matches the four parameters put below.
        Map<String, String> map = new HashMap<>(4);
        map.put("mobile",SpUtil.get("mobile",""));
        map.put("orderId",orderId);
        map.put("version",SpUtil.get("version",""));
        map.put("city", ActivityUtil.getCity());
        // The request goes to PSZ with the map. Its error listener does nothing, so on a failure
        // the dialog stays open and confirm can be tapped again.
        NormalPostRequest normalPostRequest = new NormalPostRequest((BaseServerConfig.PSZ),
                jsonObject -> {
                    try {
                        // Volley delivers this listener on the main thread, so the toast and
                        // finish() here run on the UI thread.
                        if ("10000".equals(jsonObject.getString("code"))){
                            Toast.makeText(this,"完成派单",Toast.LENGTH_SHORT).show();
                            //这里返回数据给上一个Activity
                            Intent intent=new Intent();
                            intent.putExtra("panduancll","1");
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            // Finishing without setResult leaves the caller with RESULT_CANCELED
                            // and no data, unlike the "0" from the close path.
                            Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply without "code" or "message" is only printed, and the dialog
                        // stays open.
                        e.printStackTrace();
                    }
                }, volleyError -> {
        },map);
        RiderApplication.getRequestQueue().add(normalPostRequest);
    }
}

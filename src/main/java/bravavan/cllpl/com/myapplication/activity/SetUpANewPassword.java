/*
 * Second step of password recovery. The phone number and code come from the starting intent. On
 * submit, the trimmed new password and the code are posted to XGMM through a Volley
 * NormalPostRequest, with mobile and version in the query. Every reply message is toasted; on code
 * "10000" a MessageEventMIMA("1") is posted on EventBus and the screen closes, otherwise it stays
 * open for another try.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;

import org.json.JSONException;

import java.util.HashMap;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventMIMA;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import de.greenrobot.event.EventBus;

/**
 * 找回密码第二步：设置新密码（extras "mobile"、"code"）。
 */
public class SetUpANewPassword extends AppCompatActivity {
    private EditText mima_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the fragmentyi_register layout, so that layout must contain title_dh,
        // mima_id, fanhui and relativewcqh.
        setContentView(R.layout.fragmentyi_register);
        String mobile = getIntent().getStringExtra("mobile");
        String code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.title_dh)).setText("设置新密码");
        mima_id = findViewById(R.id.mima_id);
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        findViewById(R.id.relativewcqh).setOnClickListener(v -> {
            String password = mima_id.getText().toString().trim();
            // Only emptiness is checked after trimming; any non-blank password is left for the
            // server to judge.
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("password", password);
            params.put("code", code);
            String url = BaseServerConfig.XGMM + "&mobile=" + mobile + "&version=" + SpUtil.get("version", "");
            // Volley delivers responses and errors on the main thread, so toasting and finish are
            // called directly.
            NormalPostRequest request = new NormalPostRequest(url, response -> {
                try {
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    if ("10000".equals(response.getString("code"))) {
                        // Subscribers to MessageEventMIMA are told here that the new password was
                        // accepted.
                        EventBus.getDefault().post(new MessageEventMIMA("1"));
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
                }
            }, error -> Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show(), params);
            // Each attempt may take up to 30 000 ms, well above Volley's default timeout, with
            // Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(request);
        });
    }
}

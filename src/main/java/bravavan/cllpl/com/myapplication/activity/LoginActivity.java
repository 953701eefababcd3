/*
 * Password login screen. It checks the phone and password fields, then posts them to the MMDL
 * endpoint through OkHttp. On success it stores the rider's session fields in SpUtil, inserts a
 * User through AppDb's userDao and sets it on RiderApplication. Each background result reaches the
 * main thread as a message to mHandler: what 1 carries the audit value, and what 2 carries text to
 * toast. mHandler re-enables the login button, then either starts TraceServiceImpl and opens the
 * next screen or shows the error.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solderex.database.AppDb;
import com.solderex.database.entity.User;
import com.xdandroid.hellodaemon.DaemonEnv;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.ConstantUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.VersionUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号密码登录。登录成功后保存骑手信息，开启保活服务；未实名认证的先去认证。
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mobile_id, mima_id;
    private RelativeLayout relativewcqh;
    /**
     * Both values are copied from the inputs on each login attempt and read later by the network
     * callback and by mHandler, so they always hold the latest attempt.
     */
    private String mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signinmm_layout);
        mobile_id = findViewById(R.id.mobile_id);
        mima_id = findViewById(R.id.mima_id);
        relativewcqh = findViewById(R.id.relativewcqh);
        TextView textbanben = findViewById(R.id.textbanben);
        textbanben.setText("v " + VersionUtil.getLocalVersionName(this));
        // 注册后打开时带着手机号
        mobile_id.setText(getIntent().getStringExtra("mobile"));
        relativewcqh.setOnClickListener(this);
        findViewById(R.id.textzc).setOnClickListener(this);
        findViewById(R.id.txt_verify).setOnClickListener(this);
        findViewById(R.id.textxieyi).setOnClickListener(this);
        findViewById(R.id.textxieyi2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Registration and forgot password both open RegisterActivityOne; the extra "bj" = "1" is
        // passed only for forgot password.
        switch (v.getId()) {
            case R.id.relativewcqh://登录
                login();
                break;
            case R.id.textzc://注册
                startActivity(new Intent(this, RegisterActivityOne.class));
                break;
            case R.id.txt_verify://忘记密码
                startActivity(new Intent(this, RegisterActivityOne.class).putExtra("bj", "1"));
                break;
            case R.id.textxieyi://用户协议
                startActivity(new Intent(this, RiderXY.class).putExtra("url", BaseServerConfig.YHXY).putExtra("title", "用户协议"));
                break;
            case R.id.textxieyi2://隐私政策
                startActivity(new Intent(this, RiderXY.class).putExtra("url", BaseServerConfig.YSZC).putExtra("title", "隐私政策"));
                break;
        }
    }

    /**
     * Checks run in order: empty phone, then empty password, then no network. A failure toasts and
     * returns before the button is disabled, so nothing has to be re-enabled.
     */
    private void login() {
        // Both inputs are trimmed, so a password made only of spaces counts as empty and
        // surrounding spaces are never sent.
        mobile = mobile_id.getText().toString().trim();
        password = mima_id.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button blocks a second request while this one is in flight; mHandler turns
        // it back on for each message it handles.
        relativewcqh.setEnabled(false);
        String version = VersionUtil.getLocalVersionName(this);
        // Phone, version, city and the stored IMEICLL value (as dltoken) go in the query string.
        // The password travels only in the form body, as the result of LogUtils.MD5(password).
        String url = BaseServerConfig.MMDL + "&mobile=" + mobile
                + "&version=" + version + "&city=" + ActivityUtil.getCity()
                + "&dltoken=" + SpUtil.get(ConstantUtil.IMEICLL, "");
        // enqueue runs the callbacks off the main thread, which is why each outcome is posted to
        // mHandler instead of touching views here.
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(new FormBody.Builder().add("password", LogUtils.MD5(password)).build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.obtainMessage(2, "网络连接失败,请稍后再试").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Any code other than the string "10000" counts as failure and the server's
                    // own message is toasted.
                    if (!"10000".equals(json.getString("code"))) {
                        mHandler.obtainMessage(2, json.getString("message")).sendToTarget();
                        return;
                    }
                    // resultCode is read as a string and parsed into its own object. A missing key
                    // makes getString throw and ends in the data-error toast, but any SpUtil
                    // values written before that key stay written; super_rider and kefudianhua use
                    // optString and may be absent.
                    JSONObject r = new JSONObject(json.getString("resultCode"));
                    SpUtil.put(ConstantUtil.Mobile, r.getString("mobile"));
                    SpUtil.put(ConstantUtil.PASSWD, password);
                    SpUtil.put(ConstantUtil.QSID, r.getString("id"));
                    SpUtil.put(ConstantUtil.AUDIT, r.getString("audit"));
                    SpUtil.put(ConstantUtil.CITY, r.getString("city"));
                    SpUtil.put(ConstantUtil.TOKEN, r.getString("token"));
                    SpUtil.put(ConstantUtil.TOKEN_TIME, r.getString("token_time"));
                    SpUtil.put(ConstantUtil.BANBEN, version);
                    SpUtil.put(ConstantUtil.SERVICE, r.getString("service"));
                    SpUtil.put(ConstantUtil.TPYM, r.getString("image_service"));
                    // WMXX and WMYY are taken from values already in SpUtil, not from this reply.
                    User user = new User(r.getString("id"), r.getString("mobile"), r.getString("city"), r.getString("audit"),
                            r.getString("token"), r.getString("token_time"), SpUtil.get(ConstantUtil.WMXX, ""), SpUtil.get(ConstantUtil.WMYY, ""),
                            r.optString("super_rider"), r.optString("kefudianhua"), version);
                    // The insert runs on the callback thread, before the user is handed to
                    // RiderApplication and before mHandler learns of success.
                    AppDb.INSTANCE.getDb().userDao().insert(user);
                    RiderApplication.getInstance().setUser(user);
                    mHandler.obtainMessage(1, r.getString("audit")).sendToTarget();
                } catch (JSONException e) {
                    mHandler.obtainMessage(2, "服务器数据异常").sendToTarget();
                }
            }
        });
    }

    /**
     * Bound to the main looper so both callback threads can report here. what 1 means success with
     * obj set to the audit string; any other what means obj is a message to toast.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            relativewcqh.setEnabled(true);
            if (msg.what == 1) {
                // 开启保活服务，与退出登录时的停止相对
                TraceServiceImpl.sShouldStopService = false;
                // Clearing the flag first matters because TraceServiceImpl.shouldStopService
                // returns it; if it were left true, the service would report that it should stop.
                DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
                // Audit "0" sends the rider to identity authentication along with the phone
                // number; any other audit value opens the home screen.
                if ("0".equals(msg.obj)) {
                    startActivity(new Intent(LoginActivity.this, IdentityAuthentication.class).putExtra("mobile", mobile));
                } else {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                }
                // Login is removed from the back stack on both success paths.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };
}

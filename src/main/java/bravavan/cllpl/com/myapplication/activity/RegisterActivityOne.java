/*
 * Checks whether a typed phone number is already registered and sends the user on based on the
 * server's reply and the "bj" extra from the caller. A tap on relativewcqh validates the number
 * and calls checkIsRegister, which sends an OkHttp GET in the background. The callback runs off
 * the main thread, so dialogs and toasts are posted with runOnUiThread or the toast helper. Code
 * "10000" leads to RegisterActivity, asking first when bj is "1". Code "20000" leads to
 * RetrieveThePassword when bj is "1", otherwise to a dialog offering to dial the number in
 * resultCode.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * @Function:骑手注册一界面
 */

public class RegisterActivityOne extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivityOne";
    /**
     * mobile is overwritten on every tap that reaches validation and is read later by the network
     * callback. bj selects the branch taken in that callback; only the exact string "1" counts.
     */
    private String mobile,bj;
    private EditText mobile_id;
    private RelativeLayout relativewcqh;
    private TextView title_dh;
    private ImageView fanhui;
    /**
     * Filled from "resultCode" on a "20000" reply and read when the dial button is pressed, so it
     * is only set after that reply arrives.
     */
    private String phone_kf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerone);
        // A missing extra leaves bj null; "1".equals(bj) then treats it like any other value, with
        // no null check needed.
        bj=getIntent().getStringExtra("bj");
        initView();
    }

    private void initView() {
        fanhui = findViewById(R.id.fanhui);
        title_dh=findViewById(R.id.title_dh);
        mobile_id = findViewById(R.id.mobile_id);
        title_dh.setText("手机号码验证");
        relativewcqh = findViewById(R.id.relativewcqh);
        fanhui.setOnClickListener(this);
        relativewcqh.setOnClickListener(this);
    }

    //OnClickListener
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.relativewcqh:
                // Only emptiness and a length of exactly 11 characters after trimming are checked;
                // the characters themselves are not inspected.
                mobile = mobile_id.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("请输入手机号码");
                    return;
                }
                if (mobile.length() != 11) {
                    ToastUtil.showShort("请输入正确的手机号码");
                    return;
                }
                checkIsRegister();
                break;
        }
    }

    /**
     * 检查手机是否注册过
     */
    private void checkIsRegister() {
        // Returns before building any request, so without a network no callback ever runs.
        if (!ActivityUtil.isNetworkAvailable(this)) {//判断网络看是都可用
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Parameters are joined into the query string as they are; version falls back to an empty
        // value when nothing is stored.
        String url = BaseServerConfig.CHECKISREGISTER + "&version=" + SpUtil.get("version", "") + "&mobile=" + mobile;
        LogUtil.i(TAG, "------检查手机号是否注册过--------" + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and both callback methods run on an OkHttp worker thread rather
        // than the main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                toast("连接服务器失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string before parsing.
                String string = response.body().string();
                final JSONObject object;
                try {
                    object = new JSONObject(string);
                    // Per the dialog text, "10000" means the number has not been registered yet.
                    if ("10000".equals(object.getString("code"))) {
                        if ("1".equals(bj)) {//没有注册不能进行下一步
                            // The positive button passes mobile on to RegisterActivity and closes
                            // this screen. The negative listener is empty, so cancelling leaves
                            // the user here to edit the number.
                            RegisterActivityOne.this.runOnUiThread(() -> new AlertDialog(RegisterActivityOne.this).builder()
                                    .setTitle("温馨提示")
                                    .setMsg("此手机号还未注册，去注册还是取消？")
                                    .setPositiveButton("注册", view -> {
                                        Intent intent=new Intent(RegisterActivityOne.this,RegisterActivity.class);
                                        intent.putExtra("mobile",mobile);
                                        startActivity(intent);
                                        finish();
                                    })
                                    .setNegativeButton("取消", view -> {
                                    })
                                    .show());

                        } else {
                            Intent intent=new Intent(RegisterActivityOne.this,RegisterActivity.class);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);
                            finish();
                        }
                    } else if ("20000".equals(object.getString("code"))) {
                        phone_kf = object.getString("resultCode");
                        if ("1".equals(bj)) {
                            Intent intent=new Intent(RegisterActivityOne.this,RetrieveThePassword.class);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);
                            finish();
                        } else {
                            // object is final so the lambda can read "message". A JSONException
                            // thrown inside the lambda is only printed, and then no dialog
                            // appears.
                            RegisterActivityOne.this.runOnUiThread(() -> {
                                try {
                                    new AlertDialog(RegisterActivityOne.this).builder()
                                            .setTitle("温馨提示")
                                            .setMsg(object.getString("message") + ",拨打客服电话还是去登陆？")
                                            .setPositiveButton("拨打电话", view -> {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_DIAL);
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in; it does not place the call itself.
                                                intent.setData(Uri.parse("tel:" + phone_kf));
                                                startActivity(intent);
                                                finish();
                                            })
                                            .setNegativeButton("去登陆", view -> {
                                                finish();
                                            })
                                            .show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    } else {
                        // Any other code shows the server's message. If "message" is missing, the
                        // catch below shows the generic error instead.
                        toast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks "code" or "message".
                    toast("服务器数据异常");
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the toast to the main thread, so it can be called from the OkHttp callbacks.
     */
    private void toast(final String string) {
        this.runOnUiThread(() -> Toast.makeText(RegisterActivityOne.this, string, Toast.LENGTH_SHORT).show());
    }
}

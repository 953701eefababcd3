/*
 * Second step of recovering a password for the number passed in the "mobile" extra. The screen
 * shows the number masked, loads an image captcha for it, and can request an SMS code, which needs
 * the captcha text. Submitting forwards mobile and the SMS code to SetUpANewPassword without
 * closing this screen. The screen closes itself when an EventBus MessageEventMIMA carrying "1"
 * arrives; it registers in onCreate and unregisters in onDestroy. A main-looper Handler and the
 * shared count field drive a countdown on the SMS button after each send.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventMIMA;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RetrieveThePassword extends AppCompatActivity implements View.OnClickListener {
    private ImageView fanhuicc,imagyzm;
    private RelativeLayout btn_login;
    private EditText et_register_checkCode,edityzm;
    private TextView et_register_phoneNumber,texthyz;
    private Button tv_register_obtain_checkCode;
    private CheckBox item_shop_cart_btn;
    /**
     * Comes from the intent and feeds the captcha URL, the SMS URL and the next screen. The user
     * cannot edit it, because the phone field is a TextView.
     */
    private String mobile;
    /**
     * The three *dq fields are snapshots taken when submit is pressed; only dxyzmdq is passed on.
     */
    private String mobiledq;
    private String codedq;
    private String dxyzmdq;
    /**
     * Captcha text typed by the user, sent together with the SMS request.
     */
    private String code;
    /**
     * Seconds left in the resend countdown. It starts at 30, and the Handler puts it back to 30
     * when it reaches zero.
     */
    private int count = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        // Must stay paired with the unregister call in onDestroy, or the bus keeps a reference to
        // a finished activity.
        EventBus.getDefault().register(this);
        // Callers must supply this extra, because instantiation calls replaceAll on it without a
        // null check.
        mobile=getIntent().getStringExtra("mobile");
        instantiation();
        loadImageCaptcha();
    }
    //实例化
    private void instantiation() {
        fanhuicc=findViewById(R.id.fanhuicc);
        btn_login=findViewById(R.id.btn_login);
        et_register_phoneNumber=findViewById(R.id.et_register_phoneNumber);
        edityzm=findViewById(R.id.edityzm);
        imagyzm=findViewById(R.id.imagyzm);
        texthyz=findViewById(R.id.texthyz);
        et_register_checkCode=findViewById(R.id.et_register_checkCode);
        tv_register_obtain_checkCode=findViewById(R.id.tv_register_obtain_checkCode);
        item_shop_cart_btn=findViewById(R.id.item_shop_cart_btn);
        btn_login=findViewById(R.id.btn_login);
        // Keeps the first 3 and last 4 of 11 digits, so 13812345678 shows as 138****5678. That is
        // still 11 characters long, so the length check on submit passes. Text without a run of 11
        // digits is shown unchanged.
        et_register_phoneNumber.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        //注册点击事件
        fanhuicc.setOnClickListener(this);//返回
        btn_login.setOnClickListener(this);//提交
        texthyz.setOnClickListener(this);//获取图形验证码
        tv_register_obtain_checkCode.setOnClickListener(this);//发送短信验证码
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * PostThread delivers the event on the thread that posted it. Any message other than "1" is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventMIMA messageEvent){
        if ("1".equals(messageEvent.getMessage())){
            finish();
        }
    }
    //获取图片验证
    private void loadImageCaptcha() {
        if (!ActivityUtil.isNetworkAvailable(this)){//判断网络看是都可用
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try{
            // The millisecond timestamp makes every URL different, so each refresh fetches a new
            // image instead of a cached one.
            String url= BaseServerConfig.TXYZM + "&mobile="+mobile+"&aa=" + System.currentTimeMillis()+"&version=" + SpUtil.get("version","");
            System.out.println("图形验证码url:"+url);
            // Glide.with(this) ties the load to this activity's lifecycle. The placeholder shows
            // until the image arrives, and errors are not reported.
            Glide.with(this)
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)//设置加载过程中的图片
                    .into(imagyzm);
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // Read from the masked TextView, so it contains asterisks; it is used only for the
                // emptiness and length checks.
                mobiledq=et_register_phoneNumber.getText().toString().trim();
                codedq=edityzm.getText().toString().trim();
                dxyzmdq= et_register_checkCode.getText().toString().trim();
                if (TextUtils.isEmpty(mobiledq)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mobiledq.length()!=11){
                    Toast.makeText(this, "手机号码长度不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(codedq)) {
                    Toast.makeText(this, "图片验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(dxyzmdq)) {
                    Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
               // The SMS code is not checked here; the next screen receives it as the "code"
               // extra.
               openSetNewPassword();
                break;
            case R.id.fanhuicc://返回
                finish();
                break;
            case R.id.texthyz://图形验证码
                loadImageCaptcha();
                break;
            case R.id.tv_register_obtain_checkCode://发送短信验证码
                obtainCheckCode();
                break;
        }
    }
    //打开设置新密码界面
    private void openSetNewPassword() {
        if (!ActivityUtil.isNetworkAvailable(this)){//判断网络看是都可用
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent=new Intent();
        intent.setClass(RetrieveThePassword.this,SetUpANewPassword.class);
        intent.putExtra("mobile",mobile);
        intent.putExtra("code",dxyzmdq);
        startActivity(intent);
    }

    /**
     * 点击获取验证码
     */
    private void obtainCheckCode() {
        if (!ActivityUtil.isNetworkAvailable(this)){//判断网络看是都可用
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Validation uses mobile from the intent, not the displayed text, and needs a
            // non-empty captcha before anything is sent.
            code = edityzm.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mobile.length() != 11) {
                Toast.makeText(this, "手机号码长度不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "图片验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The countdown starts and the button is disabled before the request is sent, so fast
            // repeated taps cannot queue a second send.
            mHandler.sendEmptyMessage(1);
            //获取验证码
            tv_register_obtain_checkCode.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            String url=BaseServerConfig.FSYZM + "&mobile="+mobile+"&code="+code+"&version=" + SpUtil.get("version","");
            System.out.println("发送验证码url:"+url);
            // The params map is empty, so all data travels in the URL. Volley calls these
            // listeners on the main thread, which is why Toast is used directly.
            NormalPostRequest normalPostRequest = new NormalPostRequest(url,
                    response -> {
                        try {
                            // On "10000" the button stays disabled and the countdown continues.
                            // Other codes, bad JSON and network errors turn the button back on.
                            if ("10000".equals(response.getString("code"))){
                                Toast.makeText(this,response.getString("message"),Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(this,response.getString("message"),Toast.LENGTH_SHORT).show();
                                tv_register_obtain_checkCode.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            tv_register_obtain_checkCode.setEnabled(true);
                        }
                    }, error -> {
                tv_register_obtain_checkCode.setEnabled(true);
            },params);
            // 30-second timeout per attempt, using Volley's default retry count and backoff.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// 设置超时参数
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }catch (Exception e){
        }
    }

    /**
     * Bound to the main looper so it can change the button directly. Each what==1 message runs one
     * tick and schedules the next one a second later.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count > 0) {
                    tv_register_obtain_checkCode.setEnabled(false);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#999999"));
                    // count is decremented before it is shown. Starting from 30 the label reads
                    // 29, 28, ... down to 0, and the tick after that resets the button.
                    tv_register_obtain_checkCode.setText("已发送(" + (--count) + ")");
                    mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
                } else {
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#0094f5"));
                    tv_register_obtain_checkCode.setText("获取验证码");
                    tv_register_obtain_checkCode.setEnabled(true);
                    count = 30;
                }
            }
        }
    };
}

/*
 * Runs the rider sign-up screen for a phone number passed in by the caller. It loads an image
 * captcha, asks for an SMS code once that captcha is typed in, lets the user pick a city, and then
 * posts the registration. Values set early feed later steps: the app version saved in SpUtil under
 * "version" and the mobile number go into the request URLs, and city keeps the sentinel "1234"
 * until a picker result or an EventBus event replaces it. Sending the SMS request and registering
 * both require GPS to be on, and a successful registration hands off to VerifyloginActivity and
 * closes this screen. A 15-second timer guards the progress dialog, and a 30-step handler
 * countdown locks the SMS button after a code is sent.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventCity;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.MapUtilyi;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;
import bravavan.cllpl.com.myapplication.util.XPermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import zhangphil.iosdialog.widget.AlertDialog;

/*
* 注册
* */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private                  EditText                     edityzm, name, mima_id, verification_id;
    /**
     * mobile comes from the intent extra and banben is the installed versionName. tp_yzm holds the
     * typed image captcha, read again at each tap, and tuid is added to the registration URL as it
     * stands.
     */
    private                  String                       mobile, banben, tp_yzm, tuid;
    private ImageView imagyzm;
    private TextView mobile_id, title_dh, textxieyi,textxieyi2, texthyz, textbanben;
    private Button verification_hq;
    private RelativeLayout relativewcqh, relacity;
    private             ImageView fanhui;
    private             TextView  textcity;
    /**
     * Placeholder shown in the city label until a city is chosen. The same wording is the toast
     * shown when registration is tried without a city.
     */
    private  final String cscity = "请选择注册城市";
    private  CheckBox item_shop_cart_btn;

    /**
     * Fine and coarse location, requested together under request code 1 when the user accepts the
     * permission dialog.
     */
    static final String[] PERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",};
    public  LocationManager  lm;
    //进度条
    public  ProgressDialog                  progressDialog;
    /**
     * Bound to the main looper so the timeout runnable can show a toast and touch the dialog on
     * the UI thread.
     */
    final   Handler                         handlerdlog = new Handler(Looper.getMainLooper());

    /**
     * Timeout action: unless something cancels it within 15 seconds of showProgressDialog, it
     * reports a network failure and closes the dialog. The registration response handler removes
     * it early, and onDestroy removes it so it cannot fire after the screen is gone.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //显示提示操作
            ToastUtil.showShort("网络连接失败");
            progressDialog.dismiss();
        }
    };

    /**
     * Creates the spinner dialog on first use and reuses it afterwards. The user cannot dismiss
     * it, so it closes only through the response handler, the timeout runnable or onDestroy. Each
     * call schedules another 15-second timeout.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog =new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        //超时的设置
        handlerdlog.postDelayed(runnable,15000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Pairs with the unregister in onDestroy, so the bus stops delivering city events once the
        // activity is destroyed.
        EventBus.getDefault().register(this);
        // The order matters: mobile must be read before instantiation masks it. Instantiation also
        // stores the version that loadImageCaptcha then adds to its URL.
        readIntentExtras();
        instantiation();
        loadImageCaptcha();
    }

    private void readIntentExtras() {
        mobile = getIntent().getStringExtra("mobile");
    }

    private void instantiation() {
        // Runs first so banben is set before the version label is built and stored.
        getAPPVersion();
        // Only prints the current time to standard output; nothing on screen depends on it.
        inittime();

        mobile_id = (TextView) findViewById(R.id.mobile_id);
        mima_id = (EditText) findViewById(R.id.mima_id);
        name = (EditText) findViewById(R.id.name);
        verification_id  = (EditText) findViewById(R.id.verification_id);
        verification_hq  = (Button) findViewById(R.id.verification_hq);
        textxieyi  = (TextView) findViewById(R.id.textxieyi);
        textxieyi2  = (TextView) findViewById(R.id.textxieyi2);

        edityzm = (EditText) findViewById(R.id.edityzm);
        imagyzm = (ImageView) findViewById(R.id.imagyzm);
        texthyz = (TextView) findViewById(R.id.texthyz);
        relativewcqh  = (RelativeLayout) findViewById(R.id.relativewcqh);
        item_shop_cart_btn  = (CheckBox) findViewById(R.id.item_shop_cart_btn);

        textbanben  = (TextView) findViewById(R.id.textbanben);
        textcity  = (TextView) findViewById(R.id.textcity);
        textcity.setText(cscity);

        fanhui = (ImageView) findViewById(R.id.fanhui);
        title_dh  = (TextView) findViewById(R.id.title_dh);
        relacity  = (RelativeLayout) findViewById(R.id.relacity);


        title_dh.setText("骑手注册");
        textbanben.setText("版本号: v" + banben);
        // The request methods read the version back from SpUtil rather than from banben.
        SpUtil.put("version", banben);
        // Masks the middle four digits of an eleven-digit run, so 13800001111 becomes 138****1111.
        // A string with no run of eleven digits is shown unchanged. This line calls a method on
        // mobile, so the caller must supply the "mobile" extra.
        String s1 = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
        mobile_id.setText(s1);

        textxieyi.setOnClickListener(this);
        textxieyi2.setOnClickListener(this);
        verification_id.setOnClickListener(this);
        verification_hq.setOnClickListener(this);
        relativewcqh.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        relacity.setOnClickListener(this);
        texthyz.setOnClickListener(this);
    }

    /**
     * Delivered on the posting thread. Only events whose message is "1" change the city, setting
     * the same label and city id as the picker result; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventCity messageEvent){
        if("1".equals(messageEvent.getMessage())){
            textcity.setText(messageEvent.getName());
            city =messageEvent.getId();
        }
    }

    /**
     * The sentinel "1234" means no city has been chosen, and the register branch refuses to
     * continue while city still equals it. Both the EventBus handler and the picker result write
     * this field.
     */
    private String city ="1234";

    private void inittime() {

        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        System.out.println(dateString);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);       //获取年份
        // Calendar months count from zero, so January prints as 0.
        int month = c.get(Calendar.MONTH);     //获取月份
        int day = c.get(Calendar.DAY_OF_MONTH); //获取日
        int hour = c.get(Calendar.HOUR_OF_DAY); //小时
        int minute = c.get(Calendar.MINUTE);   //分
        int second = c.get(Calendar.SECOND);   //秒
        System.out.println("ddddd"+year +"/"+ month +"/"+ day+" "+ hour+":"+ minute + ":"+second);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Both agreement links open RiderXY with the page URL and title as extras.
            case R.id.textxieyi:
                String userag=BaseServerConfig.YHXY;
                Intent intentMine1 = new Intent();
                intentMine1.putExtra("url", userag);
                intentMine1.putExtra("title", "用户协议");
                intentMine1.setClass(RegisterActivity.this, RiderXY.class);
                startActivity(intentMine1);
                break;
            case R.id.textxieyi2:
                String userag2=BaseServerConfig.YSZC;
                Intent intent2 = new Intent();
                intent2.putExtra("url", userag2);
                intent2.putExtra("title", "隐私政策");
                intent2.setClass(RegisterActivity.this, RiderXY.class);
                startActivity(intent2);
                break;
            case R.id.fanhui:
                finish();
                break;
            // Reloads the captcha. Because loadImageCaptcha builds a new timestamped URL each
            // time, a fresh image is fetched.
            case R.id.texthyz:
                loadImageCaptcha();
                break;

            // Requesting an SMS code needs the typed image captcha, which obtainCheckCode sends
            // with the request, and GPS must be on. With GPS off, the user is sent to the system
            // location settings and no request goes out.
            case R.id.verification_hq:
                tp_yzm =edityzm.getText().toString().trim();
                if (TextUtils.isEmpty(tp_yzm)) {
                    Toast.makeText(RegisterActivity.this, "图片验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    obtainCheckCode();
                }else {
                    Toast.makeText(RegisterActivity.this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                break;

            case R.id.relacity:
                // Lets the user skip the permission dialog when they declined it within the last
                // 48 hours.
                Long now = new Date().getTime();
                Long refusedAt = Long.valueOf(SpUtil.get("in_within_48_hours", "64060560000000"));

                // Opens the picker at once only when 0 <= now - refusedAt < 172,800,000 ms. For
                // example, a refusal saved 10 hours earlier gives 36,000,000 ms, so the picker
                // opens without asking again. Any other case, such as a refusal older than 48
                // hours or a stored time later than now, falls through to the permission check.
                if(now >= refusedAt){

                    if (now - refusedAt < 1000 * 60 * 60 * 48) {
                        openCityPicker();
                        return;
                    }
                }
                checkPermissionAndOpen(this);
                break;

            case R.id.relativewcqh:
                // The checks run in a fixed order and stop at the first failure, each with its own
                // toast: SMS code, image captcha, name, password, city, agreement checkbox, then
                // GPS.
                String smsCode = verification_id.getText().toString();
                if("".equals(smsCode)){
                    Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                tp_yzm =edityzm.getText().toString().trim();
                if (TextUtils.isEmpty(tp_yzm)) {
                    Toast.makeText(RegisterActivity.this, "图片验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if("".equals(name.getText().toString().trim())){
                    Toast.makeText(RegisterActivity.this, "请输入名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if("".equals(mima_id.getText().toString().trim())){
                    Toast.makeText(RegisterActivity.this, "请设置密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "1234" means neither the picker nor an event has set a city yet.
                if("1234".equals(city)){
                    Toast.makeText(RegisterActivity.this, "请选择注册城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!item_shop_cart_btn.isChecked()){
                    Toast.makeText(RegisterActivity.this, "请详细阅读用户协议并同意协议条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses the same GPS gate as sending the code, so registration posts only while the
                // GPS provider is enabled.
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    register(smsCode);
                }else {
                    Toast.makeText(RegisterActivity.this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }


                break;
            default:

                break;
        }

    }

    /**
     * Passes "biaoshi" = "10" to OrderStatisticsActivity; its result comes back through
     * cityPickerLauncher.
     */
    private void openCityPicker() {
        Intent intent = new Intent();
        intent.putExtra("biaoshi", "10");
        intent.setClass(RegisterActivity.this, OrderStatisticsActivity.class);
        cityPickerLauncher.launch(intent);
    }

    /**
     * Registered as a field initializer because an activity-result launcher must exist before the
     * activity starts. On RESULT_OK, the "name" extra fills the label and the "id" extra becomes
     * the city sent on registration. Other result codes leave both unchanged.
     */
    private final ActivityResultLauncher<Intent> cityPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    textcity.setText(data.getStringExtra("name"));
                    city = data.getStringExtra("id");
                }
            });

    /**
     * Seconds left in the resend lockout. It is restored to 30 when the countdown ends, so the
     * next send starts fresh.
     */
    private       int count = 30;
    /**
     * Each what=1 message ticks one second. Starting at 30, the first message shows 已发送(29) and
     * the thirtieth shows 0. The next message finds count at 0, re-enables the button with its
     * original text and colour, and resets count. Messages with other what values are ignored.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count > 0) {
                    verification_hq.setEnabled(false);
                    verification_hq.setTextColor(Color.parseColor("#999999"));
                    count--;
                    verification_hq.setText("已发送(" + count + ")");
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    verification_hq.setTextColor(Color.parseColor("#0094f5"));
                    verification_hq.setText("获取验证码");
                    verification_hq.setEnabled(true);
                    count = 30;
                }
            }
        }
    };

    /**
     *  获取图片验证码
     */
    private void loadImageCaptcha() {
        // Without a network nothing is loaded, and the previous image stays in place.
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(RegisterActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The aa timestamp makes every URL distinct, so Glide fetches a new image on each call
            // instead of reusing a cached one. The launcher icon shows while the image loads.
            String url = BaseServerConfig.TXYZM + "&mobile=" + mobile + "&aa=" + System.currentTimeMillis() + "&version=" + SpUtil.get("version", "");
            System.out.println("获取图片ID:" + url);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(imagyzm);
        } catch (Exception ignored) { }
    }

    /**
     * 骑手注册
     */
    private void register(String smsCode) {
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(RegisterActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request is built, so the 15-second timeout is already running while the
        // request is in flight.
        showProgressDialog("加载中...");
        try {
            // Name, password and SMS code go in the POST body, while mobile, version, city and
            // tuid go into the URL.
            Map<String, String> params = new HashMap<>();
            params.put("name", name.getText().toString().trim());
            params.put("password", mima_id.getText().toString().trim());
            params.put("code", smsCode);
            String url = BaseServerConfig.QSZCC + "&mobile=" + mobile + "&type=zhuce&version=" + SpUtil.get("version", "")
                    + "&city=" + city +"&tuid="+tuid;
            System.out.println("骑手注册url:" + BaseServerConfig.QSZCC + "&mobile=" + mobile);
            NormalPostRequest normalPostRequest = new NormalPostRequest(url,
                    response -> {
                        try {
                            // Cancels the timeout first, so the runnable does not later report a
                            // failure for a request that did get an answer.
                            handlerdlog.removeCallbacks(runnable);
                            progressDialog.dismiss();
                            // "10000" is the success code in both server calls. On success, mobile
                            // and city are saved, the server message is shown, and
                            // VerifyloginActivity opens with yanzheng "0" and the mobile number
                            // before this screen finishes. Any other code shows the server message
                            // and keeps the user here.
                            if ("10000".equals(response.getString("code"))) {
                                SpUtil.put("mobile", mobile);
                                SpUtil.put("city", city);
                                Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, VerifyloginActivity.class);
                                intent.putExtra("yanzheng", "0");
                                intent.putExtra("mobile", mobile);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                verification_hq.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            verification_hq.setEnabled(true);
                        }
                    },
                    error -> verification_hq.setEnabled(true),
                    params
            );
            // Allows 30 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        } catch (Exception ignored) { }
    }

    /**
     * 获取版本号
     */
    private void getAPPVersion() {
        PackageManager pm    = this.getPackageManager();
        PackageInfo    pi    = null;

        try {
             // If the package lookup fails, banben stays null, and that null is what gets labelled
             // and stored.
             pi = pm.getPackageInfo(this.getPackageName(), 0);
             banben = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 检查定位权限
     */
    private void checkPermissionAndOpen(Context context) {
        // Only fine location is checked. Accepting requests both location permissions, while
        // rejecting stores the current time under "in_within_48_hours", which the city row reads
        // on its next tap. If permission is already granted, the picker opens directly.
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog(context)
                    .builder()
                    .setTitle(context.getString(R.string.request_permission_dialog_title))
                    .setMsg(context.getString(R.string.register_location_tips,context.getString(R.string.app_name)))
                    .setPositiveButton(context.getString(R.string.request_permission_dialog_accept), view -> requestLocationPermissions())
                    .setNegativeButton(context.getString(R.string.request_permission_dialog_reject), view -> SpUtil.put("in_within_48_hours", "" + new Date().getTime()))
                    .show();
        } else {
            openCityPicker();
        }
    }

    private void requestLocationPermissions() {
        XPermissionUtils.requestPermissions(RegisterActivity.this, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Granting starts a MapUtilyi location lookup whose callback does nothing. The
                // picker is not opened here, so the user has to tap the city row again.
                getMyJwd();
            }

            @Override
            public void onPermissionDenied() { }
        });
    }

    private void getMyJwd() {
        MapUtilyi.getAddress(this, aMapLocation -> { });
    }

    /**
     * 获取短信验证码
     */
    private void obtainCheckCode() {
        // Checks, in order, that a network is available, that mobile is present, and that it is
        // exactly 11 characters long; no request is made if any check fails.
        if (!ActivityUtil.isNetworkAvailable(RegisterActivity.this)) {
            Toast.makeText(RegisterActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(RegisterActivity.this, "手机号码不能为空",
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (mobile.length() != 11) {
                Toast.makeText(RegisterActivity.this, "手机号码长度不正确",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled before sending so further taps do nothing while the request is pending.
            // Each failure path re-enables it, and on success the countdown takes over.
            verification_hq.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            String url = BaseServerConfig.FSYZM + "&mobile=" + mobile + "&code=" + tp_yzm
                    + "&version=" + SpUtil.get("version", "");
            System.out.println("注册发送验证码:" + url);
            NormalPostRequest normalPostRequest = new NormalPostRequest(url,
                response -> {
                    try {
                        if ("10000".equals(response.getString("code"))) {
                            // Starts the 30-second countdown that keeps the button disabled.
                            mHandler.sendEmptyMessage(1);
                            Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            Log.e("aaa", "----短信验证码--------");
                        } else {
                            Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            verification_hq.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        verification_hq.setEnabled(true);
                    }
                },
                error -> verification_hq.setEnabled(true),
                params
            );
            // Same timeout and retry settings as the registration request.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        } catch (Exception ignored) { }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so XPermissionUtils can call the listener registered in
        // requestLocationPermissions under request code 1.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the pending timeout so it cannot show a toast or touch the dialog after the
        // activity is destroyed.
        handlerdlog.removeCallbacks(runnable);
        // 防止activity销毁的时候，progressDialog还处于显示状态
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}

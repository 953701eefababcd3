/*
 * Shows one order's details and runs the order's next step from a single action button. The
 * launching intent supplies orderId, pdzt and pdjd; isNetworkAvailable starts the load through
 * requestData, whose Volley reply becomes bean and reaches fillViews on the main looper via
 * mHandler. The action button branches on pdjd to the JD request in requestDatajd, the SBDD
 * request, the pickup screen opened for result 1314, or the PSZ request over OkHttp, whose outcome
 * returns through handler; four boolean flags drop repeat taps while each of these is pending.
 * Coordinates copied from bean gate the map-route rows, while a location fix gathered by getMyJwd
 * on a worker thread is sent with the PSZ request. Finished steps close the screen, some after
 * posting an EventBus event, and onResume reloads the details on every return after the first.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.common.base.util.BitmapHelp;
import com.common.base.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.DaoDianBean;
import bravavan.cllpl.com.myapplication.bean.OrderDetailsBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventPSZ;
import bravavan.cllpl.com.myapplication.message.event.MessageEventXRW;
import bravavan.cllpl.com.myapplication.message.event.MessageEventfh;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;
import bravavan.cllpl.com.myapplication.util.AnimDrawableAlertDialog;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.MapUtilyi;
import bravavan.cllpl.com.myapplication.util.NetConnectUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, with onClick routing by view id, and is an
 * EventBus subscriber between the register call in onCreate and the unregister call in onDestroy.
 */
public class OrderDetails extends AppCompatActivity implements View.OnClickListener {
    private ImageView fanhui, yudd, zhuandan, zhipai, imagjz, imagpao, imagviewsx, imagezwwl;
    private TextView title_dh, time, danhao, textpsf, textsfk, textbeizhu, sjtitle, textls, sjaddress, songdatime, songdatime1, jishida, textpd, textzd, textjd,
            textqh, textsd, textxqddh, textxphone, textbzf, chucan, khaddress, texttime, textxdtime, khtime, textcsts, shuangchuan, textzt, textyh, khtitle, textxtp;
    private LinearLayout linear_sjdh, linear_khdh, item_order_add_all_layout, linear_textlx, linear_textlx1;
    /**
     * Only arriveTime gets the "" initializer. Every other String in this declaration starts as
     * null, so checks like "".equals(sjxx) stay false until fillViews() fills the fields.
     */
    private String sjc, orderId, pdzt, pdjd, xx, yy, xxcc, yycc, sjxx, sjyy, khxx, khyy, sjjdxx, sjjdyy, mobile_xx, mobile_yy, arriveTime = "";
    /**
     * Tap guards, all true at start. fbjjd covers the JD request (cleared in requestDatajd),
     * fbsbdd the SBDD request (requestDataDaoDian), fbjwcqh the pickup screen (wanChengQuHuo, set
     * back in onActivityResult for 1314) and fbjwcpd the PSZ request (wanChengPaiSong, set back on
     * a parsed reply or in onActivityResult for 1315).
     */
    private boolean fbjjd = true, fbsbdd = true, fbjwcqh = true, fbjwcpd = true;
    private RelativeLayout reladb, dingshi, relativxs, relativewcqh, rl_shangchuan, rl_shangchuan_all, rl_shangchuan_no, relative_csts;
    private static final String TAG = "OrderDetails";
    /**
     * Lets onResume skip its reload on the first resume, which comes straight after the load that
     * onCreate already started.
     */
    private boolean isFirstLaunch = true;
    /**
     * Order parsed from the latest "10000" detail reply and null until then; onClick reads phone
     * numbers, riderdata and title from it.
     */
    private OrderDetailsBean bean;
    /**
     * isNetworkAvailable replaces this with a fresh, shown instance on each connected load, so
     * later dismiss calls act on the newest dialog.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private AppCompatTextView linear_xy, linear_xw, linear_yy, linear_yw, linear_jy, linear_jw, linear_sy, linear_sw;
    private LinearLayout linear_textlxs, linear_textlxs1;

    /**
     * Runs on the main looper and receives the outcomes of wanChengPaiSong(String). Case 1 is the
     * "10000" reply, 2 carries the server message, and 3 is a transport failure or an unreadable
     * body. Every case posts MessageEventPSZ("1") and closes the screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //主线程
            switch (msg.what) {
                case 1:
                    ToastUtil.showShortToast(OrderDetails.this, "完成派单");
                    MessageEventPSZ event2 = new MessageEventPSZ("1");
                    EventBus.getDefault().post(event2);
                    finish();
                    break;
                case 2:
                    String result1 = (String) msg.obj;
                    Toast.makeText(OrderDetails.this, result1, Toast.LENGTH_SHORT).show();
                    MessageEventPSZ event3 = new MessageEventPSZ("1");
                    EventBus.getDefault().post(event3);
                    finish();
                    break;
                case 3://请求失败的处理
                    MessageEventPSZ event4 = new MessageEventPSZ("1");
                    EventBus.getDefault().post(event4);
                    // msg.obj is the "cause,message" text built in onFailure; when case 3 comes
                    // from an unparseable body no obj is set, so the toast ends in "null".
                    ToastUtil.showShortToast(OrderDetails.this, "网络连接失败," + msg.obj);
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdetailsnew);
        // Started before anything else so that xxcc and yycc have a chance to hold a fix before
        // the PSZ step is tapped; the fix arrives on another thread.
        getMyJwd();//首先获取定位一次
        // xx and yy are stored values read through SpUtil with "" as fallback; requestData sends
        // them as its xx and yy parameters, apart from the live fix kept in xxcc and yycc.
        xx = SpUtil.get("xx", "");
        yy = SpUtil.get("yy", "");
        Intent intent = getIntent();
        // The launching intent must carry orderId, pdzt and pdjd: each is trimmed, so an absent
        // extra throws a NullPointerException here.
        orderId = intent.getStringExtra("orderId").trim();
        pdzt = intent.getStringExtra("pdzt").trim();
        pdjd = intent.getStringExtra("pdjd").trim();
        // Registered before any request goes out, so a MessageEventfh posted during the load
        // reaches getmessage; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Must run before isNetworkAvailable, which touches imagezwwl and relativxs found here.
        instantiation();
        // Made here too, so that a screen opened without a network has a dialog to dismiss.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(OrderDetails.this);
        // Starts the first detail load; onResume skips its own reload on this first pass.
        isNetworkAvailable(OrderDetails.this);
    }

    /**
     * Looks up every view and wires the listeners that onClick dispatches on. It also sets the
     * textls visibility from pdzt and the textzt label from pdjd, before any order data exists.
     */
    private void instantiation() {
        //获取的控件
        fanhui = findViewById(R.id.fanhui);
        title_dh = findViewById(R.id.title_dh);
        time = findViewById(R.id.time);
        danhao = findViewById(R.id.danhao);
        textpsf = findViewById(R.id.textpsf);
        textsfk = findViewById(R.id.textsfk);
        textbeizhu = findViewById(R.id.textbeizhu);
        relativxs = findViewById(R.id.relativxs);
        sjtitle = findViewById(R.id.sjtitle);
        textls = findViewById(R.id.textls);
        sjaddress = findViewById(R.id.sjaddress);
        reladb = findViewById(R.id.reladb);
        textzt = findViewById(R.id.textzt);
        songdatime = findViewById(R.id.songdatime);
        songdatime1 = findViewById(R.id.songdatime1);
        jishida = findViewById(R.id.jishida);
        dingshi = findViewById(R.id.dingshi);
        zhipai = findViewById(R.id.zhipai);
        yudd = findViewById(R.id.yudd);
        zhuandan = findViewById(R.id.zhuandan);
        textxtp = findViewById(R.id.textxtp);
        textbzf = findViewById(R.id.textbzf);
        linear_textlx = findViewById(R.id.linear_textlx);
        linear_textlx1 = findViewById(R.id.linear_textlx1);
        linear_xy = findViewById(R.id.txt_xy);
        linear_xw = findViewById(R.id.txt_xw);
        linear_yy = findViewById(R.id.txt_yy);
        linear_yw = findViewById(R.id.txt_yw);

        linear_jy = findViewById(R.id.txt_jy);
        linear_jw = findViewById(R.id.txt_jw);

        linear_sy = findViewById(R.id.txt_sy);
        linear_sw = findViewById(R.id.txt_sw);

        imagjz = findViewById(R.id.imagjz);
        chucan = findViewById(R.id.chucan);
        khaddress = findViewById(R.id.khaddress);
        textpd = findViewById(R.id.textpd);
        textzd = findViewById(R.id.textzd);
        textjd = findViewById(R.id.textjd);
        textqh = findViewById(R.id.textqh);
        textsd = findViewById(R.id.textsd);
        imagpao = findViewById(R.id.imagpao);
        linear_textlxs = findViewById(R.id.linear_textlxs);
        linear_textlxs1 = findViewById(R.id.linear_textlxs1);
        imagezwwl = findViewById(R.id.imagezwwl);
        imagviewsx = findViewById(R.id.imagviewsx);
        textxqddh = findViewById(R.id.textxqddh);
        textxphone = findViewById(R.id.textxphone);
        texttime = findViewById(R.id.texttime);
        textxdtime = findViewById(R.id.textxdtime);
        khtime = findViewById(R.id.khtime);
        linear_sjdh = findViewById(R.id.linear_sjdh);
        linear_khdh = findViewById(R.id.linear_khdh);
        relative_csts = findViewById(R.id.relative_csts);
        textcsts = findViewById(R.id.textcsts);
        shuangchuan = findViewById(R.id.shuangchuan);
        // The refresh icon is always shown, and its tap reruns the whole load through
        // isNetworkAvailable.
        imagviewsx.setVisibility(View.VISIBLE);
        imagviewsx.setOnClickListener(this);
        imagjz.setOnClickListener(this);
        shuangchuan.setOnClickListener(this);

        // pdzt "1" exposes the textls link, labelled "转单" below; any other value, "" included,
        // hides it.
        if ("1".equals(pdzt)) {
            textls.setVisibility(View.VISIBLE);
        } else {
            textls.setVisibility(View.GONE);
        }

        // pdjd "1" to "3" choose the action button's label and "4" hides the button row reladb;
        // any other value leaves the label from the layout.
        switch (pdjd) {

            case "1":
                textzt.setText("接单");
                break;
            case "2":
                // arriveTime is still "" at this point because fillViews() has not run yet, so
                // case "2" always starts on "上报到店". fillViews() sets the label again once the
                // order data arrives.
                if ("".equals(arriveTime)) {
                    textzt.setText("上报到店");
                } else {
                    textzt.setText("完成取货");
                }
                break;
            case "3":
                textzt.setText("完成派单");
                break;
            case "4":
                reladb.setVisibility(View.GONE);
                break;
        }
        textyh = findViewById(R.id.textyh);
        khtitle = findViewById(R.id.khtitle);
        relativewcqh = findViewById(R.id.relativewcqh);
        rl_shangchuan_all = findViewById(R.id.rl_shangchuan_all);
        rl_shangchuan_no = findViewById(R.id.rl_shangchuan_no);
        rl_shangchuan = findViewById(R.id.rl_shangchuan);
        item_order_add_all_layout = findViewById(R.id.item_order_add_all_layout);

        title_dh.setText("订单详情");
        textls.setText("转单");

        // These ten views plus imagviewsx, imagjz and shuangchuan above are the thirteen ids
        // handled in onClick.
        linear_sjdh.setOnClickListener(this);
        linear_khdh.setOnClickListener(this);
        textls.setOnClickListener(this);
        linear_textlx.setOnClickListener(this);
        linear_textlx1.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        linear_textlxs.setOnClickListener(this);
        linear_textlxs1.setOnClickListener(this);
        relativewcqh.setOnClickListener(this);
        textxtp.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * PostThread mode runs this on whichever thread posted the event. A message of "1" closes the
     * loading dialog and the screen; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventfh message) {
        if ("1".equals(message.getMessage())) {
            progressDrawableAlertDialog.dismiss();
            finish();
        }
    }

    //连网检测
    public boolean isNetworkAvailable(Context context) {
        // Doubles as the load entry point: when the active network is connected it stamps sjc,
        // shows a fresh loading dialog, calls requestData and returns true. With no active network
        // it shows the offline image, hides the details and returns false; a null
        // ConnectivityManager returns false with no visible change.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Calendar cal = Calendar.getInstance();
                    // 格式定义
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                    // The clock is formatted as GMT+8 text and handed to datalayout, which turns
                    // it back into the sjc value sent as the time parameter.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    // 根据上海时区设置,格式化当前系统时间
                    String beijingTime = sdf.format(cal.getTime());
                    datalayout(beijingTime);
                    try {
                        // This field is the dialog later dismissed by getmessage, fillViews(), the
                        // load's failure paths and the accept error handler.
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(OrderDetails.this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("数据正在加载中。。。");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends the stored xx and yy, not the live fix in xxcc and yycc.
                    requestData(xx, yy);
                    return true;
                }
            } else {
                imagezwwl.setVisibility(View.VISIBLE);
                relativxs.setVisibility(View.GONE);
                ToastUtil.showShortToast(OrderDetails.this, "当前网络不可用!");
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstLaunch) {
            requestData(xx, yy);
        } else {
            isFirstLaunch = false;
        }
    }

    /**
     * Parses the text back in the device's default zone and keeps the first 10 digits of the
     * millisecond value in sjc. The format has no milliseconds, so a 13-digit value such as
     * 1234567890000 becomes "1234567890", its whole seconds. A parse failure leaves sjc as it was.
     */
    public void datalayout(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        try {
            long date = sdf.parse(time).getTime();
            sjc = String.valueOf(date).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1314) {
            fbjwcqh = true;
            if (data != null) {
                Bundle bundle = data.getExtras();
                String panduan = bundle.getString("panduancll");
                if ("1".equals(panduan)) {
                    finish();
                }
            }
        }
        if (requestCode == 1315) {
            fbjwcpd = true;
            Bundle bundle = data.getExtras();
            String panduan = bundle.getString("panduancll");
            if ("1".equals(panduan)) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.linear_sjdh:
                // A null or empty shop number counts as absent. ACTION_DIAL only opens the dialler
                // with the number filled in, so no call permission is needed.
                if ("".equals(bean.mobile_shop) || bean.mobile_shop == null) {
                    ToastUtil.showShortToast(OrderDetails.this, "暂无取货电话");
                } else {
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bean.mobile_shop));
                    startActivity(intent);
                }
                break;
            case R.id.linear_khdh:
                if ("".equals(bean.mobile_member) || bean.mobile_member == null) {
                    ToastUtil.showShortToast(OrderDetails.this, "暂无送货电话");
                } else {
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bean.mobile_member));
                    startActivity(intent);
                }
                break;
            case R.id.textls:
                // Opens the transfer screen with pd "1" and closes this one, so going back from
                // there does not return to this order.
                intent.setClass(OrderDetails.this, ZhuanDanActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("pd", "1");
                startActivity(intent);
                finish();
                break;
            case R.id.linear_textlx:
                // A route opens only when neither value of the pair is "" or "0.000000"; the three
                // other route rows below apply the same test to their own pair.
                if ("".equals(sjxx) || "0.000000".equals(sjxx) || "0.000000".equals(sjyy) || "".equals(sjyy)) {
                    ToastUtil.showShortToast(OrderDetails.this, "暂无经纬度无法查看路线");
                } else {
                    AmapOpenUtil.OpenAmapWithXxYy(this, sjxx, sjyy);
                }
                break;
            case R.id.linear_textlx1:
                if ("".equals(sjjdxx) || "0.000000".equals(sjjdxx) || "0.000000".equals(sjjdyy) || "".equals(sjjdyy)) {
                    ToastUtil.showShortToast(OrderDetails.this, "暂无经纬度无法查看路线");
                } else {
                    AmapOpenUtil.OpenAmapWithXxYy(this, sjjdxx, sjjdyy);
                }

                break;
            case R.id.linear_textlxs:
                if ("".equals(khxx) || "0.000000".equals(khxx) || "0.000000".equals(khyy) || "".equals(khyy)) {
                    ToastUtil.showShortToast(OrderDetails.this, "暂无经纬度无法查看路线");
                } else {
                    AmapOpenUtil.OpenAmapWithXxYy(this, khxx, khyy);
                }
                break;
            case R.id.linear_textlxs1:

                if ("".equals(mobile_xx) || "0.000000".equals(mobile_xx) || "0.000000".equals(mobile_yy) || "".equals(mobile_yy)) {
                    ToastUtil.showShortToast(OrderDetails.this, "暂无经纬度无法查看路线");

                } else {
                    AmapOpenUtil.OpenAmapWithXxYy(this, mobile_xx, mobile_yy);
                }
                break;
            case R.id.relativewcqh:
                // The action depends on pdjd, the step the screen was launched with, and for "2"
                // also on the current label text.
                switch (pdjd) {
                    case "1":
                        //接单
                        if (fbjjd) {
                            requestDatajd(orderId);
                        }
                        break;
                    case "2":
                        //完成取货
                        if ("上报到店".equals(textzt.getText().toString().trim())) {
                            if (fbsbdd) {
                                if (NetConnectUtils.isNetConnect(this)) {
                                    // city, mobile and version come from SpUtil and are appended
                                    // after orderId.
                                    String sbdd = BaseServerConfig.SBDD + "&orderId=" + orderId + "&city=" + SpUtil.get("city", "") + "&mobile=" + SpUtil.get("mobile", "") + "&version=" + SpUtil.get("version", "");
                                    LogUtil.i(TAG, sbdd);
                                    requestDataDaoDian(sbdd);
                                } else {
                                    Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Returns rather than breaks so wanChengQuHuo below is not reached on
                            // the same tap.
                            return;
                        }
                        wanChengQuHuo();
                        break;
                    case "3":
                        //完成派送
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm != null) {
                            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()) {
                                // getMyJwd starts a new fix on its own thread, so wanChengPaiSong,
                                // called at once, sends whatever xxcc and yycc held before this
                                // tap.
                                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {

                                    if (fbjwcpd) {
                                        getMyJwd();
                                        wanChengPaiSong(orderId);
                                    }
                                }
                            } else {
                                Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                break;
            case R.id.shuangchuan:
                // Opens the photo upload screen; on return onResume reloads, and fillViews then
                // picks rl_shangchuan or rl_shangchuan_no from bean.photographed.
                intent = new Intent(OrderDetails.this, ShangChuanPaiZhaoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.textxtp:
                // Only the last 11 characters are dialled, so a value of length 15 dials
                // characters 5 to 15. No value (shown as "系统派") or one shorter than 11 does
                // nothing.
                String mobile = bean.riderdata;
                if (mobile == null || mobile.length() < 11) {
                } else {
                    String mobile1 = mobile.substring(mobile.length() - 11);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mobile1));
                    startActivity(intent);
                }
                break;
            case R.id.imagjz:
                intent = new Intent();
                // Passes the shop title and the sjxx, sjyy pair, which fillViews copies from
                // bean.m_xx and bean.m_yy.
                intent.setClass(OrderDetails.this, AddressMapActivity.class);
                intent.putExtra("title", bean.title);
                intent.putExtra("shopxx", sjxx);
                intent.putExtra("shopyy", sjyy);
                startActivity(intent);

                break;
            case R.id.imagviewsx:
                // The toast appears as soon as the load starts, before any reply.
                isNetworkAvailable(OrderDetails.this);
                ToastUtil.showShortToast(OrderDetails.this, "刷新成功!");
                break;


        }
    }

    /**
     * Opens Tankuangactivitywcqd for result 1314 when the network is connected. fbjwcqh is cleared
     * first, so further taps are ignored until onActivityResult sets it back.
     */
    private void wanChengQuHuo() {
        if (fbjwcqh) {
            fbjwcqh = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Intent intent = new Intent();
                        intent.setClass(OrderDetails.this, Tankuangactivitywcqd.class);
                        intent.putExtra("orderId", orderId);
                        startActivityForResult(intent, 1314);
                    }
                } else {
                    Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks MapUtilyi for a location on a new thread and, in the callback, keeps the map in mapdt
     * and its "mCurrentLantitude" and "mCurrentLongitude" entries in xxcc and yycc. String.valueOf
     * turns an absent entry into the text "null".
     */
    private void getMyJwd() {
        //在子线程中获取定位，保存当前经纬度
        new Thread(() -> MapUtilyi.getAddress(OrderDetails.this, location -> {
            this.mapdt = location;
            xxcc = String.valueOf(location.get("mCurrentLantitude"));
            yycc = String.valueOf(this.mapdt.get("mCurrentLongitude"));
        })).start();
    }

    /**
     * Written and read only inside the getMyJwd callback.
     */
    private HashMap<String, Object> mapdt = new HashMap<>();

    /**
     * Sends the SBDD request to the given URL through the shared Volley queue. A "10000" reply
     * puts the returned dateArriveTime in textjd and switches the label to "完成取货", which moves the
     * next action tap to wanChengQuHuo; other codes, an unreadable reply or a transport error set
     * fbsbdd back so the request can be sent again.
     */
    private void requestDataDaoDian(String url) {
        if (!ActivityUtil.isNetworkAvailable(OrderDetails.this)) {
            Toast.makeText(OrderDetails.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            // Cleared before the request is queued; after a "10000" reply it stays false.
            fbsbdd = false;
            // The body map stays empty; every parameter travels in the URL.
            Map<String, String> map = new HashMap<>();
            NormalPostRequest request = new NormalPostRequest(url,
                    response -> {
                        try {
                            // Code "10000" carries the DaoDianBean as the text of resultCode; a
                            // missing field throws inside the try and sets fbsbdd back.
                            if (response.getString("code").equals("10000")) {
                                DaoDianBean daoDianBean = JsonUtil.parseJsonToBean(response.getString("resultCode"), DaoDianBean.class);
                                textjd.setText(daoDianBean.dateArriveTime);
                                textzt.setText("完成取货");
                            } else {
                                fbsbdd = true;
                                Toast.makeText(OrderDetails.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            fbsbdd = true;
                        }
                    }, error -> fbsbdd = true, map
            );

            // Volley waits 30 s and retries once with multiplier 1.0, so the second attempt
            // gets 60 s, roughly 90 s in all before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(request);
        }).start();
    }

    /**
     * Sends the PSZ request as a GET over OkHttp, since a request built with no body defaults to
     * GET, carrying city, mobile, orderId, the live fix xxcc and yycc, and the token pair. OkHttp
     * calls back on its own threads, so each result goes to handler as what 1, 2 or 3 and is acted
     * on in the main looper.
     */
    private void wanChengPaiSong(String orderid) {
        if (!ActivityUtil.isNetworkAvailable(OrderDetails.this)) {
            Toast.makeText(OrderDetails.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks repeat taps while the request is out; every outcome closes the screen.
        fbjwcpd = false;
        // If no fix has arrived yet, xxcc and yycc are null and the URL carries the text "null".
        String url = BaseServerConfig.PSZ
                + "&city="
                + (ActivityUtil.getCity())
                + "&mobile="
                + SpUtil.get("mobile", "")
                + "&orderId="
                + orderid
                + "&xx="
                + xxcc
                + "&yy="
                + yycc
                + "&token="
                + SpUtil.get("token", "")
                + "&token_time="
                + TokenActivityUtil.Token_time(OrderDetails.this);
        // A new client is built per request with 300000 ms, that is five-minute, connect, read and
        // write limits, so onFailure can take that long on a stalled link.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300000L, TimeUnit.MILLISECONDS)//设置连接超时时间
                .readTimeout(300000L, TimeUnit.MILLISECONDS)//设置读取超时时间
                .writeTimeout(300000L, TimeUnit.MILLISECONDS)//设置写入超时时间
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        //new call 把请求加入到请求队列
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //主线程
                Message message = handler.obtainMessage();
                message.what = 3;
                // A cause-less exception gives text starting "null," followed by the message.
                message.obj = e.getCause() + "," + e.getMessage();
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once as a string and parsed; code "10000" maps to what 1
                    // and any other code to what 2 with the server message, and both set fbjwcpd
                    // back first.
                    String result = response.body().string();
                    JSONObject datajs = new JSONObject(result);

                    if ("10000".equals(datajs.getString("code"))) {
                        fbjwcpd = true;
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        fbjwcpd = true;
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = datajs.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // An unparseable body goes to case 3 with no obj and leaves fbjwcpd false; the
                    // screen closes anyway.
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the order details. The Volley request is built on a new thread and added to the shared
     * queue; the body carries only imei, while every other parameter, including the token, time
     * (sjc) and the given xx and yy, is in the URL. Code "10000" parses bean and hands off to
     * mHandler, "60001" runs TokenActivityUtil.TokenActivity and closes, "70001" calls
     * LogUtils.login, and any other code shows the server message.
     */
    private void requestData(String xx, String yy) {
        if (!ActivityUtil.isNetworkAvailable(OrderDetails.this)) {
            Toast.makeText(OrderDetails.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("imei", SpUtil.get("imei", ""));
            String url;
            // Both branches append the same parameters in the same order.
            if ("4".equals(pdjd)) {
               url = BaseServerConfig.DDXQ
                               + "&city="
                               + ActivityUtil.getCity()
                               + "&mobile="
                               + SpUtil.get("mobile", "")
                               + "&orderId="
                               + orderId
                               + "&xx="
                               + xx
                               + "&yy="
                               + yy
                               + "&token="
                               + SpUtil.get("token", "")
                               + "&token_time="
                               + TokenActivityUtil.Token_time(OrderDetails.this)
                               + "&time="
                               + sjc
                               + "&version="
                               + SpUtil.get("version", "");
            } else {
               url = BaseServerConfig.DDXQ
                               + "&city="
                               + ActivityUtil.getCity()
                               + "&mobile="
                               + SpUtil.get("mobile", "")
                               + "&orderId="
                               + orderId
                               + "&xx="
                               + xx
                               + "&yy="
                               + yy
                               + "&token="
                               + SpUtil.get("token", "")
                               + "&token_time="
                               + TokenActivityUtil.Token_time(OrderDetails.this)
                               + "&time="
                               + sjc
                               + "&version="
                               + SpUtil.get("version", "");
            }
            // 日志中不输出token
            LogUtil.i(TAG, url.replaceAll("token=[^&]*", "token=***"));

            // The URL logged just above has its token masked: replaceAll swaps everything after
            // "token=" up to the next "&", so "token=ab12&token_time=5" logs as
            // "token=***&token_time=5"; token_time is untouched because "_" follows "token".
            NormalPostRequest request = new NormalPostRequest(url,
                    response -> {
                        try {
                            if ("10000".equals(response.getString("code"))) {
                                // bean is replaced before mHandler is messaged, so fillViews reads
                                // the newest reply.
                                bean = JsonUtil.parseJsonToBean(response.getString("resultCode"), OrderDetailsBean.class);
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            } else if ("60001".equals(response.getString("code"))) {
                                ToastUtil.showShortToast(OrderDetails.this, response.getString("message"));
                                TokenActivityUtil.TokenActivity(OrderDetails.this);
                                finish();
                                System.gc();
                            } else if ("70001".equals(response.getString("code"))) {
                                LogUtils.login(OrderDetails.this);
                            } else {
                                ToastUtil.showShortToast(OrderDetails.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply missing code, message or resultCode makes getString throw
                            // JSONException and ends here, closing the dialog.
                            progressDrawableAlertDialog.dismiss();
                            ToastUtil.showShortToast(OrderDetails.this, "网络或数据异常!");
                            e.printStackTrace();
                        }
                    }, error -> {
                progressDrawableAlertDialog.dismiss();
                ToastUtil.showShortToast(OrderDetails.this, "网络或数据异常!");
            }, map
            );
            // Same policy as the arrival report: two attempts, of 30 s and 60 s.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(request);
        }).start();
    }

    /**
     * Runs fillViews() on the main looper once requestData(String, String) has set bean.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    fillViews();
                    break;
                default:
                    break;
            }
            // Runs after the switch; the base Handler implementation does nothing with the
            // message.
            super.handleMessage(message);
        }

    };

    /**
     * Copies bean into the views on the main looper: texts, badges chosen by rider_state and ific,
     * the step-2 label, distances, the four coordinate pairs and their mismatch tint, and one
     * inflated row per entry of bean.dtelet. Any exception inside, for instance a distance that is
     * not an integer, shows "网络或数据异常!" and closes the screen.
     */
    private void fillViews() {
        try {
            sjtitle.setText(bean.title);
            sjaddress.setText(bean.address_shop);
            khtitle.setText(bean.address_name);
            khaddress.setText(bean.address_member);
            time.setText("派单时间:" + bean.paidan_time);
            danhao.setText("#" + bean.order_on + " " + bean.marking + "单");

            textpsf.setText("￥" + bean.freeprice);
            textpd.setText(bean.paidan_time);
            textzd.setText(bean.turn_time);
            textjd.setText(bean.arriveTime);
            textqh.setText(bean.quhuo_time);
            textsd.setText(bean.songda_time);
            textxqddh.setText(bean.orderId);
            textxphone.setText(bean.userLogin_Mobile);
            textbzf.setText("￥" + bean.packing);
            textxdtime.setText(bean.support_time);

            // chucan shows whenever out_time is non-null, even if it is empty.
            if (bean.out_time == null) {
                chucan.setVisibility(View.GONE);
            } else {
                chucan.setVisibility(View.VISIBLE);
            }
            // The textcsts row shows only for delay "1", but its text is set either way.
            if ("1".equals(bean.delay)) {
                relative_csts.setVisibility(View.VISIBLE);
            } else {
                relative_csts.setVisibility(View.GONE);
            }
            textcsts.setText("要求时间:" + bean.ysd_time + ",已超时");
            // rider_state "1" shows zhipai, "3" shows yudd and any other value shows zhuandan;
            // only "1" and the last branch also style the delivery time.
            if ("1".equals(bean.rider_state)) {
                zhipai.setVisibility(View.VISIBLE);
                zhuandan.setVisibility(View.GONE);
                yudd.setVisibility(View.GONE);
                songdatime.setText(bean.songtime);
                System.out.println("111222333666555444" + bean.songtime);
                // Any songtime other than "秒送到家" or "三小时达" is drawn red and repeated in the
                // dingshi row under "定时达"; those two values are drawn black and the row is hidden.
                if (!"秒送到家".equals(bean.songtime) && !"三小时达".equals(bean.songtime)) {
                    songdatime.setTextColor(Color.parseColor("#ff0000"));
                    songdatime1.setText(bean.songtime);
                    jishida.setText("定时达");
                } else {
                    songdatime.setTextColor(Color.parseColor("#000000"));
                    dingshi.setVisibility(View.GONE);
                    System.out.println("123456789");
                }
            } else if ("3".equals(bean.rider_state)) {
                zhipai.setVisibility(View.GONE);
                zhuandan.setVisibility(View.GONE);
                yudd.setVisibility(View.VISIBLE);
                songdatime.setText(bean.songtime);
            } else {
                zhipai.setVisibility(View.GONE);
                zhuandan.setVisibility(View.VISIBLE);
                yudd.setVisibility(View.GONE);
                songdatime.setText(bean.songtime);

                if (!"秒送到家".equals(bean.songtime) && !"三小时达".equals(bean.songtime)) {
                    songdatime.setTextColor(Color.parseColor("#ff0000"));
                    songdatime1.setText(bean.songtime);
                    jishida.setText("定时达");
                } else {
                    songdatime.setTextColor(Color.parseColor("#000000"));
                    dingshi.setVisibility(View.GONE);
                    System.out.println("123456789");
                }
            }
            // ific "6" shows imagpao and, in the item loop below, hides each row's quantity and
            // price.
            if ("6".equals(bean.ific)) {
                imagpao.setVisibility(View.VISIBLE);
            } else {
                imagpao.setVisibility(View.GONE);
            }
            // arriveTime now follows the order, so the step-2 label is recomputed: "" gives
            // "上报到店", while any other value, null included, gives "完成取货".
            arriveTime = bean.arriveTime;
            if ("2".equals(pdjd)) {
                if ("".equals(arriveTime)) {
                    textzt.setText("上报到店");
                } else {
                    textzt.setText("完成取货");
                }
            }
            // Only ific "9" keeps the upload block: photographed "0" shows rl_shangchuan and any
            // other value rl_shangchuan_no. Other ific values hide rl_shangchuan_all.
            if ("9".equals(bean.ific)) {
                if ("0".equals(bean.photographed)) {
                    rl_shangchuan.setVisibility(View.VISIBLE);
                    rl_shangchuan_no.setVisibility(View.GONE);
                } else {
                    rl_shangchuan.setVisibility(View.GONE);
                    rl_shangchuan_no.setVisibility(View.VISIBLE);
                }
            } else {
                rl_shangchuan_all.setVisibility(View.GONE);
            }
            // Both distances must parse as integers after trimming; otherwise
            // NumberFormatException is caught below and the screen closes.
            int storeDistance = Integer.parseInt(bean.distance_m.trim());
            int memberDistance = Integer.parseInt(bean.distance_member.trim());

            // Under 1000 the trimmed text plus "m" is shown. From 1000 up it is rounded to one
            // decimal with "km": 1234 gives 12.34, rounds to 12, then 1.2km; 1250 gives 12.5,
            // rounds to 13, then 1.3km.
            if (storeDistance < 1000) {
                texttime.setText(bean.distance_m.trim() + "m");
            } else {
                double m = Math.round(storeDistance / 100.0) / 10.0;
                texttime.setText(m + "km");
            }
            if (memberDistance < 1000) {
                khtime.setText(bean.distance_member.trim() + "m");
            } else {
                double m = Math.round(memberDistance / 100.0) / 10.0;
                khtime.setText(m + "km");
            }
            // These four pairs feed onClick's route rows and showCoordinateViews; before the first
            // load they are null.
            sjxx = bean.m_xx;
            sjyy = bean.m_yy;
            sjjdxx = bean.shop_xx;
            sjjdyy = bean.shop_yy;

            khxx = bean.xx;
            khyy = bean.yy;
            mobile_xx = bean.mobile_xx;
            mobile_yy = bean.mobile_yy;

            // The member pairs are compared only when none of their four values is "" or
            // "0.000000", and the comparison is also skipped when mobile_xx or mobile_yy is the
            // text "null".
            if (!"".equals(khxx) && !"".equals(khyy) && !"".equals(mobile_xx) && !"".equals(mobile_yy) && !"0.000000".equals(khxx) && !"0.000000".equals(khyy) && !"0.000000".equals(mobile_xx) && !"0.000000".equals(mobile_yy)) {
                float khxsj = Float.parseFloat(khxx);
                float khysj = Float.parseFloat(khyy);

                if ("null".equals(mobile_xx) || "null".equals(mobile_yy)) {
                } else {
                    float shjxsj = Float.parseFloat(mobile_xx);
                    float shjysj = Float.parseFloat(mobile_yy);
                    // The first value of each pair goes in as latitude and the second as
                    // longitude, the order LatLng's constructor takes.
                    LatLng khxsj1 = new LatLng(khxsj, khysj);
                    LatLng shjxsj2 = new LatLng(shjxsj, shjysj);
                    float kc = AMapUtils.calculateLineDistance(khxsj1, shjxsj2);

                    System.out.println("用户两点差值:" + kc);
                    // A calculateLineDistance result over 700 tints both member rows #ffd9d8;
                    // otherwise both are set to white, which clears a tint left by an earlier
                    // load.
                    if (kc > 700f) {
                        linear_textlxs1.setBackgroundColor(Color.parseColor("#ffd9d8"));
                        linear_textlxs.setBackgroundColor(Color.parseColor("#ffd9d8"));
                    } else {
                        linear_textlxs1.setBackgroundColor(Color.parseColor("#ffffff"));
                        linear_textlxs.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
            // Same test for the pairs sjxx, sjyy and sjjdxx, sjjdyy, tinting linear_textlx and
            // linear_textlx1, without the "null" text check.
            if (!"".equals(sjxx) && !"".equals(sjyy) && !"".equals(sjjdxx) && !"".equals(sjjdyy) && !"0.000000".equals(sjxx) && !"0.000000".equals(sjyy) && !"0.000000".equals(sjjdyy) && !"0.000000".equals(sjjdxx)) {
                float xsj = Float.parseFloat(sjxx);
                float ysj = Float.parseFloat(sjyy);
                float xsjjd = Float.parseFloat(sjjdxx);
                float ysjjl = Float.parseFloat(sjjdyy);

                LatLng sjxsj = new LatLng(xsj, ysj);
                LatLng sjysj = new LatLng(xsjjd, ysjjl);
                float sj = AMapUtils.calculateLineDistance(sjxsj, sjysj);
                System.out.println("商家两点差值:" + sj);

                if (sj > 700f) {
                    linear_textlx1.setBackgroundColor(Color.parseColor("#ffd9d8"));
                    linear_textlx.setBackgroundColor(Color.parseColor("#ffd9d8"));
                } else {
                    linear_textlx1.setBackgroundColor(Color.parseColor("#ffffff"));
                    linear_textlx.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            /*收餐人*/
            showCoordinateViews(khxx, khyy, linear_yy, linear_yw, mobile_xx, mobile_yy, linear_xy, linear_xw);
            /*餐厅*/
            showCoordinateViews(sjxx, sjyy, linear_sy, linear_sw, sjjdxx, sjjdyy, linear_jy, linear_jw);

            // Null or empty riderdata shows "系统派"; the textxtp tap then does nothing, since it
            // reads bean.riderdata, not the label.
            if (bean.riderdata == null || "".equals(bean.riderdata) || bean.riderdata == null || "".equals(bean.riderdata)) {
                textxtp.setText("系统派");
            } else {
                textxtp.setText(bean.riderdata);
            }
            textyh.setText("￥" + bean.youhui);
            textsfk.setText("实付款:" + bean.goods_sumPrice);
            textbeizhu.setText(bean.note);
            // Rows are cleared first so a reload from onResume does not list the items twice.
            item_order_add_all_layout.removeAllViews();
            for (int i = 0; i < bean.dtelet.size(); i++) {
                RelativeLayout item_add_view = (RelativeLayout) LayoutInflater.from(this)
                        .inflate(R.layout.item_orderdetails, null);
                ImageView imaglogo = item_add_view.findViewById(R.id.imaglogo);
                TextView title = item_add_view.findViewById(R.id.title);
                TextView shuliang = item_add_view.findViewById(R.id.shuliang);
                TextView jiage = item_add_view.findViewById(R.id.jiage);
                ImageView msimag = item_add_view.findViewById(R.id.msimag);
                ImageView msimagtc = item_add_view.findViewById(R.id.msimagtc);
                // Only the first entry of the comma-separated img value is loaded, appended to the
                // image server base: "a.jpg,b.jpg" loads "a.jpg". R.mipmap.log_img is passed in
                // both of the last two arguments.
                BitmapHelp.displayOnImageView(OrderDetails.this, imaglogo, ActivityUtil.getImageServiceUrl() + bean.dtelet.get(i).img.split(",")[0],
                        R.mipmap.log_img, R.mipmap.log_img);

                title.setText(bean.dtelet.get(i).title);
                System.out.println("订单详情图片路径:" + ActivityUtil.getImageServiceUrl() + bean.dtelet.get(i).img.split(",")[0]);

                if ("6".equals(bean.ific)) {
                    msimag.setVisibility(View.GONE);
                    msimagtc.setVisibility(View.GONE);
                    shuliang.setVisibility(View.GONE);
                    jiage.setText("--------");
                } else {
                    // A quantity other than "1" is drawn red.
                    if ("1".equals(bean.dtelet.get(i).quantity)) {
                        shuliang.setTextColor(Color.parseColor("#000000"));
                    } else {
                        shuliang.setTextColor(Color.parseColor("#ff0000"));
                    }
                    shuliang.setText("x" + bean.dtelet.get(i).quantity);
                    // send "1" shows "赠品" in place of a price; "2" shows msimagtc and "3" shows
                    // msimag beside the price; any other value shows the price alone.
                    switch (bean.dtelet.get(i).send) {
                        case "1":
                            msimag.setVisibility(View.GONE);
                            msimagtc.setVisibility(View.GONE);
                            jiage.setText("赠品");
                            break;
                        case "2":
                            jiage.setText("￥" + bean.dtelet.get(i).price);
                            msimag.setVisibility(View.GONE);
                            msimagtc.setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            jiage.setText("￥" + bean.dtelet.get(i).price);
                            msimag.setVisibility(View.VISIBLE);
                            msimagtc.setVisibility(View.GONE);
                            break;
                        default:
                            msimag.setVisibility(View.GONE);
                            msimagtc.setVisibility(View.GONE);
                            jiage.setText("￥" + bean.dtelet.get(i).price);
                            break;
                    }
                }
                item_order_add_all_layout.addView(item_add_view);
            }

            // Reached only when every step above succeeded: the details replace the offline image
            // and the loading dialog closes.
            imagezwwl.setVisibility(View.GONE);
            relativxs.setVisibility(View.VISIBLE);
            relativxs.setVisibility(View.VISIBLE);

            progressDrawableAlertDialog.dismiss();
        } catch (Exception e) {
            Toast.makeText(this, "网络或数据异常!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Handles two coordinate pairs: for each, the first view of its pair of views shows when both
     * values are usable and the second when either value is "" or "0.000000". fillViews calls it
     * once for the member side and once for the shop side; a null value counts as usable.
     */
    private void showCoordinateViews(String khxx, String khyy, AppCompatTextView linearYy, AppCompatTextView linearYw, String mobileXx, String mobileYy, AppCompatTextView linearXy, AppCompatTextView linearXw) {
        if ("".equals(khxx) || "0.000000".equals(khxx) || "0.000000".equals(khyy) || "".equals(khyy)) {
            linearYy.setVisibility(View.GONE);
            linearYw.setVisibility(View.VISIBLE);
        } else {
            linearYy.setVisibility(View.VISIBLE);
            linearYw.setVisibility(View.GONE);
        }

        if ("".equals(mobileXx) || "0.000000".equals(mobileXx) || "0.000000".equals(mobileYy) || "".equals(mobileYy)) {
            linearXy.setVisibility(View.GONE);
            linearXw.setVisibility(View.VISIBLE);
        } else {
            linearXy.setVisibility(View.VISIBLE);
            linearXw.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the JD request through NormalPostRequest with mobile, orderId, token, imei, token_time
     * and city in the body and only version in the URL. Code "10000" posts MessageEventXRW("1")
     * and closes, "60001" and "70001" hand off to token or login handling and keep the screen
     * open, and any other code shows the message and closes.
     */
    private void requestDatajd(String orderid) {
        if (!ActivityUtil.isNetworkAvailable(OrderDetails.this)) {
            Toast.makeText(OrderDetails.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // fbjjd blocks repeat accept taps. It is set back for every code other than "10000", while
        // "10000" finishes the screen, and on a failed or unreadable reply.
        new Thread(() -> {
            fbjjd = false;
            Map<String, String> map = new HashMap<>();
            map.put("mobile", SpUtil.get("mobile", ""));
            map.put("orderId", orderid);
            map.put("token", SpUtil.get("token", ""));
            map.put("imei", SpUtil.get("imei", ""));
            map.put("token_time", TokenActivityUtil.Token_time(OrderDetails.this));
            map.put("city", ActivityUtil.getCity());
            NormalPostRequest request = new NormalPostRequest(BaseServerConfig.JD + "&version=" + SpUtil.get("version", ""),
                    response -> {
                        try {
                            if ("10000".equals(response.getString("code"))) {
                                MessageEventXRW messageEventXRW = new MessageEventXRW("1");
                                EventBus.getDefault().post(messageEventXRW);
                                ToastUtil.showShortToast(OrderDetails.this, "接单成功!");
                                finish();
                            } else if ("60001".equals(response.getString("code"))) {
                                fbjjd = true;
                                TokenActivityUtil.TokenActivity(OrderDetails.this);
                                ToastUtil.showShortToast(OrderDetails.this, response.getString("message"));
                            } else if ("70001".equals(response.getString("code"))) {
                                fbjjd = true;
                                LogUtils.login(OrderDetails.this);
                            } else {
                                fbjjd = true;
                                ToastUtil.showShortToast(OrderDetails.this, response.getString("message"));
                                finish();
                            }
                        } catch (JSONException e) {
                            fbjjd = true;
                            e.printStackTrace();
                        }
                    }, error -> {
                // A transport error opens a dialog whose text is picked by error type, each
                // instanceof test overriding earlier matches; a type matching none leaves "", so
                // the message starts with ",". "取消" closes the screen, while "确定" reruns
                // isNetworkAvailable, which reloads the details rather than resending the JD
                // request.
                fbjjd = true;
                progressDrawableAlertDialog.dismiss();
                String errorinfo = "";
                if (error != null) {
                    if (error instanceof TimeoutError) {
                        errorinfo = "网络请求超时，请重试！";
                    }
                    if (error instanceof ServerError) {
                        errorinfo = "服务器异常";
                    }
                    if (error instanceof NetworkError) {
                        errorinfo = "请检查网络";
                    }

                    if (error instanceof ParseError) {
                        errorinfo = "数据格式错误";
                    }
                }

                AlertDialog dialog = new AlertDialog.Builder(OrderDetails.this).create();
                dialog.setTitle("温馨提示");
                dialog.setMessage(errorinfo + ",重新加载还是取消？");
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消",
                        (dialog1, arg1) -> {
                            dialog1.dismiss();
                            finish();
                        });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定",
                        (dialog12, arg1) -> isNetworkAvailable(OrderDetails.this));
                dialog.show();
            }, map
            );
            // Same two attempts, of 30 s and 60 s.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(request);
        }).start();
    }

}

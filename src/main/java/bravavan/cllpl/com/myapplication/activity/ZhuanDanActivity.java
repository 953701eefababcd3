/*
 * Lets a rider pick another rider to hand an order over to. onCreate reads the order id and a pd
 * value from the Intent, then initView sets up the RecyclerView and fetches the rider list with
 * OkHttp. The result goes through mHandler onto the main thread, where filledData tags each rider
 * with an initial letter. Typing in the search box re-filters mDateList by name or pinyin initials
 * and passes the subset to the adapter. Tapping a rider asks for confirmation, then posts the
 * transfer through the Volley queue; on success it posts MessageEventXRW and MessageEventDQH on
 * EventBus and closes.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.ZhuanDanAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.RiderModel;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDQH;
import bravavan.cllpl.com.myapplication.message.event.MessageEventXRW;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NetConnectUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.PinyinUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;
import bravavan.cllpl.com.myapplication.viewutils.AlertDialog;
import bravavan.cllpl.com.myapplication.viewutils.AnimAlertDialogUtil;
import bravavan.cllpl.com.myapplication.viewutils.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanDanActivity extends AppCompatActivity {
    private RecyclerView rc_list;
    private LinearLayoutManager layoutManager;
    /**
     * Full rider list that filterData searches. It starts as the empty list the adapter was built
     * with. It is replaced on the OkHttp thread by the parsed result, then on the main thread by
     * the lettered copies from filledData.
     */
    private List<RiderModel> mDateList;
    private ClearEditText et_sousuo;
    private ZhuanDanAdapter adapter;
    private TextView title_dh;//标题

    private AnimAlertDialogUtil dialogUtil;
    private ImageView fanhui;//标题返回按钮
    /**
     * Counts list requests that failed with no success in between; onResponse resets it to 0.
     */
    private int failureCount = 0;
    /**
     * Last list URL built by requestData and rebuilt in onFailure; the transfer request uses its
     * own local url instead.
     */
    private String url = "";
    private String orderId;
    /**
     * Read from the Intent; it only decides which success branch of the transfer runs.
     */
    private String pd;

    /**
     * Bound to the main looper, so results from OkHttp's background callback thread reach the
     * views on the UI thread. Here what=1 carries the parsed List<RiderModel>, what=2 a server
     * message String, and what=3 nothing.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mDateList != null) {
                        // Replaces the list with lettered copies, so later searches and the
                        // adapter work from the same objects.
                        mDateList = filledData((List<RiderModel>) msg.obj);
                        adapter.updateList(mDateList);
                    }
                    break;
                case 2://获取json串中的message,如请求地址失败
                    String message = (String) msg.obj;
                    ToastUtil.showShort(message);
                    break;
                case 3://网络连接失败
                    ToastUtil.showShort("网络连接失败！");
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuandan);
        orderId = getIntent().getStringExtra("orderId");
        // The starting Intent must carry a "pd" extra, since trim() is called on it directly.
        pd = getIntent().getStringExtra("pd").trim();
        initView();
    }

    private void initView() {
        title_dh = (TextView) findViewById(R.id.title_dh);
        et_sousuo = (ClearEditText) findViewById(R.id.et_sousuo);
        rc_list = (RecyclerView) findViewById(R.id.rc_list);
        fanhui = (ImageView) findViewById(R.id.fanhui);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_list.setLayoutManager(layoutManager);
        mDateList = new ArrayList<>();
        adapter = new ZhuanDanAdapter(mDateList, this);
        rc_list.setAdapter(adapter);

        title_dh.setVisibility(View.VISIBLE);
        title_dh.setText("选择骑手");
        //请求骑手数据接口，获取数据
        requestData();

        //为ClearEditText设置文本改变监听器
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deleting back to empty, which restores the
                // full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapter hands back the tapped RiderModel; nothing is sent until the dialog's
        // positive button is pressed.
        adapter.setOnClickListener((v, position, model) -> confirmZhuanDan(model));

        fanhui.setOnClickListener(v -> {
            finish();
        });
    }

    private void confirmZhuanDan(RiderModel model) {
        new AlertDialog(this).builder()
                .setTitle("温馨提示")
                .setMsg("是否确认转单给骑手" + model.getRiderName() + "？")
                .setPositiveButton("确定", v -> {
                    requestDataZhuanDan(model);
                })
                .setNegativeButton("取消", v -> {
                })
                .show();
    }

    private void requestDataZhuanDan(RiderModel model) {
        // 判断当前是否有网络连接  如果无网络连接
        if (!ActivityUtil.isNetworkAvailable(ZhuanDanActivity.this)) {
            Toast.makeText(ZhuanDanActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only building the URL and queueing the request run on this new thread; the network call
        // itself runs on the Volley queue.
        new Thread(() -> {
            // All arguments travel in the query string, so the POST parameter map stays empty.
            HashMap map = new HashMap(0);
            String url;
            url = BaseServerConfig.ZD
                    + "&city=" + ActivityUtil.getCity()   //城市名
                    + "&mobile=" + SpUtil.get("mobile", "")    //骑手手机号
                    + "&orderId=" + orderId    //订单号
                    + "&turn=" + model.getRiderMobile()    //转给骑手手机号
                    + "&version=" + SpUtil.get("version", "")
                    + "&token=" + SpUtil.get("token", "")
                    + "&imei=" + SpUtil.get("imei", "")
                    + "&token_time=" + TokenActivityUtil.Token_time(this);
            String logPrefix = "------确定转单的按钮-------";
            Log.e("aaa", logPrefix + url);
            NormalPostRequest normalPostRequest = new NormalPostRequest(url, response -> {
                try {
                    // "10000" is success. "60001" shows the server message, then calls
                    // TokenActivityUtil.TokenActivity. "70001" calls LogUtils.login, and any other
                    // code shows the server message.
                    if ("10000".equals(response.getString("code"))) {
                        // Either value of pd posts the same two events; pd only changes what is
                        // logged.
                        if ("0".equals(pd)) {
                            Log.e("aaa", logPrefix + pd);
                            MessageEventXRW event = new MessageEventXRW("1");
                            EventBus.getDefault().post(event);
                            MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                            EventBus.getDefault().post(messageEventDQH);
                        } else {
                            Log.e("aaa", logPrefix + pd);
                            MessageEventXRW event = new MessageEventXRW("1");
                            EventBus.getDefault().post(event);
                            MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                            EventBus.getDefault().post(messageEventDQH);
                        }
                        Toast.makeText(ZhuanDanActivity.this, "转单成功", Toast.LENGTH_SHORT).show();
                        // Closing here returns to the calling screen once the transfer is
                        // accepted.
                        ZhuanDanActivity.this.finish();
                    } else if ("60001".equals(response.getString("code"))) {
                        com.common.base.util.ToastUtil.showShortToast(ZhuanDanActivity.this,
                                response.getString("message"));
                        TokenActivityUtil.TokenActivity(ZhuanDanActivity.this);
                    } else if ("70001".equals(response.getString("code"))) {
                        LogUtils.login(ZhuanDanActivity.this);
                    } else {
                        Toast.makeText(ZhuanDanActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }, error -> {
                // A failed request still posts both events, but shows nothing and leaves the
                // screen open.
                MessageEventXRW messageEventXRW = new MessageEventXRW("1");
                EventBus.getDefault().post(messageEventXRW);

                MessageEventDQH messageEvenDQH = new MessageEventDQH("1");
                EventBus.getDefault().post(messageEvenDQH);
            }, map);
            // Each attempt may take up to 30 s. With 1 retry and a backoff multiplier of 1, the
            // second attempt gets 60 s, so up to about 90 s in all.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The shared queue from RiderApplication sends the request; the two lambdas above are
            // its response and error callbacks.
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();

    }

    private void requestData() {
        // The list query carries the rider's own mobile, the saved city and the version; unlike
        // the transfer, city comes from SpUtil rather than ActivityUtil.getCity().
        url = BaseServerConfig.ZDLB + "&mobile=" + SpUtil.get("mobile", "")
                + "&city=" + SpUtil.get("city", "")
                + "&version=" + SpUtil.get("version", "");
        if (NetConnectUtils.isNetConnect(this)) {
            // 判断当前是否有网络连接  如果无网络连接
            if (!ActivityUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }

            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // The loading dialog is shown before enqueueing and dismissed at the start of both
            // callbacks, so it closes whether or not the call succeeds.
            dialogUtil = new AnimAlertDialogUtil(this);
            dialogUtil.show();
            dialogUtil.text("加载中");
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dialogUtil.dismiss();
                    // Once the count exceeds 2, the URL is rebuilt from current SpUtil values and
                    // this same callback is enqueued again. Below that, what=3 shows the
                    // network-failure toast. For example, a first failure sets the count to 1 and
                    // only shows the toast.
                    failureCount += 1;
                    if (failureCount > 2) {
                        url = BaseServerConfig.ZDLB + "&mobile="
                                + SpUtil.get("mobile", "")
                                + "&city=" + SpUtil.get("city", "")
                                + "&version=" + SpUtil.get("version", "");
                        final Request request = new Request.Builder()
                                .url(url)
                                .build();
                        client.newCall(request).enqueue(this);
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    dialogUtil.dismiss();
                    failureCount = 0;
                    // A response body can be read only once, so it is kept as a string before
                    // parsing.
                    String json = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        if ("10000".equals(jsonObject.getString("code"))) {
                            // resultCode holds the rider array as a JSON string, which Gson parses
                            // into a List<RiderModel>.
                            String resultCode = jsonObject.getString("resultCode");
                            Log.e("aaa", "=================" + resultCode);

                            mDateList = JsonUtil.parseJsonToList(resultCode,
                                    new TypeToken<List<RiderModel>>() {
                                    }.getType());
                            Log.e("aaa", "=================" + mDateList);
                            Message msg = new Message();
                            msg.obj = mDateList;
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                        } else {
                            String message = jsonObject.getString("message");
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = message;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            ToastUtil.showShort("当前没有可用的网络");
        }

    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Works on a new list each time, so mDateList itself is never narrowed.
        List<RiderModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query shows every rider again, as fresh lettered copies of mDateList.
            filterDateList = filledData(mDateList);
        } else {
            for (RiderModel sortModel : mDateList) {
                String name = sortModel.getRiderName();
                // A rider matches when the query appears in the name, or is a prefix of the pinyin
                // initials as returned, lower-cased or upper-cased. For example, query "z" matches
                // a name whose initials are "ZS" through the lower-cased form.
                if (name.contains(filterStr) || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr)
                        ) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // The adapter gets only the subset; mDateList keeps the full list for the next keystroke.
        adapter.updateList(filterDateList);
    }


    //填充模型数据类
    private List<RiderModel> filledData(List<RiderModel> date) {
        // Builds new models instead of changing the input, copying only name and mobile before
        // adding the letter.
        List<RiderModel> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            RiderModel sortModel = new RiderModel();
            sortModel.setRiderName(date.get(i).getRiderName());
            sortModel.setRiderMobile(date.get(i).getRiderMobile());
            String pinyin = PinyinUtils.getPingYin(date.get(i).getRiderName());
            // For example, pinyin "liming" gives "L", which is kept as the letter; pinyin starting
            // with "8" gives "8", which fails [A-Z] and becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

}

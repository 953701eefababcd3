/*
 * Shows the rider's profile page: avatar, name, masked phone, app version and an on/off work-state
 * toggle, plus entries to statistics, identity check, settings, about and logout. Supermarket
 * fetches the profile on a background thread through the shared Volley queue. On success it stores
 * the parsed HomePageBean in bean and posts message 1 to a main-looper Handler, which calls
 * updateUserInfo to fill the views. Switchshop sends a new work state and, when the server accepts
 * it, calls Supermarket again, so the toggle icons change only after the refreshed profile
 * arrives. The user taken from RiderApplication in onCreateView feeds both requests and must be
 * set before either runs.
 */
package bravavan.cllpl.com.myapplication.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.BitmapHelp;
import com.common.base.util.CircleImageView;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;
import com.xdandroid.hellodaemon.DaemonEnv;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.Connection.ConnectionPoolManager;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.AboutUs;
import bravavan.cllpl.com.myapplication.activity.IdentityAuthentication;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.activity.NoNetworkActivity;
import bravavan.cllpl.com.myapplication.activity.OrderStatisticsActivity;
import bravavan.cllpl.com.myapplication.activity.SettingsActivity;
import bravavan.cllpl.com.myapplication.application.OnNavigationItemReselectedListener;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.HomePageBean;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.OkHttpUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;
import bravavan.cllpl.com.myapplication.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * Implements the reselect callback so tapping this tab again reloads the profile, the same as
 * onResume does.
 */
public class FragmentMy extends Fragment implements View.OnClickListener, OnNavigationItemReselectedListener {
    private static final String TAG = "MianHomePage";
    private RelativeLayout wodezhanghuywc;
    private RelativeLayout settings;
    private RelativeLayout mytongji;
    private RelativeLayout shimingrenzheng;
    private TextView texttcdl;
    private TextView textviewbbh;
    private TextView namephone;
    private TextView nametext;
    private TextView textview_ps;
    private CircleImageView nameimageView;
    private ImageView imgOn;
    private ImageView imgOff;
    /**
     * The root view is inflated once and kept for the fragment's lifetime, so later onCreateView
     * calls reuse it and its listeners.
     */
    private RelativeLayout wodezhanghu;                    //账户点击左边
    private View view;
    /**
     * Stays null until the first successful profile response; updateUserInfo reads it and runs
     * only after it is assigned.
     */
    private HomePageBean bean;
    /**
     * The last state the rider tapped ("0" or "1"), or null if nothing was tapped; Supermarket
     * reads it after a successful fetch.
     */
    private String cll;
    private User user;

    public static FragmentMy newInstance() {
        return new FragmentMy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-read on every view creation so the requests use the current cached user rather than
        // one captured earlier.
        user = RiderApplication.getInstance().getUser_2();
        // Finding views and attaching listeners happens only on first inflation, because the
        // cached view keeps them afterwards.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            initViews();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);

        }

        // Together with onResume this loads the profile on each showing, so a first display starts
        // two fetches.
        Supermarket();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Supermarket();
    }

    private void initViews() {
        //设置我的头像
        nameimageView = (CircleImageView) view.findViewById(R.id.nameimageView);
        //点击事件设置关于我们页面
        wodezhanghuywc = (RelativeLayout) view.findViewById(R.id.wodezhanghuywc);
        settings = (RelativeLayout) view.findViewById(R.id.settings);
//        每日统计
        mytongji = (RelativeLayout) view.findViewById(R.id.mytongji);
        //实名认证
        shimingrenzheng = (RelativeLayout) view.findViewById(R.id.shimingrenzheng);

        //退出当前账号
        texttcdl = (TextView) view.findViewById(R.id.texttcdl);
        //骑手名字
        nametext = (TextView) view.findViewById(R.id.nametext);
        //设置app版本号
        textviewbbh = (TextView) view.findViewById(R.id.textviewbbh);
        // The version name is also saved under "version" in SpUtil, so other code can read it
        // without a Context.
        String localVersionName = VersionUtil.getLocalVersionName(getContext());
        textviewbbh.setText("v " + localVersionName);
        SpUtil.put("version", localVersionName);
        //骑手电话
        namephone = (TextView) view.findViewById(R.id.namephone);
        //接单骑手页面
        imgOn = (ImageView) view.findViewById(R.id.img_on);
        imgOff = (ImageView) view.findViewById(R.id.img_off);
        textview_ps = (TextView) view.findViewById(R.id.textview_ps);
        //骑手账户我的点击
        wodezhanghu = (RelativeLayout) view.findViewById(R.id.wodezhanghu);
        // Every clickable row and both toggle icons route to this fragment's onClick, which
        // switches on the view id.
        wodezhanghuywc.setOnClickListener(this);
        settings.setOnClickListener(this);
        mytongji.setOnClickListener(this);
        imgOn.setOnClickListener(this);
        texttcdl.setOnClickListener(this);
        imgOff.setOnClickListener(this);
        wodezhanghu.setOnClickListener(this);
        shimingrenzheng.setOnClickListener(this);
    }

    /**
     * 点击方法
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The visible icon sends the opposite state: img_on, shown while working, sends "0",
            // and img_off sends "1". The icons themselves only swap after the server replies and
            // the profile is reloaded.
            case R.id.img_on:
                //骑手的工作状态 暂停接单
                cll = "0";
                Switchshop("0");
                break;
            case R.id.img_off:
                //骑手的工作状态 开始接单
                cll = "1";
                Switchshop("1");
                break;
            case R.id.shimingrenzheng:
                intent = new Intent(getContext(), IdentityAuthentication.class);
                startActivity(intent);
                break;
            case R.id.wodezhanghu:
                intent = new Intent(getContext(), OrderStatisticsActivity.class);
                // OrderStatisticsActivity is opened from two rows and told which one by the
                // "biaoshi" extra: "4" here and "0" for mytongji.
                intent.putExtra("biaoshi", "4");
                startActivity(intent);
                break;
            case R.id.settings:
//设置点击事件
                SettingsActivity.Companion.start(getContext());
                break;       //设置我的页面
            case R.id.mytongji:
                intent = new Intent(getActivity(), OrderStatisticsActivity.class);
                intent.putExtra("biaoshi", "0");
                startActivity(intent);
                break;
            case R.id.wodezhanghuywc:
                intent = new Intent(getContext(), AboutUs.class);
                startActivity(intent);
                break;         //关于我们

            case R.id.texttcdl:
                //退出当前账号
                new AlertDialog(getContext()).builder()
                        .setTitle("退出当前帐号")
                        .setMsg("是否确认退出登录？")
                        .setPositiveButton("确认退出", dialog -> {
                            // Logout opens the login screen, clears the stored mobile and name,
                            // logs the rider out and raises sShouldStopService before DaemonEnv
                            // starts the trace service, then finishes the host activity.
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent1);
                            SpUtil.put("mobile", "");
                            SpUtil.put("name", "");
                            SpUtil.put("isFuWuYinSi", "1");
                            LoginUtil.logOutRider();
                            TraceServiceImpl.sShouldStopService = true;
                            DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
                            getActivity().finish();
                        })
                        .setNegativeButton("取消", dialog -> {
                        }).show();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //工作状态接口
    public void Switchshop(String state) {
        // With no network, nothing is sent and NoNetworkActivity opens instead.
        if (!ActivityUtil.isNetworkAvailable(this.getContext())) {
            Intent intent = new Intent(getActivity(), NoNetworkActivity.class);
            startActivity(intent);
        } else {
            new Thread(() -> {
                Map<String, String> map = new HashMap<>();
                // Unlike Supermarket, this request carries its parameters in the form map, and the
                // token field is filled with the mobile number.
                map.put("mobile", user.getMobile());
                map.put("state", state);
                map.put("token", user.getMobile());
                map.put("imei", SpUtil.get("imei", ""));
                map.put("city", user.getCity());
                map.put("token_time", "");
                NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.XIPSKG,
                        jsonObject -> {
                            // A reply that arrives after the rider has left the screen has no
                            // screen to show on.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                String code = jsonObject.getString("code");
                                // Only "10000" triggers a profile reload. "40000" gets a fixed
                                // toast, any other code shows the server's message, and a failed
                                // request is dropped silently.
                                if ("10000".equals(code)) {
                                    Supermarket();
                                } else if ("40000".equals(code)) {
                                    Toast.makeText(getActivity(), "你还有任务没完成请完成再休息", Toast.LENGTH_SHORT).show();
                                } else {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, volleyError -> {
                }, map);
                // Timeout 30,000 ms, one retry and backoff multiplier 1.0, so up to two attempts
                // of 30 and 60 seconds.
                normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RiderApplication.getRequestQueue().add(normalPostRequest);
            }).start();
        }
    }

    //根据接口对我的页面进行数据填充
    private void updateUserInfo() {
        nameimageView.setBorderWidth(4);
        nameimageView.setBorderColor(Color.parseColor("#30ffffff"));
        // With a null or empty photo nothing is loaded, so the view keeps whatever image it
        // already shows. The same log_img resource is used as both placeholder and error image.
        if (bean.photo != null && !bean.photo.isEmpty()) {
            BitmapHelp.displayOnImageView(getContext(), nameimageView, ActivityUtil.getImageServiceUrl() + bean.photo,
                    R.mipmap.log_img, R.mipmap.log_img);
        }
        /**
         * 显示骑手名字
         */
        nametext.setText(bean.name);
        String mobile = bean.mobile;
        // Masks characters 3 to 6 of the phone number: "12345678901" gives "4567", which becomes
        // "123****8901". A number shorter than 7 characters makes substring throw. Because replace
        // swaps every occurrence, a matching sequence elsewhere in the number is masked too.
        String substring = mobile.substring(3, 7);
        String replace = mobile.replace(substring, "****");
        namephone.setText(replace);
        String state = bean.state;
        // The state is saved before the views are updated, so stored and displayed state agree
        // whichever branch runs.
        SpUtil.put("riderState", state);//接单状态改变后保持登录来改变接单状态
        // Only "1" counts as working; null or any other value shows the resting icon and text.
        if ("1".equals(state)) {
            imgOn.setVisibility(View.VISIBLE);
            imgOff.setVisibility(View.GONE);
            textview_ps.setText("配送中");//工作状态
        } else {
            imgOn.setVisibility(View.GONE);
            imgOff.setVisibility(View.VISIBLE);
            textview_ps.setText("休息中");//休息状态
        }
    }

    /**
     * Bound to the main looper so that view updates requested from network callbacks run on the UI
     * thread. Only what == 1 has an effect; other values fall through to default.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //1.更新用户接口 ,2查询询退单列表
            switch (msg.what) {
                case 1://用户接口
                    updateUserInfo();
                    break;

                default:
                    break;
            }
        }
    };


    private void getRefundOrderQuantity() {
        try {
            String address = BaseServerConfig.REFUND_ORDER + "city="
                    + user.getCity() + "&riderId=" + user.getId() + "&mobile="
                    + user.getMobile() + "&PhoneType=android";
            OkHttpUtils.getInstance().doGet(address, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "onFailure: getRefundOrderQuantity", e);
                }

                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "onResponse: getRefundOrderQuantity" + response);
                    // The raw response is posted with what = 2.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = response;
                    mHandler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            ConnectionPoolManager.handleErrors(e);
        }
    }

    /**
     * 查询我的账号的接口
     */
    public void Supermarket() {
        // Same network gate as Switchshop: with no connection the request is skipped and
        // NoNetworkActivity opens.
        if (!ActivityUtil.isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), NoNetworkActivity.class);
            startActivity(intent);
        } else {

            LogUtil.i(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" + user.getAudit());
            String audit = user.getAudit();
            // When audit is "0" or "1" no request is made. The toast appears only while the "实名判断"
            // preference reads "2", which is also the default when unset. Setting it to "1" right
            // after keeps later calls from showing the toast again.
            if ("0".equals(audit) || "1".equals(audit)) {//判断是否实名认证
                if ("2".equals(SpUtil.get("实名判断", "2"))) {

                    Toast.makeText(getActivity(), "请先通过实名认证", Toast.LENGTH_SHORT).show();
                }
                SpUtil.put("实名判断", "1");

            } else {
                new Thread(() -> {
                    HashMap<String, String> map = new HashMap<>();
                    // The request body map stays empty; every parameter goes in the URL, and the
                    // city parameter takes the value returned by ActivityUtil.getCity().
                    String url = BaseServerConfig.WDZHSJ + "&city=" +
                            ActivityUtil.getCity() +
                            "&mobile=" + user.getMobile() +
                            "&token=" + user.getToken() +
                            "&token_time=" + TokenActivityUtil.Token_time(getActivity()) +
                            "&dltoken=" + SpUtil.get("imei", "");
                    LogUtil.i(TAG, "------我的账户------" + BaseServerConfig.WDZHSJ);
                    NormalPostRequest normalPostRequest = new NormalPostRequest(url,
                            jsonObject -> {
                                // A reply that arrives after the rider has left the screen has no
                                // screen to show on or to start another from.
                                if (getActivity() == null) {
                                    return;
                                }
                                try {
                                    String code = jsonObject.getString("code");
                                    if ("10000".equals(code)) {
                                        // bean is assigned before name and photo are read. If
                                        // either key is missing, the JSONException is caught below
                                        // and message 1 is never sent, so the views keep their old
                                        // values.
                                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), HomePageBean.class);

                                        LogUtil.i(TAG, "------cll-------=" + cll);
                                        // These nested checks amount to cll equal to "0": after a
                                        // pause request, stop_service is set to "1". A null cll or
                                        // "1" leaves it unchanged.
                                        if (cll != null ){//暂停接单时标记停止服务
                                            if( !"1".equals(cll)) {
                                                if("0".equals(cll)) {
                                                    SpUtil.put("stop_service", "1");
                                                }
                                            }
                                        }
                                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("resultCode"));
                                        SpUtil.put("name", jsonObject1.getString("name"));
                                        SpUtil.put("photo", jsonObject1.getString("photo"));
                                        //通知主线程刷新页面
                                        Message message1 = new Message();
                                        message1.what = 1;
                                        mHandler.sendMessage(message1);
                                    } else if ("30000".equals(code)) {
                                        Toast.makeText(getActivity(), "您的骑手账号已在别的手机登录，请您重新登录", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                        deleteRider();
                                        SpUtil.put("isFuWuYinSi", "1");
                                        TraceServiceImpl.sShouldStopService = true;
                                        DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
                                        getActivity().finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }, volleyError -> {

                    }, map);
                    // Same timing as Switchshop: a 30-second timeout with one retry and no backoff
                    // growth.
                    normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30 * 1000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RiderApplication.getRequestQueue().add(normalPostRequest);
                }).start();
            }
        }
    }

    private void deleteRider() {
        RiderApplication.getInstance().deleteUser();
        // The database deletion runs on a new single-thread executor, off the main thread. The
        // in-memory user is cleared first, synchronously.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> AppDb.INSTANCE.getDb().userDao().deleteAll());
    }

    @Override
    public void onNavigationItemReselected() {
        // Re-tapping the selected tab re-runs the full fetch, including the audit check and its
        // one-time toast.
        Supermarket();
    }
}

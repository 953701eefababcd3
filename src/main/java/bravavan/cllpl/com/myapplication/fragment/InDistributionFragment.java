/*
 * Shows a list of InDistributionBean records from the server and reloads it when the page becomes
 * visible, on pull-to-refresh, or when a MessageEventPSZ with message "1" arrives. Every reload
 * goes through isNetworkAvailable, which sets timestamp and calls requestData; that builds a
 * signed request on a worker thread and queues it on the shared Volley queue. A successful reply
 * stores the parsed list in bean and posts message 1 to mHandler, which rebuilds the adapter on
 * the main looper. isCreate and pendingLoad handle visibility hints that arrive before the view
 * exists.
 */
package bravavan.cllpl.com.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.xdandroid.hellodaemon.DaemonEnv;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.adapter.InDistributionAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.InDistributionBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventPSZ;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LocatActivityUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.MyListView;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.Player;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

public class InDistributionFragment extends Fragment {

    private InDistributionAdapter adapter;
    /**
     * Replaced wholesale by each successful reply and read by mHandler; it stays null until the
     * first success.
     */
    private List<InDistributionBean> bean;
    private MyListView listview;
    /**
     * Set in onCreate; together with pendingLoad it lets setUserVisibleHint load at once or defer
     * the load to onCreateView.
     */
    protected boolean isCreate = false;
    protected boolean pendingLoad = false;
    /**
     * Kept across onCreateView calls so the layout, its listeners and the EventBus registration
     * are made once per fragment instance.
     */
    private View view = null;
    private String xx;
    private String yy;
    private String timestamp;
    private String signature;
    private Player player;

    public static InDistributionFragment newInstance() {
        return new InDistributionFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering only on first inflation matters: EventBus throws when the same subscriber
        // registers twice, and onDestroy unregisters just once.
        if (view == null) {
            view = inflater.inflate(R.layout.newtaskfragment, container, false);
            instantiation(view);
            EventBus.getDefault().register(this);
        }
        player = new Player();
        // The cached view may still sit in the container of an earlier creation; a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if(pendingLoad){
            System.out.println("配送中4:----------");
            isNetworkAvailable(getActivity());
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-read from SpUtil on every visibility change, as empty strings when unset, so each
        // reload uses the latest stored values.
        xx = SpUtil.get("xx", "");
        yy = SpUtil.get("yy", "");
        // Three cases: visible after onCreate loads now; visible before onCreate defers the load
        // to onCreateView through pendingLoad; hidden cancels any deferred load.
        if (isVisibleToUser && isCreate) {
            pendingLoad = false;
            System.out.println("配送中1:----------");
            isNetworkAvailable(getActivity());
        } else if (isVisibleToUser) {
            System.out.println("配送中2:----------");
            pendingLoad = true;
        } else {
            System.out.println("配送中3:----------");
            pendingLoad = false;
        }
    }

    private ImageView bgimgview;

    private void instantiation(View view) {
        listview = (MyListView) view.findViewById(R.id.listview);
        bgimgview = (ImageView) view.findViewById(R.id.bgimgview);
        // Pull-to-refresh waits one second off the main thread and then starts a reload; that
        // reload is asynchronous, so onPostExecute closes the indicator after the wait, not when
        // the new reply arrives.
        listview.setonRefreshListener(() -> new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    Thread.sleep(1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The rider may have left the screen during the wait.
                if (getActivity() != null) {
                    isNetworkAvailable(getActivity());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                listview.onRefreshComplete();
            }
        }.execute(null, null, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView because registration happens once with
        // the cached view and must last the fragment's whole life.
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventPSZ event) {
        if (event.getMessage().equals("1")) {
            isNetworkAvailable(getActivity());
        }
    }

    /**
     * Returns true only when the active network reports CONNECTED, and only then refreshes
     * timestamp and starts requestData; false means no request was started from here.
     */
    public boolean isNetworkAvailable(Context context) {

        // 获取手机所有连接管理对象
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            // 获取网络连接管理的对象
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    String str = simpleDateFormat.format(calendar.getTime());
                    datalayout(str);
                    requestData(xx, yy);
                    return true;
                }
            }
        }
        return false;
    }

    public void datalayout(String date) {
        //设置转换格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(date);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeps the first ten digits of the epoch milliseconds, which are whole seconds while
            // that value has thirteen digits: 1700000000123 gives 1700000000. A parse failure
            // leaves timestamp at its previous value.
            timestamp = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercase hex MD5 of content and also stores it in signature; any exception
     * yields an empty string and leaves signature unchanged.
     */
    public String MD5(String content) {
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            // Each char is narrowed to its low eight bits, so only characters up to U+00FF map one
            // to one; for ASCII input this equals hashing the ASCII bytes.
            char[] ctobytes = content.toCharArray();
            byte[] temp = new byte[ctobytes.length];
            for (int i = 0; i < ctobytes.length; i++) {
                temp[i] = (byte) ctobytes[i];
            }
            alga.update(temp);
            digesta = alga.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : digesta) {

            // Masking turns the signed byte into 0 to 255, and a leading zero is added for values
            // up to 0x0F so each byte gives two digits: byte 0x0A appends 0a, and the 16-byte
            // digest becomes 32 characters.
            int intValue = 0xFF & b;

            if (intValue <= 0x0F) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(intValue));
        }
        signature = sb.toString();
        return sb.toString();
    }


    private void requestData(final String xx, final String yy) {
        if (!ActivityUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(() -> {
            String mobile = SpUtil.get("mobile", "");
            // The autograph parameter is the MD5 of the stored mobile with 3 appended, so an unset
            // mobile hashes just the string 3.
            String mobileSignature = MD5(mobile + "3");
            final Map<String, String> postParam = new HashMap<>();
            // All parameters travel in the query string; postParam stays an empty map, so the POST
            // body carries none of them.
            String url = BaseServerConfig.XRWSY + "&city=" + ActivityUtil.getCity() + "&mobile=" + SpUtil.get("mobile", "") + "&xx=" + xx + "&yy=" + yy + "&type=3" + "&autograph=" + mobileSignature + "&token=" + SpUtil.get("token", "") + "&token_time=" + TokenActivityUtil.Token_time(getActivity()) + "&version=" + SpUtil.get("version", "")+ "&dltoken=" + SpUtil.get("imei", "");
            Log.e("aaa", "配送中++=" + BaseServerConfig.XRWSY);
            NormalPostRequest normalPostRequest = new NormalPostRequest(url,
                    jsonObject -> {
                        // A reply that arrives after the rider has left the screen has no screen
                        // to show on or to start another from.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // The reply's code selects the branch: 10000 is success, 60001 shows
                            // the message and calls TokenActivityUtil.TokenActivity, 70001 calls
                            // LogUtils.login, 30000 sends the user to LoginActivity, and any other
                            // code shows the server's message.
                            if ("10000".equals(jsonObject.getString("code"))) {

                                bean = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<InDistributionBean>>() {
                                }.getType());

                                LocatActivityUtil.LocatActivity(getActivity());

                                // The list update goes through mHandler so it runs on the main
                                // looper after bean has been assigned.
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                                System.gc();
                            } else if ("60001".equals(jsonObject.getString("code"))) {
                                System.out.println("配送中执行了");

                                ToastUtil.showShortToast(getActivity(), jsonObject.getString("message"));
                                TokenActivityUtil.TokenActivity(getActivity());
                                System.gc();
                            } else if ("70001".equals(jsonObject.getString("code"))) {
                                //未登录
                                LogUtils.login(getActivity());

                            } else if ("30000".equals(jsonObject.getString("code"))) {
                                Toast.makeText(getActivity(), "您的骑手账号已在别的手机登录，请您重新登录", Toast.LENGTH_LONG).show();
                                // NEW_TASK with CLEAR_TASK starts LoginActivity as the root of a
                                // fresh task and finishes every activity in the current one.
                                startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent. FLAG_ACTIVITY_NEW_TASK |Intent. FLAG_ACTIVITY_CLEAR_TASK));
                                SpUtil.put("mobile","");
                                SpUtil.put("name","");
                                SpUtil.put("isFuWuYinSi", "1");
                                TraceServiceImpl.sShouldStopService = true;
                                DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
                                System.gc();
                            } else {
                                ToastUtil.showShortToast(getActivity(), jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    },
                    volleyError -> {

                    }, postParam);
            // Volley waits up to 30 seconds per attempt with its default retry count and backoff;
            // errors reach an empty listener, so a failed request leaves the list as it was.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();

    }

    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty reply shows bgimgview and a non-empty one hides it; the adapter is
                // rebuilt from scratch either way, with the current Player.
                if (bean.size() == 0) {
                    bgimgview.setVisibility(View.VISIBLE);

                } else {
                    bgimgview.setVisibility(View.GONE);

                }
                adapter = new InDistributionAdapter(getActivity(), bean, player);
                listview.setAdapter(adapter);
            }
            super.handleMessage(msg);
        }
    };
}

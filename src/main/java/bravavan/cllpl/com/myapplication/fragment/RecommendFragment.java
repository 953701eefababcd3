/*
 * Shows a list of orders fetched from the server, using a view that is inflated once and reused.
 * The list reloads when the fragment becomes visible, on pull-to-refresh, and when a
 * MessageEventQD with message "1" arrives; a MessageEventZNYY with "1" plays a bundled voice
 * prompt instead. requestData checks the network, builds the query URL on a worker thread and
 * queues a Volley request. Its response listener branches on the reply's code field; a list reply
 * is stored in bean and handed to mHandler, which builds a new RecommendAdapter on the main
 * thread. The player field is shared with every adapter and stopped in onDestroy.
 */
package bravavan.cllpl.com.myapplication.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import bravavan.cllpl.com.myapplication.adapter.RecommendAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventQD;
import bravavan.cllpl.com.myapplication.message.event.MessageEventTC;
import bravavan.cllpl.com.myapplication.message.event.MessageEventZNYY;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LocatActivityUtil;
import bravavan.cllpl.com.myapplication.util.MyListView;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.Player;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecommendFragment extends Fragment {

    /**
     * isCreate is set in onCreate. setUserVisibleHint can arrive before that, so pendingLoad
     * records a visible hint that came too early. onCreateView then does the deferred load.
     */
    protected boolean isCreate = false;
    protected boolean pendingLoad = false;
    /**
     * Set by playVoicePrompt for each prompt, and stopped, reset and released by ReleasePlayer in
     * onDestroy.
     */
    public MediaPlayer mPlayer;
    private MyListView listview;
    private View view = null;
    private RecommendAdapter adapter;
    /**
     * Last list parsed from a reply with code "10000". The response listener writes it and
     * mHandler reads it when message 1 arrives.
     */
    private List<RecommendBean> bean;
    private ImageView bgimgview;
    /**
     * Passed to each RecommendAdapter built by mHandler. Because a fresh Player is made on every
     * onCreateView call, only adapters built after that call receive the new instance.
     */
    private Player player;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, wiring and EventBus registration happen only while view is null, so later
        // onCreateView calls reuse the same view and register once per fragment, matched by the
        // unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.recommendfragment, container, false);
            instantiation(view);
            EventBus.getDefault().register(this);
        }
        player = new Player();
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned for the new one.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        if (pendingLoad) {
            System.out.println("抢单列表4:----------");
            requestData();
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
        // The load runs here only once onCreate has happened. Earlier hints set pendingLoad
        // instead, and any hidden hint clears it.
        if (isVisibleToUser && isCreate) {
            pendingLoad = false;
            System.out.println("抢单列表1:----------");
            requestData();
        } else {
            if (isVisibleToUser) {
                System.out.println("抢单列表2:----------");
                pendingLoad = true;
            } else {
                System.out.println("抢单列表3:----------");
                pendingLoad = false;
            }
        }
    }

    /**
     * Binds the list and the empty-state image, and installs the pull-to-refresh listener that
     * reloads the list.
     */
    private void instantiation(View view) {
//下拉、上拉刷新
        listview = (MyListView) view.findViewById(R.id.listview);
        bgimgview = (ImageView) view.findViewById(R.id.bgimgview);
        // The refresh thread waits 1 s. onPostExecute then queues the request on the main thread
        // (its offline toast needs a Looper), redraws the current adapter, if any, rather than the
        // new data, and hides the refresh indicator.
        listview.setonRefreshListener(() -> new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The rider may have left the screen during the wait.
                if (getActivity() != null) {
                    requestData();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                //刷新完成,更新界面,隐藏刷新布局
                listview.onRefreshComplete();
            }
        }.execute(null, null, null));
    }


    //------------------抢单页面数据前台成功通知；
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventQD event) {
        // Any other message value is ignored.
        if ("1".equals(event.getMessage())) {
            Log.e("aaa", "-----------回调抢单 MessageEventQD----------");
            requestData();
        }
    }

    //-------------智能语音播报回调--------
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventZNYY event) {
        if ("1".equals(event.getMessage())) {
            playVoicePrompt();
        }
    }

    @Override
    public void onDestroy() {
        // Both players are stopped before the fragment unregisters from EventBus, so no event can
        // start a new prompt once teardown begins.
        if (player != null) {
            player.stop();
        }
        ReleasePlayer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Clearing mPlayer after release makes a second call a no-op.
     */
    private void ReleasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void requestData() {

        // The network check and the offline toast run on the calling thread, and the method
        // returns before any request is built.
        if (!ActivityUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();

            return;
        }

        new Thread(() -> {
            Map<String, String> map = new HashMap<>();
            // Each value is read from SpUtil with an empty-string default and appended to QDLB as
            // a query parameter; getActivity is used here, off the main thread, for the token
            // time.
            String url = BaseServerConfig.QDLB + "&mobile=" + SpUtil.get("mobile", "") + "&version=" + SpUtil.get("version", "") + "&city=" + ActivityUtil.getCity() + "&token=" + SpUtil.get("token", "") + "&token_time=" + TokenActivityUtil.Token_time(getActivity()) + "&dltoken=" + SpUtil.get("imei", "");
            System.out.println("抢单列表数据----------:" + url);
            // The map is empty, so the body carries no form fields and all data travels in the
            // URL.
            NormalPostRequest request = new NormalPostRequest(url, response -> {
                // A reply that arrives after the rider has left the screen has no screen to show
                // on or to start another from.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Branches on the reply's code: "10000" shows the list, "60001" shows the
                    // server message and calls TokenActivity, "70001" posts MessageEventTC("1"),
                    // "30000" sends the rider to login, and any other code shows the empty-state
                    // image.
                    if ("10000".equals(response.getString("code"))) {
                        bgimgview.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The list view is made visible before the adapter exists; the new data
                        // only appears once mHandler handles message 1.
                        bean = JsonUtil.parseJsonToList(response.getString("resultCode"),
                                new TypeToken<List<RecommendBean>>() {
                                }.getType());
                        LocatActivityUtil.LocatActivity(getActivity());
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        System.gc();
                    } else if ("60001".equals(response.getString("code"))) {
                        ToastUtil.showShortToast(getActivity(), response.getString("message"));
                        TokenActivityUtil.TokenActivity(getActivity());
                        System.gc();
                    } else if ("70001".equals(response.getString("code"))) {
                        System.gc();
                        MessageEventTC event = new MessageEventTC("1");
                        EventBus.getDefault().post(event);
                    } else if("30000".equals(response.getString("code"))){
                        // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task
                        // and removes the existing activities. Afterwards the stored mobile and
                        // name are cleared, isFuWuYinSi is set to "1", and TraceServiceImpl is
                        // started with its stop flag set.
                        Toast.makeText(getActivity(), "您的骑手账号已在别的手机登录，请您重新登录", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        SpUtil.put("mobile", "");
                        SpUtil.put("name", "");
                        SpUtil.put("isFuWuYinSi", "1");
                        TraceServiceImpl.sShouldStopService = true;
                        DaemonEnv.startServiceMayBind(TraceServiceImpl.class);
                        System.gc();
                    }else {
                        bgimgview.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }, map);
            // 30000 ms timeout with the default retry count. A backoff multiplier of 1.0 doubles
            // the timeout, so the retry waits 60 s.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(request);
        }).start();
    }

    /**
     * Bound to the main looper so that view changes made here happen on the UI thread, whichever
     * thread sends the message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty list shows the background image, but an adapter is still built, so the
                // list is replaced by an empty one.
                if (bean.size() <= 0) {
                    bgimgview.setVisibility(View.VISIBLE);
                } else {
                    bgimgview.setVisibility(View.GONE);
                }
                System.out.println("抢单列表数据----------:bean2" + bean.toString());
                // A new adapter is built for each load instead of updating the old one; the
                // refresh listener's notifyDataSetChanged acts on whichever adapter is current.
                adapter = new RecommendAdapter(getActivity(), bean, player);
                listview.setAdapter(adapter);
            }

            super.handleMessage(msg);
        }
    };

    private void playVoicePrompt() {
        Log.e("aaa", "=====推荐单======22222222222222222222");
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.zntxjjewm);
        mPlayer = MediaPlayer.create(getContext(), uri);
        mPlayer.start();
    }
}

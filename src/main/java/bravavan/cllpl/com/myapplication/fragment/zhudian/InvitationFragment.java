/*
 * Lists invited MarketInfo entries for the stored city and mobile, requested with status=3. The
 * view is inflated once, and the fragment subscribes to MessageEventMaeket so that an invitation
 * event with state "3" refetches the list. Data also loads from init, from every onResume, and on
 * pull-to-refresh. The OkHttp callback stores the parsed list and signals handler with what 3 for
 * data, 2 for a server message, and 1 for failure. handler then builds a new adapter with the
 * third argument 3 or shows a toast.
 */
package bravavan.cllpl.com.myapplication.fragment.zhudian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.HasBeenStationedAdapter;
import bravavan.cllpl.com.myapplication.bean.MarketInfo;
import bravavan.cllpl.com.myapplication.message.event.MessageEventMaeket;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.NetConnectUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

//邀约店铺

public class InvitationFragment extends Fragment {

    private View view;
    private XRecyclerView xRecyclerView;
    private List<MarketInfo> marketInfos;
    private HasBeenStationedAdapter adapter;
    private LinearLayoutManager layoutManager;

    public static InvitationFragment newInstance() {
        return new InvitationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_has_been_stationed, container, false);
            init();
        }
        // onCreateView runs again each time the view is re-attached, so the registration check
        // makes the fragment register only once; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cached view is detached from any previous container, since a View can have only one
        // parent.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    /**
     * Sets up the recycler and its refresh listener, installs an empty adapter, then issues the
     * first request. onResume issues a second one on the first display.
     */
    private void init() {
        xRecyclerView = view.findViewById(R.id.xRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(22);
        xRecyclerView.setArrowImageView(R.mipmap.pullup_icon_big);
        //设置下拉刷新是否可用
        xRecyclerView.setPullRefreshEnabled(true);
        //设置上拉加载是否可用
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //这里是更新数据
                requestData();//加载数据
                // The indicator is reset right after enqueuing, not when the reply arrives.
                xRecyclerView.refreshComplete();//刷新重置
            }

            @Override
            public void onLoadMore() {

            }
        });
        // An empty list gives the recycler an adapter before any data exists.
        marketInfos = new ArrayList<>();
        adapter = new HasBeenStationedAdapter(getContext(), marketInfos, 3);
        xRecyclerView.setAdapter(adapter);
        requestData();
        xRecyclerView.refreshComplete();
    }


    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so the call is skipped if registration never happened.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    //-------------邀约成功消息回调
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventMaeket messageEventMaeket) {
        // Other states are ignored; state "3" refetches the list.
        if ("3".equals(messageEventMaeket.getState())) {
            requestData();
        }

    }

    private void requestData() {
        String url = BaseServerConfig.YYDPLB + "&city=" + SpUtil.get("city", "") + "&mobile=" + SpUtil.get("mobile", "") + "&status=3";
        Log.e("aaa", "-----邀约店铺-----" + url);
        // When this check fails the method returns without any toast; only the second check shows
        // the offline message.
        if (!NetConnectUtils.isNetConnect(getActivity())) {
            return;
        }

        if (!ActivityUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();

            return;
        }
        // A new client is built for every request, and enqueue returns at once, leaving the work
        // to OkHttp's background thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obtainMessage sets handler as the target, so sendMessage delivers the message on
                // the main looper.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        // marketInfos is replaced from the background thread and read by handler
                        // when what 3 arrives.
                        marketInfos = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<MarketInfo>>() {
                        }.getType());
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Maps what 1 to the failure toast, 2 to the server's message, and 3 to a new adapter; these
     * numbers differ from the ones used in HasBeenStationedFragment.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败！");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    // Each load replaces the adapter instead of updating it, passing the list the
                    // callback just stored.
                    adapter = new HasBeenStationedAdapter(getActivity(), marketInfos, 3);
                    xRecyclerView.setAdapter(adapter);
                    break;
            }
        }
    };
}

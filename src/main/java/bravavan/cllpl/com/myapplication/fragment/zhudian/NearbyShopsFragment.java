/*
 * Shows a pull-to-refresh list of MarketInfo entries fetched from the server for the city and
 * mobile saved in SpUtil. The view is inflated and set up once, then cached and reused when the
 * fragment's view is created again. requestData sends an OkHttp GET and receives the result on a
 * worker thread. The callback hands it to a main-thread Handler through message codes, and the
 * Handler either shows a toast or swaps in a new adapter. Reloads happen at setup, on pull-down,
 * on every onResume, and on a MessageEventMaeket event whose state is "2".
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

/**
 * 功能：附近店铺
 */

public class NearbyShopsFragment extends Fragment {
    private XRecyclerView xRecyclerView;
    /**
     * The response callback replaces this reference on the OkHttp thread, and the main-thread
     * handler reads it when it builds the next adapter; the first adapter gets an empty list.
     */
    private List<MarketInfo> marketInfos;
    private HasBeenStationedAdapter adapter;
    /**
     * Cached for the fragment's lifetime, so the layout and list survive when onCreateView runs
     * again.
     */
    private View view;
    private LinearLayoutManager layoutManager;

    public static NearbyShopsFragment newInstance() {
        return new NearbyShopsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and init happen only on the first call; later calls return the same view
        // object.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_has_been_stationed, container, false);
            init();
        }
        // onCreateView can run several times for one instance, so the check keeps this fragment
        // registered just once.
        if (!EventBus.getDefault().isRegistered(this)) {// 加上判断
            EventBus.getDefault().register(this);
        }
        // A cached view may still sit in the previous container, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        xRecyclerView = view.findViewById(R.id.xRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        xRecyclerView.setLayoutManager(layoutManager);
        //设置刷新样式
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(22);
        xRecyclerView.setArrowImageView(R.mipmap.pullup_icon_big);//设置下拉刷新箭头
        xRecyclerView.setPullRefreshEnabled(true);//启用下拉刷新功能
        // Only pull-to-refresh is active; onLoadMore below stays empty because load-more is
        // switched off here.
        xRecyclerView.setLoadingMoreEnabled(false);//禁用加载更多功能

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // requestData only enqueues the request, so the next line hides the refresh header
                // before any response arrives.
                requestData();
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
            }
        });
        marketInfos = new ArrayList<>();
        adapter = new HasBeenStationedAdapter(getContext(), marketInfos, 2);
        xRecyclerView.setAdapter(adapter);
        // onResume also calls requestData, so the first display of the fragment can send two
        // requests.
        requestData();
        xRecyclerView.refreshComplete();
    }

    /**
     * Only events whose state is exactly "2" trigger a reload; all other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void getmessage(MessageEventMaeket messageEvent) {
        if ("2".equals(messageEvent.getState())) {
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    public void onDestroy() {
        // Unregistering happens in onDestroy, not when the view is torn down, which matches the
        // cached view that outlives view destruction.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this) == true) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestData() {
        // If a key is missing from SpUtil, it falls back to "", so the parameter is sent empty,
        // e.g. "&city=&mobile=".
        String url = BaseServerConfig.FJSJLB + "&city=" + SpUtil.get("city", "") + "&mobile=" + SpUtil.get("mobile", "");
        Log.e("aaa", "-----附近店铺-----" + url);
        // If the first check fails, nothing is sent and no toast appears; if it passes but the
        // second fails, a toast is shown and the request is skipped.
        if (NetConnectUtils.isNetConnect(getActivity())) {
            if (!ActivityUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            // OkHttp runs the callbacks on a worker thread, so all UI work is passed to the
            // main-looper handler through message codes.
            call.enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // "10000" is the success code; the list is parsed with Gson from the
                        // "resultCode" field, and code 3 tells the handler to rebuild the adapter.
                        if ("10000".equals(code)) {
                            marketInfos = JsonUtil.parseJsonToList(object.getString("resultCode"), new TypeToken<List<MarketInfo>>() {
                            }.getType());
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            handler.sendMessage(message);
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            message.obj = object.getString("message");
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        Log.e("aaa", "-----附近店铺 Exception------" + e.getMessage());
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            });
        }

    }

    /**
     * Bound to the main looper, so the switch runs on the UI thread; 1 shows the
     * connection-failure toast, 2 shows the server text, 3 shows the new data, and other codes do
     * nothing.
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
                    // A new adapter is built instead of notifying the old one, because marketInfos
                    // now points to a new list that the old adapter does not hold.
                    adapter = new HasBeenStationedAdapter(getActivity(), marketInfos, 2);
                    xRecyclerView.setAdapter(adapter);
                    break;
            }
        }
    };
}

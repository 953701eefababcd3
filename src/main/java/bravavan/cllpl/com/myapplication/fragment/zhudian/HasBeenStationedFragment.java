/*
 * Lists the MarketInfo entries for the stored city and mobile, requested with status=1 and
 * requester=3. The view is inflated once. Data loads from init, from every onResume, and on
 * pull-to-refresh. The OkHttp callback runs off the main thread: it stores the parsed list in
 * marketInfos and signals mHandler with what 1 for data, 2 for a server message, and 3 for a
 * network or parse failure. mHandler then builds a new adapter or shows a toast.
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

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.HasBeenStationedAdapter;
import bravavan.cllpl.com.myapplication.bean.MarketInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

//已入驻店铺

public class HasBeenStationedFragment extends Fragment {

    private View view = null;
    private XRecyclerView xRecyclerView;
    private HasBeenStationedAdapter adapter;

    /**
     * The callback replaces this list with each parsed reply, and mHandler passes it to a new
     * adapter.
     */
    private List<MarketInfo> marketInfos;
    private LinearLayoutManager layoutManager;

    public static HasBeenStationedFragment newInstance() {
        return new HasBeenStationedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init also sends the first request, so the first display makes two requests: one from
        // init and one from onResume.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_has_been_stationed, container, false);
            init();
        }

        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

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
        marketInfos = new ArrayList<>();
        // Starts with an empty list so the recycler has an adapter before the first reply arrives.
        adapter = new HasBeenStationedAdapter(getActivity(), marketInfos, 1);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //这里是更新数据
                requestData();//加载数据
                // enqueue returns at once, so the refresh indicator hides before the reply comes
                // in.
                xRecyclerView.refreshComplete();//刷新重置
            }

            @Override
            public void onLoadMore() {

            }
        });
        requestData();
        xRecyclerView.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //获取已入驻店铺数据
    private void requestData() {
        // status and requester are fixed values; city and mobile come from SpUtil with an
        // empty-string default.
        String url = BaseServerConfig.YRZDP + "&city=" + SpUtil.get("city", "") + "&mobile=" + SpUtil.get("mobile", "") + "&status=1&requester=3";
        Log.e("aaa", "-------获取已入驻店铺数据-------" + url);
        // Two separate checks: either one failing shows its own offline toast and stops the
        // request.
        if (!NetConnectUtils.isNetConnect(getActivity())) {
            ToastUtil.showShort("当前网络不可用");
            return;
        }

        if (!ActivityUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so all UI work goes through
        // mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string once, and that string is parsed as JSON.
                String jsonStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Only the code "10000" replaces marketInfos. Any other code forwards the
                    // server's message text as what 2.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        marketInfos = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<MarketInfo>>() {
                        }.getType());
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = Message.obtain();
                    message.what = 3;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main looper so the adapter swap and the toasts happen on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The old adapter is replaced rather than updated, using the list the callback
                    // just stored.
                    adapter = new HasBeenStationedAdapter(getActivity(), marketInfos, 1);
                    xRecyclerView.setAdapter(adapter);
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    ToastUtil.showShort("网络连接失败");
                    break;
            }
        }
    };
}

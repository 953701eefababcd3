/*
 * Reports a push-related event to the collection endpoint with an asynchronous HTTP GET.
 * requestTuiSong first checks connectivity twice: it opens NoNetworkActivity when there is no
 * connection and shows a toast when the network is unavailable. It then builds the query from the
 * saved mobile, name, version and city plus the action and details.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.activity.NoNetworkActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送信息采集方法
 *
 */
public class TuiSongCaiJiUtils {
    /**
     * @param context 上下文
     * @param action 接口名字
     * @param details 接口返回信息
     */
    public static void requestTuiSong(Context context, final String action, String details){
        //判断网络//
        if (!NetConnectUtils.isNetConnect(context)){
            // Returns right after launching the activity, so nothing is sent while offline.
            Intent intent = new Intent(context, NoNetworkActivity.class);
            context.startActivity(intent);
            return;
        }
        try{
            //先判断网络是否好用//
            if(!ActivityUtil.isNetworkAvailable(context)){
                Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            // Missing preferences default to empty strings, so each parameter name is still sent.
            // Only action is URL-encoded; details, and the saved name in parentheses after the
            // mobile, go in as given.
            String mobile = SpUtil.get("mobile","");
            //获取当前详细信息//
            String url =BaseServerConfig.CJTSXX+"&mobile="+mobile+"("+SpUtil.get("name","")+")&version="+ SpUtil.get("version","")+"&city="+SpUtil.get("city","")+"&action="+URLEncoder.encode(action, "utf-8")+"&details="+details;
            //OkHttp请求//
            OkHttpClient okHttpClient = new OkHttpClient();
            //获取一个请求//
            Request.Builder builder = new Request.Builder();
            // A new OkHttpClient is built on each call. enqueue runs the request off the calling
            // thread, and failures are ignored.
            Request request = builder.url(url).build();
            //执行请求//
            Call call = okHttpClient.newCall(request);
            //发送异步请求//
            call.enqueue(new Callback() {
            //请求失败时不做处理//
            @Override
            public void onFailure(Call call, IOException e) {

            }
        //处理反馈接收//
        @Override
        public void onResponse(Call call, Response response) throws IOException {
           // The body is parsed and its code read. Parse errors are only printed, and nothing is
           // passed back to the caller.
           String result = response.body().string();
            JSONObject resultStatus = null;
            try {
            resultStatus = new JSONObject(result);
            resultStatus.getString("code");
        } catch (JSONException e) {
        e.printStackTrace();
        }
        }
        });

        } catch (UnsupportedEncodingException e) {
        // Reached only if URLEncoder rejects "utf-8" as an encoding.
        e.printStackTrace();
        }
        }
}

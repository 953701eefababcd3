/*
 * OPPO data-message service that ignores delivered messages, since processMessage is empty, and
 * offers setpushtoken to upload the saved OPPO token. The upload reads the token stored under
 * "oppotoken", adds rider and device details and sends one asynchronous GET to the RENEW endpoint.
 */
package bravavan.cllpl.com.myapplication.receiver;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * QOppoMessageService for org.android.agoo【拉起】
 *
 */
public class QOppoMessageService extends DataMessageCallbackService {

    private static final String TAG = "QOppoMessageService";

    /**
     * 此方法用来接收透传消息，是否在通知栏展示通知，由服务端控制
     * <p>
     * 注意：请不要在此方法中做UI操作，并且处理数据尽量采取异步操作
     *
     * @param context
     * @param message
     */
    @Override
    public void processMessage(Context context, DataMessage message) {
    }


    /**
     * Does nothing when no rider is logged in or the saved "oppotoken" is empty. A null argument
     * falls back to the saved token; a non-null one is sent as given, even if it differs from the
     * saved one.
     */
    public static void setpushtoken(String pushtoken) {
        User user_2 = RiderApplication.getInstance().getUser_2();
        if(user_2 != null){
            if("".equals(SpUtil.get("oppotoken",""))){
                return;
            }
            if(pushtoken == null){
                pushtoken = SpUtil.get("oppotoken","");
            }
            String url = null;
            try {
                // UTF-8 is always supported, so url is set before the request is built.
                url = BaseServerConfig.RENEW+"&token="+ URLEncoder.encode(pushtoken,"utf-8")+"&riderId="+user_2.getId()+"&model="+ Build.MANUFACTURER+"&city="+user_2.getCity()+"&mobile="+user_2.getMobile()+"&mobileType="+LoginUtil.getModel()+"&manufacture="+ LoginUtil.getManufacturer();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //设备信息更新接口
            LogUtil.i(TAG, "----设备信息更新接口-----"+url);
            // Each call builds a new OkHttpClient and enqueues one asynchronous request.
            // onResponse logs for any HTTP status, so a rejected upload is logged like an accepted
            // one; only transport failures reach onFailure.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.i(TAG, "oppo Token存入");
                }
            });

        }
    }

}

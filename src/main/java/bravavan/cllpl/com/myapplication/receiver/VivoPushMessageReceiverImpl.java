/*
 * Vivo push receiver that keeps the SDK base callbacks unchanged and adds setpushtoken. That
 * method uploads the saved Vivo token, with rider and device details, to the RENEW endpoint in one
 * asynchronous GET.
 */
package bravavan.cllpl.com.myapplication.receiver;

import android.os.Build;

import com.solderex.database.entity.User;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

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

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {


        /**
         * Returns without a request when no rider is logged in or the saved "vivotoken" is empty.
         * A null argument is replaced by the saved token; a non-null one is sent as given.
         */
        public static void setpushtoken(String pushtoken) {
        User user_2 = RiderApplication.getInstance().getUser_2();
        if(user_2 != null){
            if("".equals(SpUtil.get("vivotoken",""))){
                return;
            }
            if(pushtoken == null){
                pushtoken = SpUtil.get("vivotoken","");
            }
            String url = null;
            try {
                // Only the token is URL-encoded; UTF-8 is a standard charset, so url is set before
                // the request is built.
                url = BaseServerConfig.RENEW+"&token="+ URLEncoder.encode(pushtoken,"utf-8")+"&riderId="+user_2.getId()+"&model="+ Build.MANUFACTURER+"&city="+user_2.getCity()+"&mobile="+user_2.getMobile()+"&mobileType="+LoginUtil.getModel()+"&manufacture="+ LoginUtil.getManufacturer();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //设备信息更新接口
            LogUtil.i("PushMessageReceiver", "----设备信息更新接口-----"+url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            // onResponse logs for any HTTP status, so a rejected upload is logged the same as an
            // accepted one; only transport failures reach onFailure.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.i("PushMessageReceiver", "Vivo Token存入");
                }
            });

        }
    }
}

/*
 * Xiaomi push receiver that keeps the server's copy of the device token current and hands arriving
 * notifications to PushNotificationType. On registration it saves the reg id under "xiaomitoken",
 * uploads it through setpushtoken and sets the logged-in rider's id as alias. When a notification
 * arrives, it passes the extras to pushMessage with "小米" as manufacturer. The other callbacks copy
 * message content or command results into instance fields.
 */
package bravavan.cllpl.com.myapplication.receiver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solderex.database.entity.User;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.helper.PushNotificationType;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "MiMessageReceiver";

    private final long mResultCode = -1L;
    private String mAlias;
    private String mTopic;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mCommand;
    private String mReason;
    private String mRegId;


    /**
     * Sends the device token to the RENEW endpoint with rider, city, mobile and device details. It
     * does nothing unless a rider is logged in and a saved "xiaomitoken" is non-empty. A null
     * argument falls back to the saved token; a non-null one is sent as given, even if it differs
     * from the saved one.
     */
    public static void setpushtoken(String pushtoken) {
        User user_2 = RiderApplication.getInstance().getUser_2();
        if(user_2 != null){
            if("".equals(SpUtil.get("xiaomitoken",""))){
                return;
            }
            if(pushtoken == null){
                pushtoken = SpUtil.get("xiaomitoken","");
            }
            String url = null;
            try {
                // Only the token is URL-encoded; UTF-8 is a standard charset, so url is set before
                // the request is built.
                url = BaseServerConfig.RENEW+"&token="+ URLEncoder.encode(pushtoken,"utf-8")+"&riderId="+user_2.getId()+"&model="+ Build.MANUFACTURER+"&city="+user_2.getCity()+"&mobile="+user_2.getMobile()+"&mobileType="+LoginUtil.getModel()+"&manufacture="+ LoginUtil.getManufacturer();
                Log.e("token",url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //设备信息更新接口
            LogUtil.i(TAG, "----设备信息更新接口-----"+url);
            // Each call builds a new OkHttpClient and enqueues one asynchronous request.
            // onResponse logs for any HTTP status, since only transport failures reach onFailure.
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
                    LogUtil.i(TAG, "token存入");
                }
            });

        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only the first non-empty value among topic, alias and user account is recorded; the
        // else-if chain leaves the other two fields unchanged. The two callbacks below follow the
        // same pattern.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    //通知点击
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.e("小米","通知");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    //通知到达，转交推送入库
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e("小米","通知2");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // Extras are read under the keys orderId, soundType, super_Rider, orderType and timer.
        // pushMessage then applies the login check, the ten-minute timeout and storage.
        PushNotificationType.pushMessage(context, StringUtil.getStringExtra(message.getExtra(), "orderId"), StringUtil.getStringExtra(message.getExtra(), "soundType"), StringUtil.getStringExtra(message.getExtra(), "super_Rider"),"小米",StringUtil.getStringExtra(message.getExtra(), "orderType"),StringUtil.getStringExtra(message.getExtra(), "timer") );
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read without risk of an exception: a missing or short list leaves cmdArg1
        // or cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each command updates its field only when the result code is 0; other codes and unlisted
        // commands change nothing. For example, accept-time with code 0 stores both arguments as
        // the start and end times.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    //注册
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.e("小米","注册");
        User user_2 = RiderApplication.getInstance().getUser_2();
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Saved before setpushtoken runs, because that method returns early while the stored
        // "xiaomitoken" is empty. An empty reg id therefore stops the upload there.
        SpUtil.put("xiaomitoken",MiPushClient.getRegId(context));
        setpushtoken(MiPushClient.getRegId(context));
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // The alias is the rider id and is set only when a rider is logged in.
        if(user_2!=null){
            MiPushClient.setAlias(context,user_2.getId(),null);
        }
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}

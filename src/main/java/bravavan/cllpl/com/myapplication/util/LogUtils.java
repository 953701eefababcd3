/*
 * Logs the saved user back in in the background and hands the outcome to the main thread. login
 * builds the login URL from the saved mobile, version, city and device token, and posts the MD5 of
 * the saved password. On success it stores the returned profile and token through SpUtil. A
 * network failure is retried once. A second failure or an unparsable reply posts message 2, which
 * shows a toast. A code other than 10000 posts message 1, which opens LoginActivity and finishes
 * the calling activity.
 */
package bravavan.cllpl.com.myapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    public static  Context mContext;
    private static final String TAG = "LogUtils";
    public static int loginRetryCount=0;
    public static int  pddl=0;
    public static String url;
    /**
     * Bound to the main looper so that OkHttp callbacks, which run on OkHttp's threads, can start
     * activities and show toasts on the UI thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
                case 1:
                    // pddl is incremented only after a redirect completes and is never reset here,
                    // so later code-1 messages do nothing.
                    if (pddl==0) {
                        try {
                            // The cast below requires mContext to be an Activity; if it is not,
                            // the exception is caught after LoginActivity has started, and pddl
                            // stays 0.
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            ((Activity) mContext).finish();
                            pddl++;
                        } catch (Exception e) {

                        }

                    }
                    break;
                case 2:
                    ToastUtil.showShort("服务器连接失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 登录获取用户信息
     */
    public static void login(Context context) {


        // Kept statically so the handler can use it later; each login call replaces it.
        mContext = context;
        // Request setup runs on a new thread and enqueue hands the call to OkHttp's dispatcher, so
        // login returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                  // Values are concatenated into the URL as stored, with the value saved under the
                  // imei key sent as dltoken.
                  url = BaseServerConfig.MMDL
                            + "&mobile="
                            + SpUtil.get(ConstantUtil.Mobile, "")
                            + "&version="
                            + SpUtil.get(ConstantUtil.BANBEN, "")
                            + "&city="
                            + ActivityUtil.getCity()
                            + "&dltoken="
                            + SpUtil.get(ConstantUtil.IMEICLL, "");
                  OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).post(new FormBody.Builder()
                            .add("password", MD5(SpUtil.get(ConstantUtil.PASSWD, ""))).build()).build();
                    client.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            loginRetryCount++;
                            // The counter is reset to 0 only in onResponse. After two failures in
                            // a row, later login calls therefore get no retry until some reply
                            // arrives.
                            if(loginRetryCount<2) {
                                url = BaseServerConfig.MMDL
                                        + "&mobile="
                                        + SpUtil.get(ConstantUtil.Mobile, "")
                                        + "&version="
                                        + SpUtil.get(ConstantUtil.BANBEN, "")
                                        + "&city="
                                        + ActivityUtil.getCity()
                                        + "&dltoken="
                                        + SpUtil.get(ConstantUtil.IMEICLL, "");
                                // The retry rebuilds the URL and form from current SpUtil values
                                // and reuses this same callback, so its failure increments the
                                // same counter.
                                client.newCall(new Request.Builder().url(url).post(new FormBody.Builder()
                                        .add("password", MD5(SpUtil.get(ConstantUtil.PASSWD, ""))).build()).build()).enqueue(this);
                            }else{
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                            // The token is cleared on every failure, including the one that
                            // triggers a retry.
                            SpUtil.put(ConstantUtil.TOKEN, "");

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                loginRetryCount=0;
                                // OkHttp's string() reads and closes the body, so it can be
                                // consumed only once.
                                String body = response.body().string();
                                JSONObject json1 = new JSONObject(body);
                                String code = json1.getString("code");
                                // Success is code "10000"; resultCode is read as text and parsed
                                // again as a nested object holding the user fields.
                                if ("10000".equals(code)) {
                                    JSONObject json2 = new JSONObject(json1
                                            .getString("resultCode"));

                                    // 获取信息保存到本地
                                    SpUtil.put(ConstantUtil.Mobile, json2.getString("mobile"));
                                    SpUtil.put(ConstantUtil.AUDIT, json2.getString("audit"));// 身份认证
                                    SpUtil.put(ConstantUtil.QSID, json2.getString("id"));// 用户id
                                    SpUtil.put(ConstantUtil.CITY, json2.getString("city"));
                                    SpUtil.put(ConstantUtil.TOKEN, json2.getString("token"));
                                    SpUtil.put(ConstantUtil.TOKEN_TIME, json2.getString("token_time"));

                                } else {
                                    SpUtil.put(ConstantUtil.TOKEN, "");
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);

                                }

                            } catch (JSONException e) {
                                // Malformed JSON or a missing field is handled like a connection
                                // failure: toast and cleared token.
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                                SpUtil.put(ConstantUtil.TOKEN, "");

                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches errors while building the request, such as Request.Builder rejecting
                    // an invalid URL; these are only logged.
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }).start();
    }
    /**
     * Returns the lowercase 32-character hex MD5 of s, or an empty string if the MD5 algorithm is
     * unavailable.
     */
    public static String MD5(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is narrowed to its low 8 bits, so ASCII text hashes the same as its UTF-8
        // bytes but characters outside that range, such as Chinese ones, do not.
        char[] chars = s.toCharArray();
        byte[] byteArray = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            byteArray[i] = (byte) chars[i];
        }
        byte[] md5Bytes = digest.digest(byteArray);
        StringBuilder hexValue = new StringBuilder();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Pads bytes below 16 so each byte gives two hex characters, so 0x0a becomes "0a"
            // rather than "a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}

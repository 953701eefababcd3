/*
 * Refreshes the rider's login token. TokenActivity signs a request with an MD5 of the mobile
 * number plus the current epoch seconds. It posts the stored user's mobile, token, token time and
 * city, plus the saved version, to the token endpoint through the application request queue. On
 * success it writes the new token and token_time into SpUtil preferences. Token_time supplies the
 * seconds, and Token_timejm builds the lowercase hex signature.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.application.RiderApplication;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得token的方法
 *
 */
public class TokenActivityUtil {
    public static void TokenActivity(final Context context){
        try{
                // Any exception while building the request, such as one from a null user, is
                // swallowed and no request is sent.
                final User user = RiderApplication.getInstance().getUser_2();
                Map<String, String> signParams = new HashMap<>(8);
                signParams.put("mobile", user.getMobile());
                signParams.put("token", user.getToken());
                signParams.put("token_time", user.getTokenTime());
                //添加签名信息//
                signParams.put("autograph", Token_timejm( context,user.getMobile()));
                signParams.put("version", SpUtil.get("version",""));
                //获得城市//
                signParams.put("city", user.getCity());
                String tokenUrl = ActivityUtil.getServiceUrl() + BaseServerConfig.HQTOKEN;
                NormalPostRequest normalPostRequest = new NormalPostRequest(tokenUrl,
                        response -> {
            try {
            //判断，如果10000，则去获取token信息//
            if("10000".equals(response.getString("code"))){
                // Only code "10000" counts as success. resultCode arrives as a JSON string and has
                // to be parsed a second time.
                JSONObject resultCode =new JSONObject(response.getString("resultCode"));
                //把token存入SharedPreferences//
                SpUtil.put("token", resultCode.getString("token"));
                SpUtil.put("token_time", resultCode.getString("token_time"));
                System.out.println("执行了是否获得token");
            }else{
                // Other codes show the server's message. A missing code or message falls into the
                // catch and shows the generic failure text.
                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
           Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
           }
           }, error -> Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show(), signParams);
           RequestQueue requestQueue = RiderApplication.getRequestQueue();
           requestQueue.add(normalPostRequest);

    }catch (Exception ignored){

    }
    }
    //token获取当前时间//
    public static String Token_time(Context context){
        //获取当前秒数//
        long s=System.currentTimeMillis()/1000;
        // Whole seconds since the epoch, truncated, e.g. 5999 ms gives "5".
        return String.valueOf(s);
    }
    //token时间md5加密//
    public static String Token_timejm(Context context,String phone){
        //签名=md5(mobile+token_time)
        String signSource = phone+Token_time(context);
        MessageDigest md5;
        char[] ch;
        byte[] byte0;
        try {
            md5 = MessageDigest.getInstance("MD5");
            ch = signSource.toCharArray();
            byte0 = new byte[ch.length];
            for (int i = 0; i < ch.length; i++) {
                // Each char is cut to its low 8 bits, so ASCII digits map to one byte each while
                // other characters lose their upper bits.
                byte0[i] = (byte) ch[i];
            }
            byte[] md5Bytes = md5.digest(byte0);
            StringBuilder hexValue = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                int val = (md5Byte) & 0xff;
                // Pads each byte to two hex digits, e.g. 0x05 gives "05" and byte -1 becomes 255,
                // "ff", so the 16-byte digest always yields 32 characters.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty signature is returned only when MD5 cannot be obtained.
        return "";
    }
}

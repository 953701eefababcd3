/*
 * Sends a one-shot GET to the BaseServerConfig.XHTCZ endpoint that reports an action, an item and
 * a user id together with app version, a seconds timestamp, device model and maker, SpUtil-stored
 * location and push tokens, and the vivo push id. requestDataCZ refreshes the shared static fields
 * first, then builds the query and queues it on the application's Volley queue. The reply is only
 * read for "code" and errors are dropped, so callers get no result.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vivo.push.PushClient;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.application.RiderApplication;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class Valueutil {
    private static final String TAG = "Valueutil";
    private static String banben;
    private static String imei;
    private static String sjc;
    private static String Model;
    private static String manufacturer;

    /**
     * On NameNotFoundException banben keeps its previous value, which is null before the first
     * success.
     */
    public static void getAPPVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            banben = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time in GMT+8 and parses it back through datalayout, so sjc ends up as
     * the current time cut to whole seconds.
     */
    public static void getSjc() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String timer = sdf.format(calendar.getTime());
        datalayout(timer);
        manufacturer = Build.MANUFACTURER;//获取手机厂商
        Model = Build.MODEL;//手机型号
    }

    /**
     * Example: a 13-digit millisecond value 1234567890123 gives "1234567890"; the cut assumes 13
     * digits.
     */
    public static void datalayout(String date) {   //将时间字符串转换成10位秒级时间戳
        String p = "yyyy年MM月dd日HH时mm分ss秒";
        SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date d1 = f.parse(date);
            long sjc1 = d1.getTime();
            sjc = String.valueOf(sjc1).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void requestDataCZ(Context context, String cz, String flag, String uid) {//请求数据
        getAPPVersion(context);
        getSjc();
        StringBuilder url = new StringBuilder();
        try {
            // Device id and vivo push id are fetched fresh on every call, unlike the SpUtil
            // tokens.
            imei = DeviceIdUtil.getDeviceId(context.getApplicationContext());
            String mRegId = PushClient.getInstance(context).getRegId();
            // Only the model is URL-encoded; all other values, including SpUtil strings, are
            // appended as they are.
            url.append(BaseServerConfig.XHTCZ).append("&city=").append(SpUtil.get("city", ""))
                    .append("&version=").append(banben)
                    .append("&xx=").append(SpUtil.get("xx", ""))
                    .append("&yy=").append(SpUtil.get("yy", ""))
                    .append("&dev_type=").append("Android")
                    .append("&mobile_type=").append(URLEncoder.encode(Model, "utf-8"))
                    .append("&manufacture=").append(manufacturer)
                    .append("&huawei_token=").append(SpUtil.get("HUAWEI_TOKEN", ""))
                    .append("&regid=").append(SpUtil.get("REGID", ""))
                    .append("&oppo_regId=").append(SpUtil.get("oppo_regId", ""))
                    .append("&vivo_regId=").append(mRegId)
                    .append("&action=").append(cz)
                    .append("&time=").append(sjc)
                    .append("&itemID=").append(flag)
                    .append("&uid=").append(uid)
                    .append("&apptype=").append(3);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building leaves url null, which the log then shows as null.
            url = null;
        }
        LogUtil.i(TAG, "=给后台传值=" + url);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url == null ? null : url.toString(),
                null, response -> {
            try {
                response.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        // Needs RiderApplication's queue to be set up before this runs.
        RiderApplication.getRequestQueue().add(req);
    }
}

/*
 * Receives new push tokens from Huawei HMS and stores them under "huaweitoken". It then reports
 * them to the RENEW endpoint with the logged-in rider's id, city and mobile plus the device's
 * manufacturer and model. setpushtoken is static and public, so a null argument resends the stored
 * token.
 */
package bravavan.cllpl.com.myapplication.receiver;

import android.os.Build;

import com.huawei.hms.push.HmsMessageService;
import com.solderex.database.entity.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.OkHttpUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 华为HMS推送服务：token更新后保存并上报（与小米、OPPO、vivo相同的流程，键为"huaweitoken"）。
 */
public class HuaWeiHmsMessageService extends HmsMessageService {
    private static final String TAG = "HuaWeiHmsMessageService";

    @Override
    public void onNewToken(String token) {
        SpUtil.put("huaweitoken", token);
        setpushtoken(token);
    }

    public static void setpushtoken(String pushtoken) {
        User user_2 = RiderApplication.getInstance().getUser_2();
        // Nothing is sent without a logged-in user or a stored token. onNewToken saves the token
        // before calling, so its own call gets past this check.
        if (user_2 == null || "".equals(SpUtil.get("huaweitoken", ""))) {
            return;
        }
        // A null argument falls back to the stored token; for example, setpushtoken(null) resends
        // the last saved value.
        if (pushtoken == null) {
            pushtoken = SpUtil.get("huaweitoken", "");
        }
        try {
            // Only the token is URL-encoded as UTF-8; the other values go into the query as they
            // are. The reply is only logged and a failure only prints its stack trace, so nothing
            // is retried here.
            OkHttpUtils.oKHttpGet(BaseServerConfig.RENEW + "&token=" + URLEncoder.encode(pushtoken, "utf-8")
                    + "&riderId=" + user_2.getId() + "&model=" + Build.MANUFACTURER + "&city=" + user_2.getCity()
                    + "&mobile=" + user_2.getMobile() + "&mobileType=" + LoginUtil.getModel()
                    + "&manufacture=" + LoginUtil.getManufacturer(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.i(TAG, "华为 Token存入");
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns a rider push payload into local sound notifications, one per order category.
 * riderSpeedPush stores the context in a static field, parses the payload into a callback bean and
 * passes each of the bean's six order JSON strings to handleOrderTypePush, along with a sound type
 * and an order-type tag. handleOrderTypePush needs a logged-in user and skips a category whose
 * string is null. It also skips an order already recorded for the same order id, sound type,
 * manufacturer and timer; otherwise it calls PushNotificationType.pushMessage.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.Connection.ConnectionPoolManager;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.RiderCallbackBeam;
import bravavan.cllpl.com.myapplication.helper.PushNotificationType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑手加速任务
 *
 */
public class RiderSpeedUtil {
    private static final String TAG = "RiderSpeedUtil";
    /**
     * Manufacturer label stored with each push record; it is part of the duplicate-check key, so
     * changing it stops earlier records from matching.
     */
    public static final String MANUFACTURER = "极光推送";
    private static Context mContext;
    private static RiderCallbackBeam bean;
    public static final String NEW_ORDER = "new_order";
    public static final String DISPATCH_ORDER = "dispatch_order";
    public static final String CHANGE_ORDER = "change_order_to";
    public static final String CHANGE_ORDER_FROM = "change_order_from";
    public static final String USER_REFUND = "user_refund";
    public static final String TUIJIAN_ORDER = "tuijian_order";
    public static void riderSpeedPush(Context context, JSONObject jsonObject) throws JSONException {
        // Must be set before the handleOrderTypePush calls below, which read mContext instead of
        // taking the context as a parameter.
        mContext = context;
        bean=JsonUtil.parseJsonToBean(jsonObject.toString(),RiderCallbackBeam.class);
        handleOrderTypePush(bean.getOrderTaking(), SoundType.RIDER_NEW_ORDER, NEW_ORDER);
        handleOrderTypePush(bean.getDispatch(), SoundType.RIDER_DING_DAN, DISPATCH_ORDER);
        // The reassignment target rider gets the same sound as a normal dispatch, with its own type.
        handleOrderTypePush(bean.getReassignmentTargetRider(), SoundType.RIDER_DING_DAN, CHANGE_ORDER);
        handleOrderTypePush(bean.getReassignmentOriginalRider(), SoundType.RIDER_QXZD, CHANGE_ORDER_FROM);
        handleOrderTypePush(bean.getRefund(), SoundType.RIDER_REFUND, USER_REFUND);
        handleOrderTypePush(bean.getRiderRecommendationForm(), SoundType.RIDER_TJD, TUIJIAN_ORDER);
    }

    private static void handleOrderTypePush(String orderJson, String soundType, String orderType) {
        User user;
        try {
            user = RiderApplication.getInstance().getUser_2();
            // The user is checked on each call, so with no user all six categories are logged as
            // empty and skipped.
            if (user == null) {
                ConnectionPoolManager.handleRecode(TAG, "riderSpeedPush user信息为空");
                return;
            }
            // A null string means the payload held no order of this category, and this call then
            // does nothing.
            if (orderJson != null) {
                Map<String, String> map = jsonToMap(orderJson);
                String orderId = map.get("orderId");
                // String.valueOf turns a missing timer into the text "null", which is then used
                // both in the duplicate lookup and in pushMessage.
                String timer = String.valueOf(map.get("timer"));
                if(AppDb.INSTANCE.getDb().pushDao().selectPushJiGuang(orderId,soundType,MANUFACTURER,timer)>0){
                    Log.i(TAG, "handleOrderTypePush: 极光推送重复订单查询：已拥有");
                    return;
                }
                PushNotificationType.pushMessage(mContext, orderId, soundType, user.getSuperRider(),MANUFACTURER,orderType,timer);
                LogUtil.i(TAG, "PushDemo 回调 " + orderType + " " + orderId);
            }
        } catch (Exception e) {
            // Errors are caught per category, so a bad order string in one category does not stop
            // the remaining calls in riderSpeedPush.
            ConnectionPoolManager.handleErrors(e);
            LogUtil.e(TAG, "回调解析报错" + e.getMessage());
        }
    }

    /**
     * 解析json串到map
     * @param gsonString
     * @return
     */
    private static Map<String, String> jsonToMap(String gsonString) {
        return new Gson().fromJson(gsonString, new TypeToken<Map<String, String>>() {}.getType());
    }
}

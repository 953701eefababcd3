/*
 * Converts between JSON text and Java objects, mostly with Gson and partly with org.json. Most
 * methods catch parse failures and return null, an empty string or an empty list instead of
 * throwing. They either log through LogUtil at ERROR level or print the stack trace.
 * parseJsonToList and the JSONArray overload of parseJsonArray let exceptions reach the caller.
 */
package bravavan.cllpl.com.myapplication.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * 解析map为json
     *
     * @param map    待解析的map集合
     * @return 返回解析后的json串
     */
    public static String parseMapToJson(Map<?, ?> map) {
        // Stays null if Gson throws, so callers must handle a null result.
        String json = null;

        try {
            Gson gson = new Gson();
            json = gson.toJson(map);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return json;
    }

    /**
     * 解析json为bean
     *
     * @param json    待解析的json串
     * @param classOfT 对象所属类的class
     * @return 返回解析后的bean对象
     */
    public static <T> T parseJsonToBean(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return t;
    }

    /**
     * 解析json为map
     *
     * @param json    待解析的json串
     * @return 返回解析后的map对象
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parseJsonToMap(String json) {
        Gson gson = new Gson();
        HashMap<String, Object> map = null;
        // The anonymous TypeToken subclass keeps the generic type so Gson builds a HashMap; Gson's
        // default makes JSON numbers Double, so {"a":1} maps a to 1.0.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        try {
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return map;
    }

    /**
     * 解析json为List
     *
     * @param json    待解析的json串
     * @return 返回解析后的List对象
     */
    public static <T extends List<?>> T parseJsonToList(String json, Type type) {
        Gson gson = new Gson();

        // There is no try/catch here: malformed JSON raises Gson's exception to the caller, and
        // type must describe a List type matching T.
        return gson.fromJson(json, type);
    }


    /**
     * 根据key在json中取得相应的子节点value
     *
     * @param json 待解析的json串
     * @param key  子节点的key
     * @return json为空时返回null，不含key时返回空串
     */
    public static String getFieldValue(String json, String key) {
        String value = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // This is a plain substring test. A key that appears only inside other text passes it,
        // such as "id" inside "userid". getString then throws for the missing key, the catch runs,
        // and the method returns null.
        if (!json.contains(key)) {
            return "";
        }

        try {
            JSONObject jobj = new JSONObject(json);
            value = jobj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static <T> List<T> parseJsonArray(JSONArray jsonArray, Class<T> classOfT) throws JSONException {
        Gson gson = new Gson();
        // getParameterized builds the List-of-classOfT type at run time, which a TypeToken literal
        // cannot do from a Class parameter.
        Type listType = TypeToken.getParameterized(List.class, classOfT).getType();
        return gson.fromJson(jsonArray.toString(), listType);
    }

    public static <T> List<T> parseJsonArray(String jsonArray, Class<T> classOfT) {
        // Starts as an empty list, so text that is not a JSON array returns an empty list rather
        // than null.
        List<T> resultlist = new ArrayList<T>();
        try {
            // The text is first parsed into a JSONArray, which rejects anything that is not an
            // array. Gson then parses the array's toString().
            resultlist = parseJsonArray(new JSONArray(jsonArray), classOfT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultlist;
    }

}

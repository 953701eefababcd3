/*
 * Reads a map entry, returning an empty string and logging a warning when the key is missing or
 * maps to null.
 */
package bravavan.cllpl.com.myapplication.util;

import java.util.Map;

public class StringUtil {
    private static final String TAG = "StringUtil";

    public static String getStringExtra(Map<String, String> map, String key) {
        String value = map.get(key);
        if (value == null) {
            LogUtil.w(TAG, key + "为空，注意查看");
            return "";
        }
        return value;
    }
}

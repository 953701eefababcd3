/*
 * Static helpers that report whether a connected network is active and read the saved city and
 * server base addresses from SpUtil. A trailing slash is appended to both addresses so callers can
 * concatenate paths onto them.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ActivityUtil {

    public static boolean isNetworkAvailable(Context contexts) {
        ConnectivityManager cm = (ConnectivityManager) contexts.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo net = cm.getActiveNetworkInfo();
            // Only an active network that is both connected and in the CONNECTED state counts;
            // with no ConnectivityManager or no active network the result is false.
            if (net != null && net.isConnected() && net.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                return false;

            }
        } else {
            return false;
        }
    }
    public static String getCity() {
        return SpUtil.get(ConstantUtil.CITY, "");
    }
    public static String getServiceUrl() {
        // With nothing saved under SERVICE the result is just "/".
        return SpUtil.get(ConstantUtil.SERVICE, "") + "/";
    }
    public static String getImageServiceUrl() {
        return SpUtil.get(ConstantUtil.TPYM, "") + "/";
    }
}

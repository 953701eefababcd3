/*
 * Reads versionName from the PackageManager entry for the app's own package name; flag 0 asks for
 * no extra package details.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * @return 本应用的版本名，取不到时返回空串
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Checks whether location can be used and either prompts the user or fetches coordinates.
 * LocatActivity first checks whether the GPS provider is on. If it is and fine-location permission
 * is missing, a dialog leads to the app's settings page, spaced at least 48 hours apart by
 * timestamps kept in SpUtil. If permission is granted, getMyJwd stores latitude and longitude
 * under "xx" and "yy". If GPS is off, the first such call shows a toast and may open the system
 * location settings. The public static fields keep the last LocationManager, provider state and
 * location mode read.
 */
package bravavan.cllpl.com.myapplication.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.base.util.DateUtils;

import bravavan.cllpl.com.myapplication.R;

import java.util.Date;
import java.util.HashMap;

import zhangphil.iosdialog.widget.AlertDialog;

public class LocatActivityUtil {
    public static LocationManager lm;
    public static boolean ok;
    public static int locationMode;
    private static final String TAG = "LocatActivityUtil" ;

    /**
     * The negative button only closes the dialog; the positive one opens this app's system details
     * page so the user can grant location there.
     */
    private  static  void showLocationPermissionTip(final Context context) {

        new AlertDialog(context).builder()
                .setTitle(context.getString(R.string.request_permission_dialog_title))
                .setMsg(context.getString(R.string.location_tips, context.getString(R.string.app_name)))
                .setPositiveButton(context.getString(R.string.request_permission_dialog_accept),
                        v -> {
                            //前往授权设置
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI selects this app's own details page rather than a
                            // general settings screen.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        })
                .setNegativeButton(context.getString(R.string.request_permission_dialog_reject),
                        v -> {
                        })
                .show();
    }




    public static void LocatActivity(Context contexts) {
        try {
            lm = (LocationManager) contexts.getSystemService(Context.LOCATION_SERVICE);
            ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getInt without a default throws SettingNotFoundException when the setting is absent;
            // the outer catch then swallows it and none of the checks below run.
            locationMode = Settings.Secure.getInt(contexts.getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (ok) {
                //具有定位权限则直接执行
                if (ContextCompat.checkSelfPermission(contexts,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限

                    if("2".equals(SpUtil.get("定位权限判断","2"))){
                        // Handles the first pass, while the flag still holds its default "2". The
                        // dialog shows only if no reminder time was ever saved. The flag then
                        // becomes "1" and the current time is recorded, so later calls use the
                        // 48-hour check below.
                        if ("".equals(SpUtil.get("reminds", ""))){
                            showLocationPermissionTip(contexts);
                        }
                        SpUtil.put("定位权限判断","1");
                        SpUtil.put("reminds", String.valueOf(DateUtils.getNowDate().getTime()));
                    }else{
                        Date date = DateUtils.getNowDate();
                        // 172800000 ms is 48 hours (48 × 3600 × 1000); a reminder saved at time 0
                        // lets the dialog show again only once now exceeds 172800000. An empty
                        // stored value makes parseLong throw, ending the call through the outer
                        // catch.
                        if (date.getTime() - Long.parseLong(SpUtil.get("reminds", "")) > 172800000) {
                            showLocationPermissionTip(contexts);
                            SpUtil.put("reminds", String.valueOf(date.getTime()));
                        }
                    }

                } else {

                    // Permission is granted, so coordinates are fetched on a background thread and
                    // saved.
                    getMyJwd(contexts);
                }
            }else {
                // This branch acts only while the flag holds its default "2". The put after it
                // sets the flag to "1" on every GPS-off call, so later calls skip the toast and
                // settings unless the flag is reset.
                if("2".equals(SpUtil.get("GPS开启判断","2"))){
                    Toast.makeText(contexts, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                    if ("".equals(SpUtil.get("remind", ""))){
                        Intent intent1 = new Intent();
                        intent1.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        contexts.startActivity(intent1);
                        SpUtil.put("remind", String.valueOf(DateUtils.getNowDate().getTime()));
                    }else{
                        Date date = DateUtils.getNowDate();
                        // Same 48-hour spacing as the permission reminder, kept under the separate
                        // key "remind".
                        if (date.getTime() - Long.parseLong(SpUtil.get("remind", "")) > 172800000) {
                            Intent intent1 = new Intent();
                            intent1.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            contexts.startActivity(intent1);
                            SpUtil.put("remind", String.valueOf(date.getTime()));
                        }
                    }

                }
                SpUtil.put("GPS开启判断","1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  static  void getMyJwd(final Context contexts){
        // One-element arrays let the callback store values from inside the anonymous class, which
        // can capture only effectively final locals.
        final HashMap[] map = new HashMap[1];

        final String[] dlxx = new String[1];
        final String[] dlyy = new String[1];
        // getAddress is called from a new thread; when and on which thread onSuccess runs is
        // decided by MapUtilyi.
        Thread thread = new Thread(() -> MapUtilyi.getAddress(contexts, new MapUtilyi.Result() {
            @Override
            public void onSuccess(HashMap hashMap) {
                map[0] = hashMap;
                 // Values are read under the keys mCurrentLantitude and mCurrentLongitude and
                 // turned into text with String.valueOf, so a missing key is saved as "null".
                 dlxx[0] = String.valueOf( map[0].get("mCurrentLantitude"));
                 dlyy[0] = String.valueOf( map[0].get("mCurrentLongitude"));
                SpUtil.put("xx", dlxx[0]);
                SpUtil.put("yy", dlyy[0]);
               System.out.println("dlxx:"+dlxx[0]+"  yy"+dlyy[0]);
            }
        }));
        thread.start();
    }
}

/*
 * Requests a location fix from the AMap location client and computes distances between coordinate
 * pairs. getAddress builds a fresh client and options, then starts locating. The listener's first
 * result stops that client: a success writes latitude, longitude and district through SpUtil,
 * fills the shared coordinates map and passes it to Result.onSuccess, while an error is only
 * logged. The static client, option and map fields are replaced on every call.
 * SphericalLawOfCosines is independent of them and returns a kilometre distance rounded to three
 * decimals.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MapUtilyi {


    /**
     * Reassigned by each getAddress call. Only the latest client is reachable here.
     */
    public static AMapLocationClient mLocationClient = null;
    public static AMapLocationClientOption mLocationOption = null;
    private static double mCurrentLantitude;
    private static double mCurrentLongitude;

    /**
     * The listener reads this field when a fix arrives, so it writes into whichever map the most
     * recent getAddress call created.
     */
    private static HashMap<String,Object> coordinates;


    public static void getAddress(Context context, final Result result) {
        coordinates = new HashMap<>(2);
        try {
            mLocationClient = new AMapLocationClient(context);

        } catch (Exception e) {
            e.printStackTrace();
            // A constructor failure is rethrown unchecked, so getAddress fails before any option
            // is set or location starts.
            throw new RuntimeException(e);
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Continuous mode with a 2000 ms interval. The listener stops the client after its first
        // result, success or error, so each client normally reports at most once.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiScan(true);
        mLocationOption.setMockEnable(true);

        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);

        mLocationOption.setHttpTimeOut(8000);

        mLocationOption.setLocationCacheEnable(false);


        mLocationClient.startLocation();

        // The listener is attached after startLocation; fixes are delivered only through it. It
        // stops its own client, not the static one a later call has replaced.
        AMapLocationClient client = mLocationClient;
        mLocationClient.setLocationListener(aMapLocation -> {
            // An error code of 0 is a successful fix. Any other code takes the else branch.
            if (aMapLocation.getErrorCode() == 0) {
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                float accuracy = aMapLocation.getAccuracy();
                String address = aMapLocation.getAddress();
                String country = aMapLocation.getCountry();
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                String street = aMapLocation.getStreet();
                String streetNum = aMapLocation.getStreetNum();
                String cityCode = aMapLocation.getCityCode();
                String adCode = aMapLocation.getAdCode();
                String aoiName = aMapLocation.getAoiName();
                String buildingId = aMapLocation.getBuildingId();
                String floor = aMapLocation.getFloor();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);

                mCurrentLantitude = aMapLocation.getLatitude();
                mCurrentLongitude = aMapLocation.getLongitude();
                SpUtil.put("xx", String.valueOf(mCurrentLantitude));
                SpUtil.put("yy", String.valueOf(mCurrentLongitude));

                coordinates.put("mCurrentLantitude", mCurrentLantitude);
                coordinates.put("mCurrentLongitude", mCurrentLongitude);

                // District is stored only when it is non-empty, so an earlier stored district
                // survives a fix without one.
                if (aMapLocation.getDistrict() != null && !"".equals(aMapLocation.getDistrict())) {
                    SpUtil.put("mdistrict", String.valueOf(aMapLocation.getDistrict()));
                }


                System.out.println("高德->经度：" + SpUtil.get("xx", ""));
                System.out.println("高德->纬度：" + SpUtil.get("yy", ""));

                // The caller is notified before the client stops, on the thread the AMap listener
                // runs on.
                result.onSuccess(coordinates);
                client.stopLocation();
            } else {


                // An error calls no Result method, so the caller gets no reply for this request.
                LogUtil.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                client.stopLocation();


            }
        });
    }

    public interface Result {
        void onSuccess(HashMap<String,Object> coordinates);


    }

    /**
     * Inputs are decimal-degree strings; a non-numeric one throws NumberFormatException. r is
     * Earth's mean radius in km. Example: (0,0) to (0,1) gives cos(1°) = 0.99985, acos = 0.0174533
     * rad, times 6371 = 111.195 km.
     */
    public static double SphericalLawOfCosines(String lat_a, String lng_a, String lat_b, String lng_b) {

        double r = 6371;
        double lat1 = Math.toRadians(Double.parseDouble(lat_a));
        double lng1 = Math.toRadians(Double.parseDouble(lng_a));
        double lat2 = Math.toRadians(Double.parseDouble(lat_b));
        double lng2 = Math.toRadians(Double.parseDouble(lng_b));
        // Math.min clamps a rounding overshoot above 1, which would make acos return NaN.
        // Identical points give 0.
        double d = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1))) * r;
        LogUtil.i("tag", "距离：  " + d);
        // Keeps up to three decimals with DecimalFormat's default half-even rounding, then parses
        // the text back into a double.
        DecimalFormat df = new DecimalFormat("#.###");
        return Double.parseDouble(df.format(d));
    }


}

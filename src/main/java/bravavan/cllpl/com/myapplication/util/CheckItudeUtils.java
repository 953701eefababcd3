package bravavan.cllpl.com.myapplication.util;

public class CheckItudeUtils {

    /**
     * @return true when both are numbers within the latitude and longitude ranges
     */
    public static boolean checkItude(String latitude, String longitude) {
        try {
            return Math.abs(Float.parseFloat(latitude)) <= 90 && Math.abs(Float.parseFloat(longitude)) <= 180;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Holds the string keys that name notification sounds for users, riders and businesses.
 * RiderSpeedUtil passes them as sound types and also uses them in its duplicate-push lookup.
 * Several constants share one value, so they cannot be told apart once passed on.
 */
package bravavan.cllpl.com.myapplication.util;

/**
 * 存放声音种类信息
 *
 */
public class SoundType {
    public static final String YONGHU_JUDAN = "judan";
    public static final String YONGHU_BEEP = "beep";
    public static final String YONGHU_DINGDAN = "dingdan";
    /**
     * RIDER_WU and BUSINESS_WU hold the same value "wu".
     */
    public static final String RIDER_WU = "wu";
    public static final String RIDER_XTZP = "xtzp";
    public static final String RIDER_NEW_ORDER = "neworder";
    /**
     * Same value as YONGHU_DINGDAN and BUSINESS_DINGDAN, so a rider dispatch and these other kinds
     * give identical sound keys.
     */
    public static final String RIDER_DING_DAN = "dingdan";
    public static final String RIDER_DING_DANY ="dingdany";
    public static final String RIDER_QXZD="qxzd";
    public static final String RIDER_TISIYING="tisiying";
    public static final String RIDER_TJD="tjd";
    public static final String RIDER_REFUND="khtk";
    public static final String BUSINESS_WU = "wu";
    public static final String BUSINESS_BLUETHDEVICE_DUAN = "bluethdecviceduan";
    public static final String BUSINESS_DINGDAN = "dingdan";
    public static final String BUSINESS_BEICAN="beican";
    public static final String BUSINESS_DDWC="ddwc";
    public static final String BUSINESS_BEEG="beeg";
    public static final String BUSINESS_SJTK="sjtk";
    public static final String BUSINESS_TTS="tts";
    public static final String RIDER_CALLBACK="riderCallback";
    public static final String RIDER_CHU_CAN="chucan";
    public static final String RIDER_REMINDER = "riderCD";
    public static final String RIDER_KOU_KUAN = "koukuan";
    public static final String RIDER_ZD = "zd";

}

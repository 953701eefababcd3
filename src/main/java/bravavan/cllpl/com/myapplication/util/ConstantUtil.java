/*
 * String keys under which values are stored with SpUtil, plus a few fixed values. Other files
 * share these keys. LogUtils reads and writes Mobile, BANBEN, PASSWD, IMEICLL, TOKEN, TOKEN_TIME,
 * AUDIT, QSID and CITY. ActivityUtil reads CITY, SERVICE and TPYM.
 */
package bravavan.cllpl.com.myapplication.util;

public class ConstantUtil {

    public static final String PASSWD = "password";

    public static final String BANBEN = "version";
    public static final String RIDER_STATE = "riderState";
    /**
     * LocatActivityUtil writes latitude under the literal "xx" and longitude under "yy", the same
     * strings as XX and YY.
     */
    public static final String YY = "yy";
    public static final String XX = "xx";

    public static final String IS_FIRST_START = "is_first_start";

    public static final String QDORDERID = "orderId";
    public static final String UMENG_TOKEN = "umengToken";
    public static final String QSID = "id";
    /**
     * Service and SERVICE differ only in case ("Service" vs "service"), so they name two separate
     * stored entries; ActivityUtil.getServiceUrl reads SERVICE.
     */
    public static final String Service = "Service";
    public static final String Mobile = "mobile";
    public static final String TOKEN = "token";
    public static final String TOKEN_TIME = "token_time";
    public static final String AUDIT = "audit";
    public static final String Name = "name";
    public static final String Photo = "photo";

    public static final String MCITYC = "city_id";
    public static final String MDISTRICT = "mdistrict";
    public static final String CITY = "city";
    public static final String super_rider = "0";
    public static final String SERVICE = "service";
    public static final String TPYM = "image_service";
    /**
     * LogUtils sends the value stored under this key as the dltoken login parameter.
     */
    public static final String IMEICLL = "imei";
    public static final String GXURL = "downloadUrl";
    public static final String WMYY = "wmyy";
    public static final String WMXX = "wmxx";
    //是否通过服务隐私协议
    public static final String isFuWuYinSi = "isFuWuYinSi";

    //客服电话
    public static final String kefudianhua = "00000000000";

    //各厂商id
    public static final String xiaomitoken = "xiaomitoken";
    public static final String huaweitoken = "huaweitoken";
    public static final String vivotoken = "vivotoken";
    public static final String oppotoken = "oppotoken";

}

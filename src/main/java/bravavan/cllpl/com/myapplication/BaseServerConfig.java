/*
 * Builds the full endpoint URL strings once, when the class is first loaded. Each URL is a host
 * base from BaseServerConfigConst, then a service segment such as COMMON_HISTORY_BUSINESS, then a
 * controller path ending in '?', then query parameters taken from SpUtil. The fields are static
 * and mostly final, so every value is fixed at first use of the class. An imei or version stored
 * through SpUtil after that point never reaches these strings. Page addresses on the two Vue bases
 * and the two result code strings are kept here as well.
 */
package bravavan.cllpl.com.myapplication;

import bravavan.cllpl.com.myapplication.util.SpUtil;

public class BaseServerConfig {
    /**
     * Service path segments. These compile-time constants sit between a host base and a controller
     * path; for example, COMMMON_YUMING + COMMON_HISTORY_BUSINESS gives the common base followed
     * by /orderhistorynew.
     */
    public static final String BACKSTAGE_IMPORTANT = "/backstageimportant";
    public static final String CENTER_IMPORTANT_BUSINESS = "/center-important-business";
    public static final String CENTER_GENERAL_BUSINESS = "/center-general-business";
    public static final String COMMON_HISTORY_BUSINESS = "/orderhistorynew";
    public static final String COMMON_PROCESS_BUSINESS = "/orderprocessnew";
    public static final String MARKET_NORMAL_BUSINESS = "/marketnormalbusiness";

    /**
     * Shared device suffix: the imei read from SpUtil at class initialization, followed by groupId
     * and groupid with the same value. Static fields initialize top to bottom, so this line must
     * stay above every URL that appends it; placed lower, those URLs would end in the text null.
     * The field is not final, but reassigning it later changes none of the URLs already built from
     * it.
     */
    public static String IMEI = "&imei=" + SpUtil.get("imei", "") + "&groupId=3&groupid=3";

    /**
     * Ends at '?' with no device or version parameters, so the whole query has to be appended to
     * it.
     */
    public static final String REFUND_ORDER = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/tuikuanNowCountByRedis?";
    /**
     * Endpoints on the center host append only the device suffix and carry no version parameter.
     * For example, CENTER_YUMING + /center-important-business +
     * /centerimportant/SendCityController/sendcity? + IMEI.
     */
    public static final String CENTER_SEND_CITY = BaseServerConfigConst.CENTER_YUMING + CENTER_IMPORTANT_BUSINESS + "/centerimportant/SendCityController/sendcity?" + IMEI;
    public static final String GETVERSION = BaseServerConfigConst.CENTER_YUMING + CENTER_GENERAL_BUSINESS + "/general-business/VersionController/getVersion?" + IMEI;
    public static final String CHECKISREGISTER = BaseServerConfigConst.CENTER_YUMING + CENTER_IMPORTANT_BUSINESS + "/centerimportant/RiderRegisterController/prepare?" + IMEI;
    public static final String REGISTERCITY = BaseServerConfigConst.CENTER_YUMING + CENTER_GENERAL_BUSINESS + "/centergeneral/returnCity/selectCity?" + IMEI;
    /**
     * Pattern used by most common-host endpoints below: '?', then '&version=' with the version
     * stored in SpUtil, then IMEI. With version 7 and imei A1 this yields
     * .../HcRiderController/login?&version=7&imei=A1&groupId=3&groupid=3, so the query opens with
     * an ampersand directly after the question mark. The version is read at class load like the
     * imei.
     */
    public static final String MMDL = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcRiderController/login?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String SBDD = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcOrderController/order?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String ZDLB = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcRiderSingleController/Single?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String XGMM = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcRiderController/savePasswrd?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String TXYZM = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcAuthenticationController/verification?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String TJSH = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/UpLoadController/uploadImage?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String TJSHTWO = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/UpLoadController/uploadImageTwo?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String WDZHSJ = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcRiderController/jichuxinxi?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String XIPSKG = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcRiderController/riderState?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String XRWSY = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcRiderOrderController/rider_controller?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String JD = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderGetOrderController/select?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String WCQH = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderTarkOrderController/select?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String PSZ = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderCompleteController/add?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String WDZH = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/TodayOrderController/todayorder?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String YWCLS = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderSuccessHistoryController/accountHistory?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String DDXQ = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderSituationController/situation?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String ZD = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderChangeOrderController/changeOrder?" + "&version=" + SpUtil.get("version", "") + IMEI;
    /**
     * Unlike its neighbours, this line and XHTCZ append only the device suffix and send no
     * version.
     */
    public static final String CZ = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcRidAddressRecordController/riderSpeedNew?" + IMEI;
    public static final String XHTCZ = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderCaiJiController/caiji?" + IMEI;
    public static final String YHPL = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderCommentsController/history?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String FSYZM = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/SendMsgController/sendMsg?" + IMEI;
    public static final String QSZCC = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcRiderController/riderRegister?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String QDLB = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderRecommendController/recommendList?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String QD = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderGrabController/recommendClick?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String JCQD = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/RiderGrabController/checkRecommendClick?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String DTZJK = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderMap/getMarketLocation?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String QDDT = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/TuiJianDetailsController/selectDetails?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String YRZDP = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HasBeenStationedController/getHasBeenStationed?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String FJSJLB = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HcMarket/shoplist?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String YYDPLB = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HasBeenStationedController/InvitationShop?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String SQRZDP = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HasBeenStationedController/settlementShop?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String TYRZDP = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/HasBeenStationedController/agreeEnterShop?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String CKDD = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderCheckOrderController/ctrl?" + "&version=" + SpUtil.get("version", "") + IMEI;
    public static final String CJTSXX = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcOrderController/AddRecords?" + "&version=" + SpUtil.get("version", "") + IMEI;
    /**
     * From here down, the common-host endpoints carry the device suffix without a version
     * parameter.
     */
    public static final String CHECKPUSH = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/CheckPushISNormalController/checkPush?" + IMEI;
    public static final String NOTIFICATRIONMANAGER = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/hcRiderActivitySubsidy/selectAll?" + IMEI;
    public static final String RENEW = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderCaiJiController/toUpdateToken?" + IMEI;
    /**
     * These three have no scheme or host, only a relative index.php path, so they are not complete
     * URLs on their own. Here the version value follows its key directly inside the existing
     * query, with IMEI after it.
     */
    public static final String PZSC = "service/index.php?sequent=rider&controller=rider_order_photographed&version=" + SpUtil.get("version", "") + IMEI;
    public static final String DZJZ = "service/index.php?sequent=rider&controller=rider_feedback&version=" + SpUtil.get("version", "") + IMEI;
    public static final String HQTOKEN = "service/index.php?sequent=rider&controller=rider_token_s&version=" + SpUtil.get("version", "") + IMEI;

    /**
     * These two end at '?' with nothing after it. PUSH_NOTIFICATION_RECORD pairs the common host
     * with the backstage segment instead of a business segment.
     */
    public static final String LOGOUTRIDER = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/logOutRider?";
    public static final String PUSH_NOTIFICATION_RECORD = BaseServerConfigConst.COMMMON_YUMING + BACKSTAGE_IMPORTANT + "/Important/HcOrderController/setPushNotificationRecord?";
    /**
     * Fixed id query with no device or version parameters; YSZC below differs only in the id
     * value.
     */
    public static final String YHXY = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/ActionLogController/OtherInfo?id=25";
    public static final String YSZC = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/ActionLogController/OtherInfo?id=32";


    /**
     * Pages on VUE_BASE, each followed by '?' and the device suffix only.
     */
    public static final String push_setting = BaseServerConfigConst.VUE_BASE + "/UserProject/PushSetting/pushsetting?" + IMEI;
    public static final String PUSH_SETTING_NEW = BaseServerConfigConst.VUE_BASE + "/UserProject/PushSetting/permissionSetting?" + IMEI;


    public static final String GET_PERMISSION_VEDIO = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcPhoneJurisictionController/getVedioUrl?" + IMEI;
    public static final String Limit = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderProcess/HcRiderController/searRiderPutOrder?" + IMEI;
    public static final String SELECT_RIDER_PUSH = BaseServerConfigConst.COMMMON_YUMING + COMMON_HISTORY_BUSINESS + "/orderHistory/RiderCaiJiController/GetRiderPush?" + IMEI;
    public static final String COMPLAINREQUEST = BaseServerConfigConst.COMMMON_YUMING + COMMON_PROCESS_BUSINESS + "/orderprocess/HcRiderDeduction/deductionAppeal?" + IMEI;

    /**
     * Pages on RIDER_VUE_BASE: a page path, '?', then the device suffix, e.g. RIDER_VUE_BASE +
     * /MyTicket/MyTicket?&imei=... with the two group parameters.
     */
    public static final String MYSTATISTICS = BaseServerConfigConst.RIDER_VUE_BASE + "/MyStatistics/MyStatistics?" + IMEI;
    public static final String MYTICKET = BaseServerConfigConst.RIDER_VUE_BASE + "/MyTicket/MyTicket?" + IMEI;
    public static final String MYBOOKS = BaseServerConfigConst.RIDER_VUE_BASE + "/MyBooks/MyBooks?" + IMEI;
    public static final String SUPERRIDER1 = BaseServerConfigConst.RIDER_VUE_BASE + "/SuperRider/orderList2?" + IMEI;
    public static final String SUPERRIDER = BaseServerConfigConst.RIDER_VUE_BASE + "/SuperRider/orderList?" + IMEI;
    public static final String MYpingjia = BaseServerConfigConst.RIDER_VUE_BASE + "/MyComments/MyComments?" + IMEI;
    public static final String RIDER_MAP = BaseServerConfigConst.RIDER_VUE_BASE + "/RiderMap/riderMap?" + IMEI;
    public static final String MyList = BaseServerConfigConst.RIDER_VUE_BASE + "/RiderInformation/myList?" + IMEI;
    public static final String RIDER_ORDER_LIST = BaseServerConfigConst.RIDER_VUE_BASE + "/OrderAllStatus/allStatus?" + IMEI;
    public static final String SELECT_CITY = BaseServerConfigConst.RIDER_VUE_BASE + "/Register/SelectCity?" + IMEI;


    /**
     * The result codes are held as strings, so comparing them needs equals rather than ==.
     */
    public static final String CODE_SUCCESS = "10000";
    public static final String CODE_FAIL = "20000";


}

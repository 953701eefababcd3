/*
 * Holds the host bases that BaseServerConfig puts in front of its endpoint paths.
 */
package bravavan.cllpl.com.myapplication;

public class BaseServerConfigConst {
    public static final String CONSUMER = "203.0.113.42";
    public static final String CENTER_CONSUMER = "203.0.113.152";
    /**
     * All four bases read the same rider.server system property, so setting it replaces every base
     * with that one value. If it is unset, each base keeps its own default. The property is read
     * once, at class initialization.
     */
    public static final String VUE_BASE = System.getProperty("rider.server", "http://vue.delivery.example:8899");
    public static final String RIDER_VUE_BASE = System.getProperty("rider.server", "https://riderapp.delivery.example");
    public static final String COMMMON_YUMING = System.getProperty("rider.server", "https://jrider.delivery.example");
    public static final String CENTER_YUMING = System.getProperty("rider.server", "https://jcenter.delivery.example");

}

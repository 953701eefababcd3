/*
 * Seven top-level strings and a list of Details records, with toString printing each field and
 * nesting details through its elements' toString.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

/**
 * <我的订单>
 */
public class MyAccountBean {
    /**
     * today_order, delay_order and complete_order are text; summing or comparing them needs
     * parsing, e.g. "3" plus "4" concatenates to "34" if left as strings.
     */
    public String today_order;
    public String delay_order;
    public String complete_order;
    public String complete_a;
    public String complete_b;
    public String complete_c;
    public String complete_d;
    /**
     * Stays null if never assigned; an empty list and a null one print differently, [] versus
     * null.
     */
    public List<Details> details;

    @Override
    public String toString() {
        return "MyAccountBean{" +
                "today_order='" + today_order + '\'' +
                ", delay_order='" + delay_order + '\'' +
                ", complete_order='" + complete_order + '\'' +
                ", complete_a='" + complete_a + '\'' +
                ", complete_b='" + complete_b + '\'' +
                ", complete_c='" + complete_c + '\'' +
                ", complete_d='" + complete_d + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * Declares the same seven fields as AlreadylsBean.Details, but the types are unrelated, so
     * converting between them means copying field by field.
     */
    public static class Details {
        public String shouhuo_time;
        public String title;
        public String address;
        public String sh_address;
        public String orderId;
        public String order_on;
        public String delay;

        @Override
        public String toString() {
            return "Details{" +
                    "shouhuo_time='" + shouhuo_time + '\'' +
                    ", title='" + title + '\'' +
                    ", address='" + address + '\'' +
                    ", sh_address='" + sh_address + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", delay='" + delay + '\'' +
                    '}';
        }
    }
}

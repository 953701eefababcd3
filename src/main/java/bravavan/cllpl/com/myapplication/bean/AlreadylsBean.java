/*
 * Holds six top-level strings and a list of Details records, all values as Strings; toString
 * prints every field and expands details through each element's toString.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

public class AlreadylsBean {
    public String month_order;
    public String delay_order;
    public String complete_a;
    public String complete_b;
    public String complete_c;
    public String complete_d;
    /**
     * Null until assigned, in which case toString prints details=null and callers iterating it
     * must check first.
     */
    public List<Details> details;

    @Override
    public String toString() {
        return "AlreadylsBean{" +
                "month_order='" + month_order + '\'' +
                ", delay_order='" + delay_order + '\'' +
                ", complete_a='" + complete_a + '\'' +
                ", complete_b='" + complete_b + '\'' +
                ", complete_c='" + complete_c + '\'' +
                ", complete_d='" + complete_d + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * Same field set as MyAccountBean.Details and AlreadylsTBean.ListBean, yet a separate type, so
     * lists of one cannot be passed where another is expected.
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

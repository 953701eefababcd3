/*
 * Wraps a banben string and a list of Order records; every Order value is a String, and toString
 * prints the list through each Order's own toString.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

public class NewTaskBean {
    public String banben;
    public List<Order> order;

    @Override
    public String toString() {
        return "NewTaskBean{" +
                "banben='" + banben + '\'' +
                ", order=" + order +
                '}';
    }

    /**
     * Shares many field names with InDistributionBean, such as order_on, jie_time, rider_state,
     * distance_m, ific and riderdata, but no conversion between the two types is defined, so
     * moving data across means copying field by field.
     */
    public static class Order {
        public String title;
        public String address_u;
        /**
         * m_xx/m_yy and o_xx/o_yy are two separate pairs declared apart, with o_yy only after miao
         * and tuan; read them by name, not by position.
         */
        public String m_xx;
        public String m_yy;
        public String s_address;
        public String jie_time;
        public String order_on;
        public String o_xx;
        public String miao;
        public String tuan;
        public String o_yy;
        public String rider_state;
        public String distance_m;
        public String distance;
        public String orderId;
        /**
         * songtime, c_time and delaydata remain raw strings, so any time arithmetic needs parsing
         * and a plan for null.
         */
        public String songtime;
        public String packing;
        public String delaydata;
        public String c_time;
        public String delay;
        public String riderdata;
        public String ific;

        @Override
        public String toString() {
            return "Order{" +
                    "title='" + title + '\'' +
                    ", address_u='" + address_u + '\'' +
                    ", m_xx='" + m_xx + '\'' +
                    ", m_yy='" + m_yy + '\'' +
                    ", s_address='" + s_address + '\'' +
                    ", jie_time='" + jie_time + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", o_xx='" + o_xx + '\'' +
                    ", miao='" + miao + '\'' +
                    ", tuan='" + tuan + '\'' +
                    ", o_yy='" + o_yy + '\'' +
                    ", rider_state='" + rider_state + '\'' +
                    ", distance_m='" + distance_m + '\'' +
                    ", distance='" + distance + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", songtime='" + songtime + '\'' +
                    ", packing='" + packing + '\'' +
                    ", delaydata='" + delaydata + '\'' +
                    ", c_time='" + c_time + '\'' +
                    ", delay='" + delay + '\'' +
                    ", riderdata='" + riderdata + '\'' +
                    ", ific='" + ific + '\'' +
                    '}';
        }
    }
}

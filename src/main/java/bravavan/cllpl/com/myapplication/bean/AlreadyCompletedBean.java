/*
 * Data holder with two top-level strings and a list of nested Order records, every value kept as a
 * String with no parsing or validation.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

/**
 * <已完成列表与详情>
 */
public class AlreadyCompletedBean {
    public String yi;
    public String wei;
    /**
     * Null until assigned, and toString then prints order=null; a filled list prints each Order
     * through its own toString.
     */
    public List<Order> order;

    @Override
    public String toString() {
        return "AlreadyCompletedBean{" +
                "yi='" + yi + '\'' +
                ", wei='" + wei + '\'' +
                ", order=" + order +
                '}';
    }

    /**
     * Identifiers and times such as orderId and songda_time stay strings, so callers parse them
     * before any numeric or date use.
     */
    public static class Order {
        public String orderId;
        public String order_on;
        public String address_member;
        public String songda_time;
        public String title;
        public String address_shop;
        public String rider_state;

        @Override
        public String toString() {
            return "Order{" +
                    "orderId='" + orderId + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", address_member='" + address_member + '\'' +
                    ", songda_time='" + songda_time + '\'' +
                    ", title='" + title + '\'' +
                    ", address_shop='" + address_shop + '\'' +
                    ", rider_state='" + rider_state + '\'' +
                    '}';
        }
    }
}

/*
 * Holds an id plus two lists, goor and goor_1, whose element types Goor and Goor_1 declare the
 * same thirteen String fields in different orders. Because they are separate classes, an element
 * of one cannot go into the other list without copying each field. toString nests both lists
 * through List.toString, which prints each element with its own toString.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

/**
 * <签到/接单详情>
 */
public class MapQDBean {

    public String id;
    public List<Goor> goor;
    /**
     * Either list is null if never assigned, and toString then prints null for it, while an empty
     * list prints [].
     */
    public List<Goor_1> goor_1;


    /**
     * Values arrive as strings, so status must be compared with equals, not ==.
     */
    public static class Goor {
        public String market_name;//商店名字
        public String market_address;//商店地址
        public String orderId;//订单号
        public String shops_id;//商店ID
        public String uid;//用户ID
        public String market_xx;//商店坐标
        public String market_yy;//商店坐标
        public String member_address;//用户地址
        public String member_xx;//用户坐标
        public String member_yy;//用户坐标
        public String order_on;//创建时间
        public String status;//状态 2长时间未出发，3长时间未到达，以上时间没出来默认将按时达成，
        public String place_time;//已下单时间到现在的时间

        @Override
        public String toString() {
            return "Goor{" +
                    "market_name='" + market_name + '\'' +
                    ", market_address='" + market_address + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", shops_id='" + shops_id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", market_xx='" + market_xx + '\'' +
                    ", market_yy='" + market_yy + '\'' +
                    ", member_address='" + member_address + '\'' +
                    ", member_xx='" + member_xx + '\'' +
                    ", member_yy='" + member_yy + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", status='" + status + '\'' +
                    ", place_time='" + place_time + '\'' +
                    '}';
        }
    }

    /**
     * Same fields as Goor in another order; code reading both lists handles each type separately,
     * since they share no supertype besides Object.
     */
    public static class Goor_1 {

        public String member_xx;
        public String member_yy;
        public String uid;
        public String shops_id;
        public String member_address;
        public String orderId;
        public String status;
        public String order_on;
        public String place_time;
        public String market_xx;
        public String market_yy;
        public String market_name;
        public String market_address;

        /**
         * Prints under the label Goor1, and the outer toString labels the goor_1 field as goor1,
         * so neither matches its source name.
         */
        @Override
        public String toString() {
            return "Goor1{" +
                    "member_xx='" + member_xx + '\'' +
                    ", member_yy='" + member_yy + '\'' +
                    ", uid='" + uid + '\'' +
                    ", shops_id='" + shops_id + '\'' +
                    ", member_address='" + member_address + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", status='" + status + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", place_time='" + place_time + '\'' +
                    ", market_xx='" + market_xx + '\'' +
                    ", market_yy='" + market_yy + '\'' +
                    ", market_name='" + market_name + '\'' +
                    ", market_address='" + market_address + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "MapQDBean{" +
                "id='" + id + '\'' +
                ", goor=" + goor +
                ", goor1=" + goor_1 +
                '}';
    }
}

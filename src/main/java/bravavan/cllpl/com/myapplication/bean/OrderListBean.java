/*
 * An orderList of OrderBean records plus three top-level strings, today, comp and delay, all
 * printed by toString.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

/**
 * <订单列表>
 */
public class OrderListBean {

    /**
     * Null if never assigned, which toString prints as orderList=null; an empty list prints [].
     */
    public List<OrderBean> orderList;
    public String today;
    public String comp;
    public String delay;

    @Override
    public String toString() {
        return "OrderListBean{" +
                "orderList=" + orderList +
                ", today='" + today + '\'' +
                ", comp='" + comp + '\'' +
                ", delay='" + delay + '\'' +
                '}';
    }

    /**
     * Carries marketTitle and marketAddress where the similar detail types use title and address,
     * so mapping between them must rename those two fields.
     */
    public static class OrderBean {
        public String marketTitle;
        public String marketAddress;
        public String sh_address;
        public String orderId;
        public String order_on;
        public String delay;
        public String shouhuo_time;

        @Override
        public String toString() {
            // Prints under the label aa, so log searches for OrderBean will not find these
            // entries.
            return "aa{" +
                    "marketTitle='" + marketTitle + '\'' +
                    ", marketAddress='" + marketAddress + '\'' +
                    ", sh_address='" + sh_address + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", delay='" + delay + '\'' +
                    ", shouhuo_time='" + shouhuo_time + '\'' +
                    '}';
        }
    }
}

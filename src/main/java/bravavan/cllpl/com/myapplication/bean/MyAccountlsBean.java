/*
 * A top-level freeprice and order_num plus a list of Details, each detail carrying its own
 * freeprice, orderId, title and shouhuo_time.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

public class MyAccountlsBean {
    public String freeprice;
    public String order_num;
    public List<Details> details;

    @Override
    public String toString() {
        return "MyAccountlsBean{" +
                "freeprice='" + freeprice + '\'' +
                ", order_num='" + order_num + '\'' +
                ", details=" + details +
                '}';
    }

    public static class Details {
        /**
         * Nothing here sums the per-detail freeprice values or checks them against the outer
         * freeprice; both are stored as received.
         */
        public String freeprice;
        public String orderId;
        public String title;
        public String shouhuo_time;

        @Override
        public String toString() {
            return "Details{" +
                    "freeprice='" + freeprice + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", title='" + title + '\'' +
                    ", shouhuo_time='" + shouhuo_time + '\'' +
                    '}';
        }
    }
}

/*
 * Carries an id and a list of nested Goor entries; both types implement Serializable, so Java
 * serialization writes the object and every list element as one graph. toString prints the id,
 * then the list, which calls each Goor's toString in turn.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendBean implements Serializable {

    /**
     * Pinned at 1L so serialized copies stay readable after the class is recompiled, as long as
     * field changes stay compatible; Goor pins its own value the same way.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public List<Goor> goor;

    @Override
    public String toString() {
        return "RecommendBean{" +
                "id='" + id + '\'' +
                ", goor=" + goor +
                '}';
    }

    /**
     * Must stay Serializable: writing a RecommendBean also writes every Goor in its list, and one
     * non-serializable element makes the whole write fail with NotSerializableException.
     */
    public static class Goor implements Serializable{

        private static final long serialVersionUID = 1L;

        public String id;
        public String blage_id;
        public String orderid;
        public String market_name;          // 店铺名称
        public String market_address;       // 店家地址
        public String marketXx;
        public String marketYy;
        public String member_address;       // 用户地址
        public String memberXx;
        public String memberYy;
        public String place_time;
        public String da_time;
        public String status;
        public String second;
        public String regiments;
        public String predetermined;
        public String order_on;
        public String ific;
        public String rediorunleg;

        @Override
        public String toString() {
            // Output labels do not always match field names: blage_id prints as blageId, and
            // marketXx, marketYy, memberXx and memberYy print in snake_case, so search logs by
            // label.
            return "Goor{" +
                    "id='" + id + '\'' +
                    ", blageId='" + blage_id + '\'' +
                    ", orderid='" + orderid + '\'' +
                    ", market_name='" + market_name + '\'' +
                    ", market_address='" + market_address + '\'' +
                    ", market_xx='" + marketXx + '\'' +
                    ", market_yy='" + marketYy + '\'' +
                    ", member_address='" + member_address + '\'' +
                    ", member_xx='" + memberXx + '\'' +
                    ", member_yy='" + memberYy + '\'' +
                    ", place_time='" + place_time + '\'' +
                    ", da_time='" + da_time + '\'' +
                    ", status='" + status + '\'' +
                    ", second='" + second + '\'' +
                    ", regiments='" + regiments + '\'' +
                    ", predetermined='" + predetermined + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", ific='" + ific + '\'' +
                    '}';
        }
    }
}

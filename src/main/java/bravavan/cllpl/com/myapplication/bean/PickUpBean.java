/*
 * Holds one record as plain public String fields with no parsing, validation or defaults, so every
 * field stays null until something assigns it; toString is the only behaviour and dumps the whole
 * record as text.
 */
package bravavan.cllpl.com.myapplication.bean;

public class PickUpBean {

    /**
     * Nothing here converts values to numbers, so a caller must parse any field it computes with.
     */
    public String orderId;
    public String title;
    public String address_u;
    public String m_xx;
    public String m_yy;
    public String s_address;
    public String jie_time;
    public String order_on;
    public String shop_xx;
    public String shop_yy;
    public String rider_state;
    public String distance_m;
    public String distance;
    public String shop_mobile;
    public String songtime;
    public String miao;
    public String tuan;
    public String packing;
    public String c_time;
    public String delaydata;
    public String delay;
    public String riderdata;
    public String ific;
    public String rediorunleg;
    public String out_time;

    @Override
    public String toString() {
        // Fields print in declaration order with each value in single quotes; an orderId of 12
        // gives PickUpBean{orderId='12', ..., and a field never set prints as 'null', which reads
        // the same as the text null.
        return "PickUpBean{" +
                "orderId='" + orderId + '\'' +
                ", title='" + title + '\'' +
                ", address_u='" + address_u + '\'' +
                ", m_xx='" + m_xx + '\'' +
                ", m_yy='" + m_yy + '\'' +
                ", s_address='" + s_address + '\'' +
                ", jie_time='" + jie_time + '\'' +
                ", order_on='" + order_on + '\'' +
                ", shop_xx='" + shop_xx + '\'' +
                ", shop_yy='" + shop_yy + '\'' +
                ", rider_state='" + rider_state + '\'' +
                ", distance_m='" + distance_m + '\'' +
                ", distance='" + distance + '\'' +
                ", shop_mobile='" + shop_mobile + '\'' +
                ", songtime='" + songtime + '\'' +
                ", miao='" + miao + '\'' +
                ", tuan='" + tuan + '\'' +
                ", packing='" + packing + '\'' +
                ", c_time='" + c_time + '\'' +
                ", delaydata='" + delaydata + '\'' +
                ", delay='" + delay + '\'' +
                ", riderdata='" + riderdata + '\'' +
                ", ific='" + ific + '\'' +
                ", rediorunleg='" + rediorunleg + '\'' +
                ", out_time='" + out_time + '\'' +
                '}';
    }
}

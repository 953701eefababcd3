/*
 * Flat holder of twenty-three public String fields, set directly, with toString printing each one
 * in declaration order.
 */
package bravavan.cllpl.com.myapplication.bean;

/**
 * <配送中列表>
 */
public class InDistributionBean {
    public String orderId;
    public String address;//传值用
    public String address_name;//店铺名称
    public String mobile;

    /**
     * The xx/yy and mobile_xx/mobile_yy pairs are strings like every field here, so any distance
     * or map use must parse them and handle null or blank values.
     */
    public String xx;
    public String yy;
    public String mobile_xx;
    public String mobile_yy;
    public String order_on;
    public String jie_time;
    /**
     * distance_m and distance are both kept as received; nothing here converts one into the other.
     */
    public String distance_m;
    public String distance;
    public String rider_state;
    public String songtime;
    public String packing;
    public String miao;//带有秒
    public String tuan;
    public String c_time;
    public String delaydata;
    public String delay;
    public String riderdata;
    public String ific;//1返回 2正常
    public String rediorunleg;//广播标准

    /**
     * Each field prints inside quotes, so a null value appears as 'null' with the quotes around
     * it.
     */
    @Override
    public String toString() {
        return "InDistributionBean{" +
                "orderId='" + orderId + '\'' +
                ", address='" + address + '\'' +
                ", address_name='" + address_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", xx='" + xx + '\'' +
                ", yy='" + yy + '\'' +
                ", mobile_xx='" + mobile_xx + '\'' +
                ", mobile_yy='" + mobile_yy + '\'' +
                ", order_on='" + order_on + '\'' +
                ", jie_time='" + jie_time + '\'' +
                ", distance_m='" + distance_m + '\'' +
                ", distance='" + distance + '\'' +
                ", rider_state='" + rider_state + '\'' +
                ", songtime='" + songtime + '\'' +
                ", packing='" + packing + '\'' +
                ", miao='" + miao + '\'' +
                ", tuan='" + tuan + '\'' +
                ", c_time='" + c_time + '\'' +
                ", delaydata='" + delaydata + '\'' +
                ", delay='" + delay + '\'' +
                ", riderdata='" + riderdata + '\'' +
                ", ific='" + ific + '\'' +
                ", rediorunleg='" + rediorunleg + '\'' +
                '}';
    }
}

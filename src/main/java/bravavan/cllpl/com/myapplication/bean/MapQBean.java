/*
 * Flat holder of twenty-one public String fields, covering member, market, shop and mobile values
 * with names, addresses and phones, all printed by toString.
 */
package bravavan.cllpl.com.myapplication.bean;

/**
 * <签到骑手>
 */
public class MapQBean {

    public String member_xx;
    public String member_yy;
    public String shops_id;
    public String address;
    public String orderId;
    public String status;
    public String order_on;
    public String songtime;
    public String mobile;


    /**
     * Market, shop and mobile xx/yy pairs sit beside member_xx/member_yy, four pairs in all, each
     * a string that callers parse before numeric use.
     */
    public String market_xx;
    public String market_yy;
    public String market_name;
    public String market_address;
    public String arrive_time;
    public String shop_xx;
    public String shop_yy;
    public String mobile_xx;
    public String mobile_yy;
    public String address_username;
    public String address_usermobile;
    public String market_mobile;


    /**
     * Two fields print under other labels, address_username as address_name and address_usermobile
     * as mobile_shop, so log output does not match the field names.
     */
    @Override
    public String toString() {
        return "MapQBean{" +
                "member_xx='" + member_xx + '\'' +
                ", member_yy='" + member_yy + '\'' +
                ", shops_id='" + shops_id + '\'' +
                ", address='" + address + '\'' +
                ", orderId='" + orderId + '\'' +
                ", status='" + status + '\'' +
                ", order_on='" + order_on + '\'' +
                ", songtime='" + songtime + '\'' +
                ", mobile='" + mobile + '\'' +
                ", market_xx='" + market_xx + '\'' +
                ", market_yy='" + market_yy + '\'' +
                ", market_name='" + market_name + '\'' +
                ", market_address='" + market_address + '\'' +
                ", arrive_time='" + arrive_time + '\'' +
                ", shop_xx='" + shop_xx + '\'' +
                ", shop_yy='" + shop_yy + '\'' +
                ", mobile_xx='" + mobile_xx + '\'' +
                ", mobile_yy='" + mobile_yy + '\'' +
                ", address_name='" + address_username + '\'' +
                ", mobile_shop='" + address_usermobile + '\'' +
                ", market_mobile='" + market_mobile + '\'' +
                '}';
    }

}

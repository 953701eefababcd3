/*
 * Keeps every value as a public String field: party names, addresses and phones, four xx/yy pairs,
 * price fields, several time fields and state fields, plus a dtelet list of nested Dtelet items.
 * Nothing is parsed or validated here, so callers convert numbers and times themselves. toString
 * prints every field, with the last three out of declaration order.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

/**
 * <订单详情>
 */
public class OrderDetailsBean {
    public String orderId;
    public String title;
    public String marking;
    public String userLogin_Mobile;//联系商家
    public String address_shop;
    public String mobile_shop;
    public String address_name;
    public String mobile_member;
    public String address_member;
    /**
     * Four xx/yy pairs follow, m_, shop_, plain and mobile_, each made of two strings that are
     * read together by their shared prefix.
     */
    public String m_xx;
    public String m_yy;
    public String shop_xx;
    public String shop_yy;
    public String xx;
    public String yy;
    public String mobile_xx;
    public String mobile_yy;
    public String note;
    public String support_time;

    /**
     * freeprice, reduce, muchv, discount, goods_sumPrice and youhui are strings; nothing here
     * relates them, so any total is computed by the caller after parsing.
     */
    public String freeprice;
    public String reduce;
    public String muchv;
    /**
     * paidan_time through turn_time, together with ysd_time, out_time and arriveTime further down,
     * are unparsed strings; ordering them needs a common format.
     */
    public String paidan_time;
    public String jiedan_time;
    public String quhuo_time;
    public String songda_time;
    public String turn_time;

    public String distance_m;
    public String distance_member;
    public String order_on;
    public String discount;
    public String delay;
    /**
     * goods_sumPrice is stored as received; no code here computes it from, or checks it against,
     * the dtelet prices and quantities.
     */
    public String goods_sumPrice;
    public String rider_state;
    public String youhui;
    public String songtime;
    public String ysd_time;
    public String packing;
    public String riderdata;
    public String ific;//1提交 2未点退回
    public String photographed;//配送完成后图片

    /**
     * May be null if never set; toString prints it using each Dtelet's own toString.
     */
    public List<Dtelet> dtelet;//商品信息

    public String out_time;
    public String arriveTime;

    /**
     * Prints arriveTime, dtelet and out_time last and without quotes, so their output order
     * differs from declaration and a null shows bare.
     */
    @Override
    public String toString() {
        return "OrderDetailsBean{" +
                "orderId='" + orderId + '\'' +
                ", title='" + title + '\'' +
                ", marking='" + marking + '\'' +
                ", userLogin_Mobile='" + userLogin_Mobile + '\'' +
                ", address_shop='" + address_shop + '\'' +
                ", mobile_shop='" + mobile_shop + '\'' +
                ", address_name='" + address_name + '\'' +
                ", mobile_member='" + mobile_member + '\'' +
                ", address_member='" + address_member + '\'' +
                ", m_xx='" + m_xx + '\'' +
                ", m_yy='" + m_yy + '\'' +
                ", shop_xx='" + shop_xx + '\'' +
                ", shop_yy='" + shop_yy + '\'' +
                ", xx='" + xx + '\'' +
                ", yy='" + yy + '\'' +
                ", mobile_xx='" + mobile_xx + '\'' +
                ", mobile_yy='" + mobile_yy + '\'' +
                ", note='" + note + '\'' +
                ", support_time='" + support_time + '\'' +
                ", freeprice='" + freeprice + '\'' +
                ", reduce='" + reduce + '\'' +
                ", muchv='" + muchv + '\'' +
                ", paidan_time='" + paidan_time + '\'' +
                ", jiedan_time='" + jiedan_time + '\'' +
                ", quhuo_time='" + quhuo_time + '\'' +
                ", songda_time='" + songda_time + '\'' +
                ", turn_time='" + turn_time + '\'' +
                ", distance_m='" + distance_m + '\'' +
                ", distance_member='" + distance_member + '\'' +
                ", order_on='" + order_on + '\'' +
                ", discount='" + discount + '\'' +
                ", delay='" + delay + '\'' +
                ", goods_sumPrice='" + goods_sumPrice + '\'' +
                ", rider_state='" + rider_state + '\'' +
                ", youhui='" + youhui + '\'' +
                ", songtime='" + songtime + '\'' +
                ", ysd_time='" + ysd_time + '\'' +
                ", packing='" + packing + '\'' +
                ", riderdata='" + riderdata + '\'' +
                ", ific='" + ific + '\'' +
                ", photographed='" + photographed + '\'' +
                ", arriveTime=" + arriveTime +
                ", dtelet=" + dtelet +
                ", out_time=" + out_time +
                '}';
    }

    /**
     * price and quantity are strings, so a line total needs both parsed, e.g. price "2.50" and
     * quantity "3" give 7.50.
     */
    public static class Dtelet {
        public String title;
        public String img;
        public String price;
        public String quantity;
        public String send;

        @Override
        public String toString() {
            return "Dtelet{" +
                    "title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    ", price='" + price + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", send='" + send + '\'' +
                    '}';
        }
    }
}

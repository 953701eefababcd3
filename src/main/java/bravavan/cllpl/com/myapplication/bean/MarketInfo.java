/*
 * Nine public String fields, from riderid to noticeshop, each printed inside quotes by toString,
 * so a null shows as 'null'.
 */
package bravavan.cllpl.com.myapplication.bean;

public class MarketInfo {
    public String riderid;
    public String marketid;
    public String name;
    public String status;
    public String logo;
    public String phone;
    public String address;
    /**
     * ridersize is a string; treating it as a count requires parsing and a fallback for null or
     * non-numeric text.
     */
    public String ridersize;
    public String noticeshop;


    @Override
    public String toString() {
        return "MarketInfo{" +
                "riderid='" + riderid + '\'' +
                ", marketid='" + marketid + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", logo='" + logo + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", ridersize='" + ridersize + '\'' +
                ", noticeshop='" + noticeshop + '\'' +
                '}';
    }
}

/*
 * Nine public String fields, set directly and printed in declaration order by toString.
 */
package bravavan.cllpl.com.myapplication.bean;

/**
 * <所有消息>
 */
public class NotificationManagerBean {
    public String id;
    public String title;
    public String order_type;

    /**
     * rider_subsidy and the start and end times are text; amounts and time windows need parsing,
     * and an absent value stays null.
     */
    public String rider_subsidy;
    public String start_time;
    public String end_time;
    public String state;

    public String add_time;
    public String city;

    @Override
    public String toString() {
        return "NotificationManagerBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", order_type='" + order_type + '\'' +
                ", rider_subsidy='" + rider_subsidy + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", state='" + state + '\'' +
                ", add_time='" + add_time + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}

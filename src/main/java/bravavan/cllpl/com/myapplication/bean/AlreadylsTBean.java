/*
 * Six top-level strings plus a list of ListBean records, with no toString on either type.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

/**
 * <已完成搜索>
 */
public class AlreadylsTBean {

    public String a_mark;
    public String b_mark;
    public String c_mark;
    public String d_mark;
    public String f_m_order;
    public String ot_m_order;

    public List<ListBean> list;


    /**
     * Printing one shows only the class name and hash code, since toString is not overridden.
     */
    public static class ListBean {

        public String shouhuo_time;
        public String title;
        public String address;
        public String sh_address;
        public String orderId;
        public String order_on;
        public String delay;

    }
}

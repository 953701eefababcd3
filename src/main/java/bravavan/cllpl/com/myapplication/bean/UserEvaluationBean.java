/*
 * Holds three summary strings and a list of Contents entries as public fields; toString nests each
 * entry's own toString inside the list output, and a list never assigned prints as contents=null.
 */
package bravavan.cllpl.com.myapplication.bean;

import java.util.List;

public class UserEvaluationBean {

    public String delay_order;
    public String score;
    public String user_num;
    public List<Contents> contents;

    @Override
    public String toString() {
        return "UserEvaluationBean{" +
                "delay_order='" + delay_order + '\'' +
                ", score='" + score + '\'' +
                ", user_num='" + user_num + '\'' +
                ", contents=" + contents +
                '}';
    }

    /**
     * Static nested class, so entries can be created without an outer UserEvaluationBean; its six
     * fields are strings with no parsing or defaults.
     */
    public static class Contents {

        public String pic;
        public String add_time;
        public String nickname;
        public String meets;
        public String conter;
        public String spend_time;

        @Override
        public String toString() {
            return "Contents{" +
                    "pic='" + pic + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", meets='" + meets + '\'' +
                    ", conter='" + conter + '\'' +
                    ", spend_time='" + spend_time + '\'' +
                    '}';
        }
    }
}

/*
 * Four string fields, name, state, mobile and photo, set directly and printed together by
 * toString, with null shown as null.
 */
package bravavan.cllpl.com.myapplication.bean;

public class HomePageBean {
    public String name;
    public String state;
    public String mobile;
    public String photo;

    @Override
    public String toString() {
        return "HomePageBean{" +
                "name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", mobile='" + mobile + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}

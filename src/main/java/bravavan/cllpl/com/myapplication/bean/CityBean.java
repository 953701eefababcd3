/*
 * Pairs an id and a name as strings, with toString printing both.
 */
package bravavan.cllpl.com.myapplication.bean;

public class CityBean {
    public String id;
    public String name;

    @Override
    public String toString() {
        return "CityBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

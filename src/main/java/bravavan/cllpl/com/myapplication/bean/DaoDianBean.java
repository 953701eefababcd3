/*
 * Wraps a single string, dateArriveTime, with a toString that prints it.
 */
package bravavan.cllpl.com.myapplication.bean;

/**
 * <到店时间>
 */
public class DaoDianBean {
    public String dateArriveTime;


    @Override
    public String toString() {
        return "DaoDianBean{" +
                "dateArriveTime='" + dateArriveTime + '\'' +
                '}';
    }
}

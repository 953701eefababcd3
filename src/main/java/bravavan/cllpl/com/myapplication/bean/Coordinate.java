/*
 * Holds latitude in field yy and longitude in field xx, both strings, reached through latitude and
 * longitude accessors.
 */
package bravavan.cllpl.com.myapplication.bean;

public class Coordinate {
    private String yy;
    private String xx;

    /**
     * Takes latitude first; swapping the arguments silently swaps the stored axes.
     */
    public Coordinate(String latitude, String longitude) {
        this.yy = latitude;
        this.xx = longitude;
    }

    public String getLatitude() {
        return yy;
    }

    public void setLatitude(String latitude) {
        this.yy = latitude;
    }

    public String getLongitude() {
        return xx;
    }

    public void setLongitude(String longitude) {
        this.xx = longitude;
    }
}

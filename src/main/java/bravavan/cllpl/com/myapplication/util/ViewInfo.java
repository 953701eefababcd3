/*
 * Holds one named point, float latitude and longitude plus a cll string, all changeable through
 * setters.
 */
package bravavan.cllpl.com.myapplication.util;

public class ViewInfo {
    private String name;
    private String cll;
    private float lat;
    private float lng;

    /**
     * Arguments come as name, lat, lng, cll, not in field order.
     */
    public ViewInfo(String name, float lat, float lng, String cll){
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.cll = cll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCll() {
        return cll;
    }

    public void setCll(String cll) {
        this.cll = cll;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}

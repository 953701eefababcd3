package bravavan.cllpl.com.myapplication.bean;

/**
 * One rider of the ZDLB reply. letters is the upper-case pinyin initial of the name, or "#".
 */
public class RiderModel {
    private String riderName;
    private String riderMobile;
    private String letters;

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderMobile() {
        return riderMobile;
    }

    public void setRiderMobile(String riderMobile) {
        this.riderMobile = riderMobile;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}

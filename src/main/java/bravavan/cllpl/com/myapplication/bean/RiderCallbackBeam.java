/*
 * Holds seven String values behind getters and setters with no other logic; a new instance starts
 * with every field null and is filled one setter at a time.
 */
package bravavan.cllpl.com.myapplication.bean;

public class RiderCallbackBeam {

    private String orderTaking;

    private String dispatch;

    private String reassignmentOriginalRider;

    private String riderRecommendationForm;

    private String refund;

    private String reassignmentTargetRider;

    /**
     * Kept as an opaque string; nothing in the class parses or checks it.
     */
    private String equipmentToken;

    public String getOrderTaking() {
        return orderTaking;
    }

    /**
     * Like every setter here, this stores the reference it is given without checks, so null or
     * empty input is kept and read back unchanged by the matching getter.
     */
    public void setOrderTaking(String orderTaking) {
        this.orderTaking = orderTaking;
    }

    public String getEquipmentToken() {
        return equipmentToken;
    }

    public void setEquipmentToken(String equipmentToken) {
        this.equipmentToken = equipmentToken;
    }

    public String getReassignmentTargetRider() {
        return reassignmentTargetRider;
    }

    public void setReassignmentTargetRider(String reassignmentTargetRider) {
        this.reassignmentTargetRider = reassignmentTargetRider;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getReassignmentOriginalRider() {
        return reassignmentOriginalRider;
    }

    public void setReassignmentOriginalRider(String reassignmentOriginalRider) {
        this.reassignmentOriginalRider = reassignmentOriginalRider;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String getRiderRecommendationForm() {
        return riderRecommendationForm;
    }

    public void setRiderRecommendationForm(String riderRecommendationForm) {
        this.riderRecommendationForm = riderRecommendationForm;
    }
}

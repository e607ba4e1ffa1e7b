/*
 * Holds one outstanding row for an Enl_ID: group reference, pending installments, due, penalty,
 * notice charges, others and total, all kept as strings. The getters and setters come first. The
 * constructor at the end fills every field from a JSON object.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ColleAgentWise_Outstanding {
    /**
     * Every field, amounts included, is a String, so callers must parse numbers themselves and
     * handle null.
     */
    private String enl_ID;
    private String due;
    private String others;
    private String penality;

    private String grpRef;
    private String pendInst;
    private String total;
    private String noticeCharges;

    public String getGrpRef() {
        return grpRef;
    }

    public void setGrpRef(String grpRef) {
        this.grpRef = grpRef;
    }

    public String getPendInst() {
        return pendInst;
    }

    public void setPendInst(String pendInst) {
        this.pendInst = pendInst;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getEnl_ID() {
        return enl_ID;
    }

    public void setEnl_ID(String enl_ID) {
        this.enl_ID = enl_ID;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {

        this.others = others;
    }

    public String getPenality() {
        return penality;
    }

    public void setPenality(String penality) {
        this.penality = penality;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNoticeCharges() {
        return noticeCharges;
    }

    public void setNoticeCharges(String noticeCharges) {
        this.noticeCharges = noticeCharges;
    }

    public ColleAgentWise_Outstanding(JSONObject jsonObject){
        try {
            // Reads run Enl_ID, Due, Others, Penality, GrpRef, PendInst, Total, NoticeCharges. The
            // first JSONException stops them and is only printed, so a missing Penality leaves it
            // and the four fields after it null.
            this.enl_ID=jsonObject.getString("Enl_ID");
            this.due= jsonObject.getString("Due");
            this.others= jsonObject.getString("Others");
            this.penality=jsonObject.getString("Penality");
            this.grpRef=jsonObject.getString("GrpRef");
            this.pendInst=jsonObject.getString("PendInst");
            this.total=jsonObject.getString("Total");
            this.noticeCharges=jsonObject.getString("NoticeCharges");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds one record's Enl_ID, group reference, SubName and TrNo from a JSON object. It also carries
 * two amounts that callers set afterwards and that getTotalAmt adds up.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoFIllInformation {

    private int enl_ID;
    private String grpRef;
    private String subName;
    private String trNo;

    public AutoFIllInformation(JSONObject jsonObject){
        // A failing key stops the remaining reads and is only printed, so a bad Enl_ID leaves all
        // three strings null.
        try {
            this.enl_ID=jsonObject.getInt("Enl_ID");
            this.grpRef=jsonObject.getString("GrpRef");
            this.subName=jsonObject.getString("SubName");
            this.trNo=jsonObject.getString("TrNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getGrpRef() {
        return grpRef;
    }

    public void setGrpRef(String grpRef) {
        this.grpRef = grpRef;
    }

    public int getEnl_ID() {
        return enl_ID;
    }

    public void setEnl_ID(int enl_ID) {
        this.enl_ID = enl_ID;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTrNo() {
        return trNo;
    }

    public void setTrNo(String trNo) {
        this.trNo = trNo;
    }
    /**
     * These amounts are not read from JSON, and both start at 0 until a setter is called.
     */
    int sub_amt = 0;
    int penalty_amt = 0;
    public int getSub_amt() {
        return sub_amt;
    }

    public void setSub_amt(int sub_amt) {
        this.sub_amt = sub_amt;
    }

    public int getPenalty_amt() {
        return penalty_amt;
    }

    public void setPenalty_amt(int penalty_amt) {
        this.penalty_amt = penalty_amt;
    }

    @Override
    public String toString() {
        // The string form is just the group reference, and it is null if GrpRef could not be read.
        return this.grpRef;
    }
    public int getTotalAmt(){
        // Plain int addition: sub 1500 and penalty 200 give 1700, and a sum past Integer.MAX_VALUE
        // wraps to a negative number.
        return  sub_amt + penalty_amt;
    }
}

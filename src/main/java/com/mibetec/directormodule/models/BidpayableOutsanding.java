/*
 * Holds five decimal amounts read from the JSON keys Less15, Btn15_30, Btn30_90, Above90 and
 * Total, each exposed through a getter and setter.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class BidpayableOutsanding {
    /**
     * These are boxed Double fields, so any value not read stays null, and callers that unbox into
     * double must handle that.
     */
    private Double above90;
    private Double btn15_30;
    private Double btn30_90;
    private Double less15;
    private Double total;
    public BidpayableOutsanding(JSONObject jsonObject){
        try {
            // Keys are read in this order and the first JSONException ends the reads. For example,
            // a missing Btn15_30 leaves that field and the three after it null, while above90
            // keeps its value.
            this.above90= jsonObject.getDouble("Above90");
            this.btn15_30= jsonObject.getDouble("Btn15_30");
            this.btn30_90= jsonObject.getDouble("Btn30_90");
            this.less15= jsonObject.getDouble("Less15");
            this.total= jsonObject.getDouble("Total");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Double getAbove90() {
        return above90;
    }

    public void setAbove90(Double above90) {
        this.above90 = above90;
    }

    public Double getBtn15_30() {
        return btn15_30;
    }

    public void setBtn15_30(Double btn15_30) {
        this.btn15_30 = btn15_30;
    }

    public Double getBtn30_90() {
        return btn30_90;
    }

    public void setBtn30_90(Double btn30_90) {
        this.btn30_90 = btn30_90;
    }

    public Double getLess15() {
        return less15;
    }

    public void setLess15(Double less15) {
        this.less15 = less15;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}

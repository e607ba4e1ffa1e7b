/*
 * Holds four double amounts read from the JSON keys NPS, PS, SF and Total, the same keys
 * CompanyInformation reads. Each value has a getter and setter.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingDetails {
    private double nps;
    private double ps;
    private double sf;
    private double total;

    public OutstandingDetails(JSONObject jsonObject){
        try {
            // The first JSONException stops the reads and is only printed, so the fields after it
            // stay 0.0.
            this.nps=jsonObject.getDouble("NPS");
            this.ps= jsonObject.getDouble("PS");
            this.sf= jsonObject.getDouble("SF");
            this.total= jsonObject.getDouble("Total");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a boxed Double while the other getters return double. The field itself is a
     * primitive, so the result is never null.
     */
    public Double getNps() {
        return nps;
    }

    public void setNps(double nps) {
        this.nps = nps;
    }

    public double getPs() {
        return ps;
    }

    public void setPs(double ps) {
        this.ps = ps;
    }

    public double getSf() {
        return sf;
    }

    public void setSf(double sf) {
        this.sf = sf;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}

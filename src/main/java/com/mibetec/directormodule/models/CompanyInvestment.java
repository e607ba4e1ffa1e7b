/*
 * Holds the Dividend, Investment and VacantCount figures, read as decimals from a JSON object,
 * with a getter and setter for each.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInvestment {

    private Double dividend;
    private Double investment;
    private Double vacantCount;

    public CompanyInvestment(JSONObject jsonObject){
        try {
            // The fields are boxed Double, so anything not read stays null. A missing Dividend
            // leaves all three null, and unboxing them then throws NullPointerException.
            this.dividend=jsonObject.getDouble("Dividend");
            this.investment= jsonObject.getDouble("Investment");
            this.vacantCount= jsonObject.getDouble("VacantCount");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Double getDividend() {
        return dividend;
    }

    public void setDividend(Double dividend) {
        this.dividend = dividend;
    }

    public Double getInvestment() {
        return investment;
    }

    public void setInvestment(Double investment) {
        this.investment = investment;
    }

    public Double getVacantCount() {
        return vacantCount;
    }

    public void setVacantCount(Double vacantCount) {
        this.vacantCount = vacantCount;
    }
}

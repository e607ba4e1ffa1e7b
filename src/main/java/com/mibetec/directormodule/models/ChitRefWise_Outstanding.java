/*
 * Holds one installment row read from JSON: the month, installment number and amount, dividend,
 * LessatCr and penalty. Every value is an int except the month.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ChitRefWise_Outstanding {

    private String month;
    private int lessatCr;
    private int penality;
    private int inst_Amt;
    private int instNo;
    private int dividend;

    public ChitRefWise_Outstanding(JSONObject jsonObject){
        // Reads follow Dividend, InstNo, Inst_Amt, LessatCr, Month, Penality, which is not the
        // field order. The first JSONException stops them and is only printed.
        try {
            this.dividend=jsonObject.getInt("Dividend");
            this.instNo= jsonObject.getInt("InstNo");
            // getInt keeps only the integer part of a decimal JSON number, so 1250.50 arrives as
            // 1250.
            this.inst_Amt= jsonObject.getInt("Inst_Amt");
            this.lessatCr= jsonObject.getInt("LessatCr");
            // If Month fails, month stays null and penality stays 0 even when Penality is present,
            // because its read comes later.
            this.month= jsonObject.getString("Month");
            this.penality=jsonObject.getInt("Penality");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getDividend() {
        return dividend;
    }

    public void setDividend(int dividend) {
        this.dividend = dividend;
    }

    public int getInstNo() {
        return instNo;
    }

    public void setInstNo(int instNo) {
        this.instNo = instNo;
    }

    public int getInst_Amt() {
        return inst_Amt;
    }

    public void setInst_Amt(int inst_Amt) {
        this.inst_Amt = inst_Amt;
    }

    public int getLessatCr() {
        return lessatCr;
    }

    public void setLessatCr(int lessatCr) {
        this.lessatCr = lessatCr;
    }

    public int getPenality() {
        return penality;
    }

    public void setPenality(int penality) {
        this.penality = penality;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}

/*
 * Holds four int amounts read from the JSON keys Adj, ChequeDD, RTGSNEFT and cash, plus a double
 * Total. Each value has a getter and setter.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionInformation {
    private int adj;
    private int chequeDD;
    private int rtgsneft;
    private int cash;
    /**
     * This field is package-private, unlike the others, and it is a double while the four amounts
     * are ints.
     */
    double total;

    public CollectionInformation(JSONObject jsonObject){
        try {
            this.adj=jsonObject.getInt("Adj");
            this.chequeDD= jsonObject.getInt("ChequeDD");
            this.rtgsneft= jsonObject.getInt("RTGSNEFT");
            // Total is read before cash, so a missing Total leaves cash at 0.
            this.total= jsonObject.getDouble("Total");
            // The key is lowercase cash while the others are capitalised. JSON key lookup matches
            // case exactly, so a Cash key would fail here.
            this.cash= jsonObject.getInt("cash");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getAdj() {
        return adj;
    }

    public void setAdj(int adj) {
        this.adj = adj;
    }

    public int getChequeDD() {
        return chequeDD;
    }

    public void setChequeDD(int chequeDD) {
        this.chequeDD = chequeDD;
    }

    public int getRtgsneft() {
        return rtgsneft;
    }

    public void setRtgsneft(int rtgsneft) {
        this.rtgsneft = rtgsneft;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}

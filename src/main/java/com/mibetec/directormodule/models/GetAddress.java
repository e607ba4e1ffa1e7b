/*
 * Holds the GPS_Loc, Mobile, Name, Per_Address and PrId values of one JSON object, exposed through
 * getters and setters.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddress {
    private String gPS_Loc;
    private String mobile;

    private String name;
    private String per_Address;

    private int prId;
    public GetAddress(JSONObject jsonObject){
        try {
            // Reads follow field order with PrId last, so any failing string key leaves prId at 0.
            // The JSONException is only printed.
            this.gPS_Loc=jsonObject.getString("GPS_Loc");
            this.mobile= jsonObject.getString("Mobile");
            this.name= jsonObject.getString("Name");
            this.per_Address= jsonObject.getString("Per_Address");
            this.prId= jsonObject.getInt("PrId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The getter and setter names keep the field's lowercase g: getgPS_Loc and setgPS_Loc.
     */
    public String getgPS_Loc() {
        return gPS_Loc;
    }

    public void setgPS_Loc(String gPS_Loc) {
        this.gPS_Loc = gPS_Loc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPer_Address() {
        return per_Address;
    }

    public void setPer_Address(String per_Address) {
        this.per_Address = per_Address;
    }

    public int getPrId() {
        return prId;
    }

    public void setPrId(int prId) {
        this.prId = prId;
    }
}

/*
 * Holds one agent's business amount, name and count. The values are filled from a JSON object and
 * then read or changed through getters and setters.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Agent {
    private int businessAmt;
    private String agntName;
    private String businessCount;
    public Agent(JSONObject jsonObject){
        try {
            // Reads run in this order and stop at the first JSONException, which is only printed.
            // If BusinessAmt fails, the object still exists with 0 and two null strings.
            this.businessAmt=jsonObject.getInt("BusinessAmt");
            this.agntName= jsonObject.getString("AgntName");
            this.businessCount= jsonObject.getString("BusinessCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getBusinessAmt() {
        return businessAmt;
    }

    public void setBusinessAmt(int businessAmt) {
        this.businessAmt = businessAmt;
    }

    public String getAgntName() {
        return agntName;
    }

    public void setAgntName(String agntName) {
        this.agntName = agntName;
    }

    public String getBusinessCount() {
        return businessCount;
    }

    public void setBusinessCount(String businessCount) {
        this.businessCount = businessCount;
    }
}

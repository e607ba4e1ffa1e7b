package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchFill {
    /**
     * 0 until read, which asks the service for all branches.
     */
    private int branchId;
    private String branchName;

    public BranchFill() {
    }

    /**
     * A missing or mistyped key is only logged, and it and the later one keep their defaults.
     */
    public BranchFill(JSONObject jsonObject){
        try {
            this.branchId=jsonObject.getInt("BranchId");
            this.branchName=jsonObject.getString("BranchName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}

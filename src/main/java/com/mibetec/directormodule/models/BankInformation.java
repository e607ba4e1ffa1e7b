/*
 * Holds one account's name and balance text, both read as strings from a JSON object and returned
 * unchanged by the getters.
 */
package com.mibetec.directormodule.models;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInformation {
    private String accountName;
    /**
     * Kept as sent: text whose first whitespace-separated token is the amount.
     */
    private String balance;

    public BankInformation(JSONObject jsonObject){
        try {
            // A missing key is only logged; if AccountName is missing, Balance is never read, so
            // both fields stay null.
            this.accountName=jsonObject.getString("AccountName");
            this.balance=jsonObject.getString("Balance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBalance() {
        return balance;
    }
}

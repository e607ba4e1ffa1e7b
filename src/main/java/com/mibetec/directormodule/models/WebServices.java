/*
 * Sends JSON POST requests to a caller-given base URL plus a fixed path and turns the JSON replies
 * into lists of model objects. Each list method appends its path constant to the base url and
 * calls postRequest, which sends nothing unless isNetworkAvailable reports a connection. The list
 * method then reads an array under a reply key made of the path name plus "Result" and builds one
 * model per element. No state is kept between calls, and every failure yields null from
 * postRequest or an empty or partial list, never an exception.
 */
package com.mibetec.directormodule.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServices {
    private static final String TAG = "WebServices";

    public final static String LOGIN_URL = "/Login";
    public final static String COMPANY_INFOR_URL = "/CompanyInformation";
    public final static String BRANCH_URL = "/BranchesFill";
    public final static String GET_ADRS_URL = "/GetAddress";
    public final static String OUT_STANDING_URL = "/OutstandingInformation";
    public final static String AGENTS_URL = "/BussAgntPerformanceInformation";
    public final static String CASH_AND_BANK_INFORMATION_URL = "/CashAndBankInformation";
    public final static String CHIT_REFERENCE_WISE_OUTSTANDING_INFORMATION_URL = "/ChitReferenceWiseOutstandingInformation";
    public final static String CHIT_REF_AUTO_FILLINFOR__URL = "/ChitRefAutoFillInformation";
    public final static String BIDPAY_OUT_URL = "/BidPayableOutstanding";
    public final static String COMPANY_INVEST_URL = "/CompanyInvestment";
    public final static String COLLECTION_URL = "/CollectionInformation";
    public final static String COLLECTION_AGENT_OUTSTAND_INFOR_URL = "/CollectionAgentOutstandingInformation";

    /*Validate the Network availability  */
    public static boolean isNetworkAvailable(Context context) throws Exception {

		/* Check for the Network Availability */

        boolean isNetwork = false;

        // A null context or a failing system-service lookup throws here; postRequest catches that
        // and treats it as no network.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A failover network counts as unavailable only while it is not connected. A missing
        // active network also gives false.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isFailover() && !cm.getActiveNetworkInfo().isConnected()) {
            return isNetwork;
        }
        // Both checks must pass: an active network that is available but still connecting gives
        // false.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isNetwork = true;
        }
        return isNetwork;

    }

    /*------  Return Type: String    Param 1: Url    Param 2: Data   ------*/
    public static String postRequest(String url, JSONObject jsonData,
                                     Context context) {

        // A fresh client is built for every call, so no connection or cookie state carries over
        // between requests.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        // jsonData must not be null, because it is serialised before the network check and outside
        // any try block.
        String dataToSend = jsonData.toString();
        HttpResponse httpResponse = null;
        String strResponse = null;
        Log.i(TAG, "===> postRequest(" + url + ")");

        boolean isNetwork = false;
        try {
            // Any exception from the connectivity check leaves isNetwork false, so the request is
            // skipped.
            isNetwork = isNetworkAvailable(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline, nothing is sent and the null strResponse is returned, so callers see the
        // same null as for a failed request.
        if (isNetwork) {
            try {
                // The one-argument StringEntity uses the library's default charset, while the
                // Content-type header names no charset.
                StringEntity postingString = new StringEntity(dataToSend);
                httpPost.setEntity(postingString);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            try {
                // The HTTP status is never inspected, so an error status with a body is returned
                // like a success.
                httpResponse = httpClient.execute(httpPost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                // The whole reply body is read into one string; a reply with no entity fails here
                // and gives null.
                strResponse = EntityUtils.toString(httpResponse.getEntity());

            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            Log.i(TAG, "<=== postRequest response: " + url + ", " + strResponse);
        }
        return strResponse;
    }



    /**
     * A null or malformed reply makes the JSONObject constructor throw inside the try, so offline
     * and error cases return an empty list.
     */
    public static List<Agent> getAgentsList(JSONObject post, Context context, String url) {
        List<Agent> list = new ArrayList<>();
        try {
            String response = WebServices.postRequest(url + AGENTS_URL, post, context);
            JSONObject json = new JSONObject(response);
            // A reply without the result key also gives an empty list, indistinguishable from a
            // failure.
            if (json.has("BussAgntPerformanceInformationResult")) {
                JSONArray arr = json.getJSONArray("BussAgntPerformanceInformationResult");
                for (int i = 0; i < arr.length(); i++) {
                    // Items are added one by one, so if element 3 of 5 fails to parse, the list
                    // returned holds the first 2.
                    list.add(new Agent(arr.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // failures leave the list empty or partial
        }
        return list;
    }

    /**
     * Same flow as getAgentsList, reading the cash and bank result array.
     */
    public static List<BankInformation> getBankBalanceList(JSONObject post, Context context, String url) {
        List<BankInformation> list = new ArrayList<>();
        try {
            String response = WebServices.postRequest(url + CASH_AND_BANK_INFORMATION_URL, post, context);
            JSONObject json = new JSONObject(response);
            if (json.has("CashAndBankInformationResult")) {
                JSONArray arr = json.getJSONArray("CashAndBankInformationResult");
                for (int i = 0; i < arr.length(); i++) {
                    list.add(new BankInformation(arr.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // failures leave the list empty or partial
        }
        return list;
    }

    /**
     * Same flow, reading the chit-reference-wise outstanding array; a failing element keeps the
     * items parsed before it.
     */
    public static List<ChitRefWise_Outstanding> getChitReferenceWiseOutstandList(JSONObject post,
                                                                                 Context context, String url) {
        List<ChitRefWise_Outstanding> list = new ArrayList<>();
        try {
            String response = WebServices.postRequest(url + CHIT_REFERENCE_WISE_OUTSTANDING_INFORMATION_URL, post, context);
            JSONObject json = new JSONObject(response);
            if (json.has("ChitReferenceWiseOutstandingInformationResult")) {
                JSONArray arr = json.getJSONArray("ChitReferenceWiseOutstandingInformationResult");
                for (int i = 0; i < arr.length(); i++) {
                    list.add(new ChitRefWise_Outstanding(arr.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // failures leave the list empty or partial
        }
        return list;
    }

    public  static  List<AutoFIllInformation> getAutoFIllInformationData(JSONObject post,
                                                           Context context , String url){
        List<AutoFIllInformation> list = new ArrayList<>();
        try {
            String response = WebServices.postRequest(url + CHIT_REF_AUTO_FILLINFOR__URL, post, context);
            JSONObject json = new JSONObject(response);
            if (json.has("ChitRefAutoFillInformationResult")) {
                JSONArray arr = json.getJSONArray("ChitRefAutoFillInformationResult");
                for (int i = 0; i < arr.length(); i++) {
                    // optJSONObject yields null for an element that is not an object, so that null
                    // reaches the constructor instead of throwing at this call.
                    list.add(new AutoFIllInformation(arr.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // failures leave the list empty or partial
        }
        return list;
    }



    /**
     * Same flow as the other list methods, reading the collection-agent outstanding array from the
     * reply.
     */
    public static List<ColleAgentWise_Outstanding> getOutstandList(JSONObject post, Context context, String url) {

        List<ColleAgentWise_Outstanding> list = new ArrayList<>();
        try {
            String response = WebServices.postRequest(url + COLLECTION_AGENT_OUTSTAND_INFOR_URL, post, context);
            JSONObject json = new JSONObject(response);
            if (json.has("CollectionAgentOutstandingInformationResult")) {
                JSONArray arr = json.getJSONArray("CollectionAgentOutstandingInformationResult");
                for (int i = 0; i < arr.length(); i++) {
                    list.add(new ColleAgentWise_Outstanding(arr.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // failures leave the list empty or partial
        }
        return list;
    }
}

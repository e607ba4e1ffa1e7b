/*
 * Asks the user for a company domain and a scheme, checks the domain by calling the
 * company-details service on that host, and on success stores the scheme, domain and company name
 * before opening Login. onCreate first reads the "HasLogged_In" flag: if a domain was already
 * confirmed it goes straight to Login and finishes, otherwise domain_method wires up the views. A
 * tap on continue runs loginAction, which builds the full domain and calls getapi. getapi makes
 * the request on a new thread and hands the reply back to the main thread through the shared
 * handler. The urlsecure and et_domain fields carry the chosen scheme and domain from the UI into
 * that thread.
 */
package com.mibetec.directormodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainActivity extends AppCompatActivity {

    EditText domain;
    Button continuee;
    private ProgressDialog dialog;
    private Spinner domdrop;
    private RadioGroup radioGroup;
    private String urlsecure;
    private RadioButton http;
    private RadioButton https;
    /**
     * Full host part built in loginAction, e.g. "acme" plus ".com" gives "acme.com"; the request
     * thread in getapi reads it.
     */
    private String et_domain;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the request
     * thread run on the main thread, where views and toasts may be touched.
     */
    private Handler handler = new Handler();
    private ProgressDialog domaindialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_domain);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();

        domaindialog = new ProgressDialog(this);
        domaindialog.setMessage("Authenticating...");
        domaindialog.setIndeterminate(true);
        domaindialog.setCancelable(true);


        // Set to true only after a successful domain check in getapi, so a confirmed domain skips
        // this screen on later launches.
        boolean loggedIn = Utilities.getBooleanPref(DomainActivity.this, "HasLogged_In", false);
        if (loggedIn) {

            Intent intent = new Intent(DomainActivity.this, Login.class);
            startActivity(intent);
            finish();
        } else {

            domain_method();
        }

    }

    private void domain_method() {
        //fnding id
        domain = (EditText) findViewById(R.id.domain);

        //http or https selecting
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        http = (RadioButton) findViewById(R.id.http);
        https = (RadioButton) findViewById(R.id.https);
        // Starts as "http" and changes only through the listener below, so if the radio group
        // never changes, requests use http.
        urlsecure = "http";
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked state other than the http button selects https.
                if (http.isChecked()) {
                    urlsecure = "http";
                } else {
                    urlsecure = "https";
                }
            }
        });

        //continuee
        continuee = (Button) findViewById(R.id.continuee);

        //domain
        domdrop = (Spinner) findViewById(R.id.domdrop);
        List<String> list = new ArrayList<String>();
        list.add(".com");
        list.add(".net");
        list.add(".in");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        domdrop.setAdapter(dataAdapter);

        continuee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }

        });
    }

    //domain verification
    protected void loginAction() {
        // The spinner suffix is appended to the typed name, but the emptiness check below looks
        // only at the typed part, so a blank name with ".com" is still rejected.
        et_domain = domain.getText().toString() + domdrop.getSelectedItem();
        if (domain.getText().toString().length() > 0) {

            // Saved before the server check; Login and MainView build the logo URL from this "dom"
            // value.
            Utilities.savePref(DomainActivity.this, "dom", et_domain);

            Utilities.domclass = getApplicationContext();
            getapi();
        } else {
            Toast.makeText(DomainActivity.this, "Please provide domain name", Toast.LENGTH_SHORT).show();
        }
    }

    protected void getapi() {
        domaindialog.show();
        final JSONObject json = new JSONObject();

        try {

            json.put("", "");

            Thread t = new Thread() {
                @Override
                public void run() {
                    String response = WebServices.postRequest(
                            urlsecure + "://m." + et_domain + "/chitcareservices.svc/CompanyPersonalDetails", json, DomainActivity.this);

                    handler.post(new Runnable() {
                        public void run() {
                            domaindialog.dismiss();
                            // A null response is reported as a bad domain. A reply lacking
                            // CompanyPersonalDetailsResult or CompnayName throws inside the try
                            // below and shows the connection message instead.
                            if (response == null) {

                                Toast.makeText(getApplicationContext(), "Enter Domain Name Correctly", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject rspJson = new JSONObject(response);

                                    JSONObject responsearray = rspJson.getJSONObject("CompanyPersonalDetailsResult");
                                    String keyone = responsearray.get("CompnayName").toString();
                                    // Login reads these three values to build its service base URL
                                    // and show the company title.
                                    Utilities.savePref(DomainActivity.this, "URLSecure", urlsecure);
                                    Utilities.savePref(DomainActivity.this, "BaseUrl", et_domain);
                                    Utilities.savePref(DomainActivity.this, "PERSONNAME", keyone);
                                    Intent intent = new Intent(DomainActivity.this, Login.class);
                                    startActivity(intent);
                                    Utilities.savebooleanPref(DomainActivity.this, "HasLogged_In", true);


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(DomainActivity.this, "Check your Domain Name/Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            };
            t.start();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of closing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

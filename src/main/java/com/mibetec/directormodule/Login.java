/*
 * Signs a user in against the service for the domain chosen earlier and opens MainView on success.
 * onCreate builds the service base URL and the logo URL from the scheme, domain and company name
 * saved by the domain screen. It also refills the fields from remembered credentials and forwards
 * to MainView at once when a login result is already stored. A submit tap runs doValidation and
 * then loginAction, which posts the credentials on a background thread and handles the reply on
 * the main thread through the shared handler. The remember checkbox decides whether credentials
 * are stored, and unticking it wipes them.
 */
package com.mibetec.directormodule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

    private EditText password, email;
    private ProgressDialog dialog;
    private Handler handler = new Handler();
    private SharedPreferences userid;
    JSONObject responce;
    private CheckBox check_ref;
    private ImageView imglogo;
    private TextView cmpname;
    SharedPreferences name, image, id,emails,passwords,phone;
    private String Baseurl,dom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // A "Login" entry is written only after a successful login and is replaced by null on
        // logout in MainView, so a non-null value means the user is still signed in.
        if(Utilities.loadPref(Login.this, "Login", null)!=null)
        {
            Intent in = new Intent(Login.this,MainView.class);
            startActivity(in);
            finish();
        }
        Baseurl = Utilities.loadPref(Login.this, "URLSecure", "") + "://m."
                + Utilities.loadPref(Login.this, "BaseUrl", "") + "/ChitcareServices.svc";
        dom=Utilities.loadPref(Login.this,"dom","");
        Utilities.domclass=getApplicationContext();
        imglogo=(ImageView)findViewById(R.id.imglogo);
        // The logo URL uses the "dom" preference, which the domain screen saves before its server
        // check.
        Picasso.with(this).load(Utilities.loadPref(Login.this, "URLSecure", "")+ "://m." + dom + "/CMPLogo/CompanyLogo.PNG").into(imglogo);
        cmpname=(TextView) findViewById(R.id.cmpname);
        cmpname.setText(Utilities.loadPref(Login.this,"PERSONNAME",""));

        String unameStr = Utilities.loadPref(Login.this, Utilities.PREF_USERNAME, "");
        check_ref = (CheckBox) findViewById(R.id.remember_checkk);
        email = (EditText) findViewById(R.id.emailloginText);
        password = (EditText) findViewById(R.id.passwordloginText);
        // A saved user name means remember was on at the last successful login, so the box is
        // ticked and both fields are refilled. This runs before the checkbox listener is attached,
        // so ticking the box here does not trigger the clearing logic.
        if (!TextUtils.isEmpty(unameStr)) {
            check_ref.setChecked(true);
            email.setText(unameStr);
            password.setText(Utilities.loadPref(Login.this, Utilities.PREF_PASSWORD, ""));
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("Authenticating...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        Button button = (Button) findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (doValidation()) {
                    loginAction();
                }
            }
        });
        // Fires on both ticking and unticking but acts only on untick: it blanks the password
        // field and the saved user name and password, so a later launch shows empty fields.
        check_ref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!check_ref.isChecked()) {
                    password.setText("");
                    Utilities.savePref(getApplicationContext(), Utilities.PREF_PASSWORD, "");
                    Utilities.savePref(getApplicationContext(), Utilities.PREF_USERNAME, "");
                }
            }
        });

    }

    protected void loginAction() {
        dialog.show();
        final JSONObject json = new JSONObject();
        JSONObject cred = new JSONObject();
        try {
            // The request body has the shape {"LoginRequest": {"UserName": ..., "UserPwd": ...}}.
            json.put("LoginRequest", cred);
            cred.put("UserName", email.getText());
            cred.put("UserPwd", password.getText());

            Thread t = new Thread() {
                @Override
                public void run() {

                    // Blocking network call kept off the main thread; the handler then brings the
                    // reply back to the main thread.
                    String response = WebServices.postRequest(Baseurl+ "/Login", json, Login.this);
                    handler.post(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if (response == null) {
                                Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                            } else {

                                try {
                                    JSONObject rspJson = new JSONObject(response);

                                    // Success needs both a LoginResult object and a Result equal
                                    // to "Success". Any other reply shows "Login failed". A reply
                                    // that is not JSON or lacks Result throws and shows the same
                                    // message.
                                    if (rspJson.has("LoginResult")
                                            && rspJson.getJSONObject("LoginResult").getString("Result").equals("Success")) {
                                        Toast.makeText(getApplicationContext(), "Login Success", Toast.LENGTH_LONG).show();
                                        // Credentials are stored only on success and only when
                                        // remember is ticked.
                                        if (check_ref.isChecked()) {
                                            Utilities.savePref(getApplicationContext(), Utilities.PREF_PASSWORD, password.getText().toString());
                                            Utilities.savePref(getApplicationContext(), Utilities.PREF_USERNAME, email.getText().toString());

                                        }

                                        // The whole LoginResult is kept as "Login", which onCreate
                                        // checks to skip this screen next time.
                                        Utilities.savePref(getApplicationContext(),"Login",rspJson.getJSONObject("LoginResult").toString());

                                        Intent in= new Intent(Login.this,MainView.class);
                                        startActivity(in);
                                        finish();

                                        // Runs after startActivity but inside this same
                                        // main-thread runnable, so the user name is stored before
                                        // MainView.onCreate runs and reads it for its welcome
                                        // text.
                                        Utilities.savePref(getApplicationContext(),"namee",rspJson.getJSONObject("LoginResult").get("UserName").toString());


                                    } else {
                                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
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

    /**
     * Checks in order and stops at the first problem, setting the error on that field: empty
     * email, empty password, then a password length outside 3 to 16 inclusive. Example: "ab" has
     * length 2 and fails, while "abc" passes.
     */
    private boolean doValidation() {
        if (this.email.getText().length() == 0) {
            this.email.setError("Please enter email");
            return false;
        }
        if (this.password.getText().length() == 0) {
            this.password.setError("Please enter password");
            return false;
        }
        if (this.password.getText().length() >= 3 && this.password.getText().length() <= 16) {
            return true;
        }
        this.password.setError("Password should be between 3 - 16 characters");
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen rather than returning to the domain screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

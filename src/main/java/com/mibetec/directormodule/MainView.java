/*
 * Home menu shown after login: it displays the company logo, the company name and a welcome line
 * from stored preferences, and routes each menu tile to its report screen. onCreate registers this
 * activity as the click listener of every tile and of the logout icon, so onClick dispatches on
 * the clicked view's id. Each tile first asks WebServices whether a network is available and opens
 * its screen only then; otherwise it shows a toast. Logout clears the stored login result and
 * returns to Login.
 */
package com.mibetec.directormodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

public class MainView extends BaseActivity implements View.OnClickListener {

    private ImageView logout;
    private TextView per_name,cmpname;
    private LinearLayout Custinf,Colldetails,Outstanding,Agentsperf,CompanyInvest,Bidpayable,btn_OutstandingEntry;
    private String dom;
    private ImageView imglogo;
    private LinearLayout checkBankBalenceBtn;
    LinearLayout Logout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainview);
        dom=Utilities.loadPref(MainView.this,"dom","");
        Utilities.domclass=getApplicationContext();
        imglogo=(ImageView)findViewById(R.id.imglogo);
        Picasso.with(this).load(Utilities.loadPref(MainView.this, "URLSecure", "")+ "://m." + dom + "/CMPLogo/CompanyLogo.PNG").into(imglogo);
        per_name=(TextView) findViewById(R.id.per_name);
        // Login writes "namee" after a successful sign-in; with the empty default the line reads
        // just "Welcome : ".
        per_name.setText("Welcome : "+Utilities.loadPref(MainView.this,"namee",""));
        cmpname=(TextView) findViewById(R.id.cmpname);
        // Shows the value the domain screen stored under PERSONNAME, taken from the CompnayName
        // field of its reply.
        cmpname.setText(Utilities.loadPref(MainView.this,"PERSONNAME",""));
        Custinf=(LinearLayout)findViewById(R.id.btnCustomerInf);
        Custinf.setOnClickListener(this);
        Colldetails=(LinearLayout)findViewById(R.id.btnCollectionDetails);
        Colldetails.setOnClickListener(this);
        Outstanding=(LinearLayout)findViewById(R.id.btnOutStandingDetails);
        Outstanding.setOnClickListener(this);
        Agentsperf=(LinearLayout)findViewById(R.id.btnAgentsPerformance);
        Agentsperf.setOnClickListener(this);
        CompanyInvest=(LinearLayout)findViewById(R.id.btnCompanyInvestment);
        CompanyInvest.setOnClickListener(this);
        Bidpayable=(LinearLayout)findViewById(R.id.btnBidPayable);
        Bidpayable.setOnClickListener(this);
        checkBankBalenceBtn=(LinearLayout)findViewById(R.id.checkBankBalenceBtn);
        checkBankBalenceBtn.setOnClickListener(this);
        btn_OutstandingEntry=(LinearLayout)findViewById(R.id.btn_OutstandingEntry);
        btn_OutstandingEntry.setOnClickListener(this);
        // The logout control is an ImageView, handled by the same onClick as the tiles.
        logout=(ImageView)findViewById(R.id.logout);
        logout.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {

        // Every tile branch has the same shape: check connectivity, then show a toast or start
        // that tile's screen. The try/catch logs any exception, so a failing check or launch
        // leaves the user on this menu.
        if(v.getId()==(R.id.btnCustomerInf)){
            try {
                // A false result stops the launch; the screen opens only when a network is
                // reported available.
                if(!WebServices.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(MainView.this, CompanyInformationActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        else if(v.getId()==(R.id.btnCollectionDetails)){
            try {
                if(!WebServices.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(MainView.this, CollectionDetails.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(v.getId()==(R.id.btnOutStandingDetails)){
            try {
                if(!WebServices.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(MainView.this, OutstandingDetailsActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(v.getId()==(R.id.btnCompanyInvestment)){
            try {
                if(!WebServices.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(MainView.this,CompanyInvestmentActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(v.getId()==(R.id.btnBidPayable)){
            try {
                if(!WebServices.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(MainView.this,BidpaybleActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(v.getId()==(R.id.btnAgentsPerformance)){
            try {
                if(!WebServices.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(MainView.this,AgentPerformanceActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }else if (v.getId() == R.id.checkBankBalenceBtn) {
            try {
                if (!WebServices.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                } else {

                    Intent intent = new Intent(MainView.this, BankBalenceActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }else if (v.getId() == R.id.btn_OutstandingEntry) {
            // This tile's id is btn_OutstandingEntry but it opens OutStandingEnquiryActivity, so
            // the two outstanding tiles lead to different activities.
            try {
                if (!WebServices.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                } else {

                    Intent intent = new Intent(MainView.this, OutStandingEnquiryActivity.class);
                    startActivity(intent);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(v.getId()==R.id.logout)
        {

            // Login.onCreate forwards to this screen whenever the "Login" preference loads as
            // non-null, so this entry is overwritten with null before returning there.
            Utilities.savePref(getApplicationContext(),"Login",null);
            Toast.makeText(getApplicationContext(), "Logout successfully", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getApplicationContext(), Login.class);
            // If a Login instance is still in the task, CLEAR_TOP closes the activities above it;
            // finish() closes this menu either way.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes to the home screen without finishing this menu or clearing the stored login.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

/*
 * Shows, for a chosen branch, each agent's business amount and count from the first of the current
 * month to today, in a table under a company logo and the user's name. On start it fetches the
 * branch list from the BranchesFill service on a worker thread and fills a spinner, with a local
 * "All Branches" entry first. Each spinner selection sends a performance request and redraws the
 * table. Network calls run on plain threads, and their results return to the UI thread through a
 * Handler. The branches and branchValues lists share positions, so one spinner position indexes
 * both.
 */
package com.mibetec.directormodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.directormodule.models.Agent;
import com.mibetec.directormodule.models.BranchFill;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentPerformanceActivity extends BaseActivity {
    private ImageView back_image;
    private TableLayout tableLayout;
    private String Baseurl,dom;
    /**
     * Branch objects in spinner order; index 0 is the local "All Branches" entry, which gets a
     * name here but no id.
     */
    private List<BranchFill> branches = new ArrayList<>();
    /**
     * Display names in the same order as branches, handed directly to the spinner adapter as its
     * data.
     */
    private List<String> branchValues = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Created with the activity on the UI thread, so runnables posted to it from the worker
     * threads run there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Rows for the table, replaced whole by each accepted reply; updateAgentsTableView treats a
     * null list and an empty one alike.
     */
    private List<Agent> agentsList = new ArrayList<>();
    private TableLayout tagsTable;
    private ImageView imglogo;
    private TextView cmpname;
    private SharedPreferences userid;
    SharedPreferences id, name,emails,passwords,image;
    JSONObject responce;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentperformance);
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tableLayout = (TableLayout) findViewById(R.id.tableagent);

        // Service root built from stored preferences as scheme, "://m.", host, then the service
        // path; each request in this class appends an operation name to it.
        Baseurl = Utilities.loadPref(this, "URLSecure", "")+"://m."+Utilities.loadPref(this, "BaseUrl", "") + "/ChitcareServices.svc";
        dom = Utilities.loadPref(this, "dom", "");
        Utilities.domclass=getApplicationContext();
        imglogo = (ImageView) findViewById(R.id.imglogo);

        // The logo is fetched from the domain stored under "dom", which need not match the host
        // used in Baseurl.
        Picasso.with(this).load(Utilities.loadPref(this,"URLSecure", "")+"://m." +dom+"/CMPLogo/CompanyLogo.PNG").into(imglogo);

        cmpname = (TextView) findViewById(R.id.cmpname);
        cmpname.setText(Utilities.loadPref(this, "PERSONNAME", ""));

        dialog = new ProgressDialog(this);

        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        // Cancelable, so the user can dismiss the dialog while a request is running; the worker
        // thread keeps going regardless.
        dialog.setCancelable(true);

        setupBranchSpinner();
    }
    private void setupBranchSpinner(){

        // The posted runnable dismisses it whatever the reply; if the stored login is not valid
        // JSON, no thread starts and the dialog stays up.
        dialog.show();
        try {
            // Clearing both lists first keeps their positions aligned if this method runs again.
            branches.clear();
            branchValues.clear();
            BranchFill allBranches = new BranchFill();
            allBranches.setBranchName("All Branches");
            branches.add(allBranches);
            branchValues.add(allBranches.getBranchName());

            // The stored login object is the base of every request; each call adds its own named
            // request object to a fresh parse of it.
            String loginJSON = Utilities.loadPref(this,"Login","");
            final JSONObject json = new JSONObject(loginJSON);
            JSONObject emptyRequest  = new JSONObject();
            // BranchesFill takes an empty request object beside the login fields.
            json.put("BranchesFillRequest",emptyRequest);

            // The blocking POST runs off the UI thread; only the posted runnable touches views or
            // the two lists.
            new Thread() {
                public void run() {
                    final String response = WebServices.postRequest(Baseurl + "/BranchesFill", json,AgentPerformanceActivity.this);
                    handler.post(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                            try {
                                // Connectivity is checked after the request returns, and a failed
                                // request counts as none. A response that is not valid JSON falls
                                // into the catch below.
                                boolean connected = response != null && WebServices.isNetworkAvailable(getApplicationContext());
                                if (connected) {
                                    JSONObject sourceJSON = new JSONObject(response);
                                    // A reply without BranchesFillResult leaves the spinner with
                                    // no adapter, so no agent request is made.
                                    if(sourceJSON.has("BranchesFillResult")) {
                                        JSONArray branchesJsonArray = sourceJSON.getJSONArray("BranchesFillResult");
                                        // Each branch goes into both lists in one step, so result
                                        // index i sits at spinner position i+1; for example, the
                                        // third result shows at position 3.
                                        for (int i = 0; i < branchesJsonArray.length(); i++) {
                                            BranchFill branch = new BranchFill(branchesJsonArray.getJSONObject(i));
                                            branches.add(branch);
                                            branchValues.add(branch.getBranchName());
                                        }
                                        // Built only once every branch is in place, since the
                                        // adapter reads branchValues as it stands.
                                        updateBranchSpinner();
                                    }else {
                                        Toast.makeText(getApplicationContext(),"There are no branches",Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),"Please check your Internet Connection",Toast.LENGTH_LONG).show();
                                    tableLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),"There are no branches",Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }
            }
                    .start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void updateBranchSpinner() {
        // Kept as a final local so the reply runnable can compare its position with the spinner's
        // current selection.
        final Spinner branchSpinner = (Spinner)findViewById(R.id.spinnerSelectBranch);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AgentPerformanceActivity.this, android.R.layout.simple_spinner_item, branchValues) {
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter leads the spinner to report its first item, so "All Branches" loads
        // without the user picking it.
        branchSpinner.setAdapter(adapter);

        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> parent) {

            }


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The pattern is two-digit day, short month name, four-digit year. The month name
                // is English, as the service reads it.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                String endDate  = dateFormat.format(new Date());
                Calendar cal = Calendar.getInstance();
                // Only the day field changes, in the default time zone; month and year stay
                // today's, so FromDate and ToDate share a month.
                cal.set(Calendar.DATE, 1);
                String startDate = dateFormat.format(cal.getTime()); // the first day of current month

                JSONObject json = new JSONObject();
                try {
                    // A fresh parse of the stored login for each selection, so fields from an
                    // earlier selection never carry over.
                    JSONObject request = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
                    // The position indexes branches directly because the adapter's list was filled
                    // in step with it; position 0 sends whatever id the placeholder holds.
                    request.put("BranchId", branches.get(position).getBranchId());
                    request.put("FromDate", startDate);
                    request.put("ToDate", endDate);
                    json.put("BusinessAgentPerformanceRequest", request);


                    new Thread() {
                        public void run() {
                            // Two blocking calls with the same body run in turn: the rows come
                            // from getAgentsList, while the second POST's raw reply only decides,
                            // by being null or not, between the table and the connection message.
                            final List<Agent> agents = WebServices.getAgentsList(json,AgentPerformanceActivity.this,Baseurl);

                            final String response = WebServices.postRequest(Baseurl + "/BussAgntPerformanceInformation", json,AgentPerformanceActivity.this);
                            handler.post(new Runnable() {
                                public void run() {
                                    // A reply for a branch no longer picked is dropped.
                                    if (position != branchSpinner.getSelectedItemPosition()) return;
                                    // Assigned on the UI thread only after the stale check, so a
                                    // late reply for an earlier pick cannot overwrite the rows.
                                    agentsList = agents;
                                    dialog.dismiss();
                                    if (response == null) {
                                        Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                        tableLayout.setVisibility(View.GONE);
                                    } else {
                                        updateAgentsTableView();
                                    }
                                }
                            });
                        }
                    }
                            .start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one row; making the table visible here undoes the GONE set by an earlier empty or
     * failed load.
     */
    private View getAgentRow(Agent t) {
        tableLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent, so the row is attached only when updateAgentsTableView adds it.
        View tableRow = layoutInflater.inflate(R.layout.agent_item_row, null, false);

        TextView agentName = (TextView) tableRow.findViewById(R.id.agentNametextview);
        agentName.setText(" "+t.getAgntName());

        TextView businessAmt = (TextView) tableRow.findViewById(R.id.amountTextView);
        businessAmt.setText(" "+t.getBusinessAmt());

        /////////////////////// Decimal formator //////////////////////////////////////////////////////

        double val = Double.parseDouble(businessAmt.getText().toString());
        // The amount is reparsed from the view text, where Double.parseDouble ignores the leading
        // space, but a non-numeric amount throws NumberFormatException. DecimalFormat groups by
        // the pattern's last interval (three digits) with no fraction digits and half-even
        // rounding, using the default locale's symbols: 1234567.4 becomes "1,234,567".
        DecimalFormat f = new DecimalFormat("#,##,###");
        System.out.println("The Decimal Value is: " + f.format(val));
        businessAmt.setText(" "+f.format(val));

//////////////////////// Decimal Formator /////////////////////////////////////////////////////////




        TextView businessCount = (TextView) tableRow.findViewById(R.id.business_count);
        businessCount.setText(" "+t.getBusinessCount());

        return tableRow;
    }

    protected void updateAgentsTableView() {

        // Clearing first makes each accepted reply replace the table instead of appending to it,
        // and the header row is added again every time.
        tableLayout.removeAllViews();
        View tableRow = getLayoutInflater().inflate(R.layout.agent_title_row, null, false);
        tableLayout.addView(tableRow);

        if(agentsList != null && agentsList.size() > 0){
            for (Agent t : agentsList) {
                tableLayout.addView(getAgentRow(t));
            }
        }else {
            // Hidden here; the next non-empty load makes it visible again through getAgentRow.
            tableLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(),"There are no Agents",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.logout_menu, menu);

        // Returning true makes the menu with the logout entry show.
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item closes this screen, as the back image does.
                finish();
                return true;
            case R.id.main_logout:
                // Logout clears the stored login, which Login reads, before returning to Login.
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing Login in the
                // back stack.
                Utilities.savePref(getApplicationContext(),"Login",null);
                Toast.makeText(getApplicationContext(),"Logout successfully",Toast.LENGTH_LONG).show();
                Intent loginActivity = new Intent(getApplicationContext(),Login.class);
                loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginActivity.putExtra("EXIT", true);
                startActivity(loginActivity);
                // Finishing removes this screen even when no Login sits below it for CLEAR_TOP to
                // clear.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

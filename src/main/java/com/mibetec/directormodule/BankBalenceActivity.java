/*
 * Shows cash and bank balances for a chosen branch as a table of account names and rounded,
 * grouped amounts, under a company logo and the user's name. The flow mirrors the agent screen:
 * the BranchesFill service fills a spinner headed by "All Branches", and each selection calls
 * cashAndBankInformationCall. That method sends the request on a worker thread and hands the
 * result back to the UI thread through a Handler. The branches and branchValues lists share
 * positions. When the branch request gets no reply, the screen starts MainView instead of staying
 * empty.
 */
package com.mibetec.directormodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.directormodule.models.BankInformation;
import com.mibetec.directormodule.models.BranchFill;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBalenceActivity extends BaseActivity {

        /**
         * Looked up once in onCreate, then reused by the adapter setup and the stale-reply check.
         */
        private Spinner branchSpinner;
        private TableLayout tableLayout;
        private TextView cmpname;
        private String Baseurl,dom;
        private List<BranchFill> branches = new ArrayList<>();
        /**
         * Rows for the table, replaced whole by each accepted reply; updateBankInfoTableView
         * treats a null list and an empty one alike.
         */
        private List<BankInformation> bankBalanceList = new ArrayList<>();
        private List<String> branchValues = new ArrayList<>();
        private ProgressDialog dialog;
        /**
         * Created on the UI thread with the activity, so runnables posted from worker threads may
         * touch views.
         */
        private Handler handler = new Handler();
    private ImageView imglogo,back_image;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.checkbankbalence);

            branchSpinner = (Spinner) findViewById(R.id.spinnerSelectBranch);
            tableLayout = (TableLayout)findViewById(R.id.TableCheckBanlance);
            back_image = (ImageView)findViewById(R.id.back_image);
            back_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Same service root as the agent screen: scheme, "://m.", stored host, then the
            // service path.
            Baseurl = Utilities.loadPref(this, "URLSecure", "")+"://m."+Utilities.loadPref(this, "BaseUrl", "") + "/ChitcareServices.svc";
            dom = Utilities.loadPref(this, "dom", "");
            Utilities.domclass=getApplicationContext();
            imglogo = (ImageView) findViewById(R.id.imglogo);

            Picasso.with(this).load(Utilities.loadPref(this,"URLSecure", "")+"://m." +dom+"/CMPLogo/CompanyLogo.PNG").into(imglogo);

            cmpname = (TextView) findViewById(R.id.cmpname);
            cmpname.setText(Utilities.loadPref(this, "PERSONNAME", ""));

            dialog = new ProgressDialog(this);

            dialog.setMessage("Loading...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);

            // The only starting point for loading; balances are fetched only after branches arrive
            // and the spinner reports a selection.
            setupBranchSpinner();

        }

        private void setupBranchSpinner(){

            // The posted runnable dismisses it; a stored login that is not valid JSON stops before
            // the thread starts and leaves it showing.
            dialog.show();
            try {
                // Clearing both lists together keeps their positions aligned on a repeat run.
                branches.clear();
                branchValues.clear();
                BranchFill allBranches = new BranchFill();
                allBranches.setBranchName("All Branches");
                branches.add(allBranches);
                branchValues.add(allBranches.getBranchName());

                String loginJSON = Utilities.loadPref(this,"Login","");
                final JSONObject json = new JSONObject(loginJSON);
                JSONObject emptyRequest  = new JSONObject();
                json.put("BranchesFillRequest",emptyRequest);

                // The blocking POST runs off the UI thread; only the posted runnable touches views
                // or the lists.
                new Thread() {
                    public void run() {
                        final String response = WebServices.postRequest(Baseurl + "/BranchesFill", json,BankBalenceActivity.this);
                        handler.post(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                try {

                                    // Only a null reply counts as a failure here; no separate
                                    // network check is made.
                                    if (response == null) {
                                        Toast.makeText(getApplicationContext(),"Please check your Internet Connection",Toast.LENGTH_LONG).show();
                                        tableLayout.setVisibility(View.GONE);
                                        // If MainView is already in the back stack, CLEAR_TOP
                                        // closes the activities above it, this screen among them;
                                        // otherwise a new MainView starts on top.
                                        Intent mainView= new Intent(getApplicationContext(),MainView.class);
                                        mainView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(mainView);
                                    } else {
                                        JSONObject sourceJSON = new JSONObject(response);
                                        if(sourceJSON.has("BranchesFillResult")) {
                                            JSONArray branchesJsonArray = sourceJSON.getJSONArray("BranchesFillResult");
                                            // Each result is appended to both lists together, so
                                            // result index i sits at spinner position i+1.
                                            for (int i = 0; i < branchesJsonArray.length(); i++) {
                                                BranchFill branch = new BranchFill(branchesJsonArray.getJSONObject(i));
                                                branches.add(branch);
                                                branchValues.add(branch.getBranchName());
                                            }
                                            // Built once every branch is in place, since the
                                            // adapter reads branchValues directly.
                                            updateBranchSpinner();
                                        }else {
                                            Toast.makeText(getApplicationContext(),"There are no branches",Toast.LENGTH_LONG).show();
                                        }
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


        private void updateBranchSpinner() {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(BankBalenceActivity.this, android.R.layout.simple_spinner_item, branchValues) {
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter leads the spinner to report its first item, so all-branches
            // balances load without a user pick.
            branchSpinner.setAdapter(adapter);

            branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    cashAndBankInformationCall(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        private void cashAndBankInformationCall(int position) {
            // Shown for each selection; only the reply for the still-selected position dismisses
            // it.
            dialog.show();

            JSONObject json = new JSONObject();
            try {
                // A fresh parse of the stored login per call, so fields from an earlier selection
                // never carry over.
                JSONObject request = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));

                // The position indexes branches because that list is kept in step with
                // branchValues; position 0 sends whatever id the placeholder holds.
                request.put("BranchId", branches.get(position).getBranchId());
                // Compid is always sent as 1.
                request.put("Compid", 1);
                json.put("CompanyInformationRequest", request);

                new Thread() {
                    public void run() {
                        // Two blocking calls with the same body run in turn: rows come from
                        // getBankBalanceList, while the second POST's raw reply only decides, by
                        // being null or not, between the table and the connection message.
                        final List<BankInformation> balances = WebServices.getBankBalanceList(json, BankBalenceActivity.this,Baseurl);
                        final String response = WebServices.postRequest(Baseurl + "/CashAndBankInformation", json, BankBalenceActivity.this);
                        handler.post(new Runnable() {
                            public void run() {
                                // A reply for a branch no longer picked is dropped.
                                if (position != branchSpinner.getSelectedItemPosition()) return;
                                // Assigned only after the stale check, so a late reply cannot
                                // replace the rows of the current pick.
                                bankBalanceList = balances;
                                dialog.dismiss();

                                if (response == null) {
                                    Toast.makeText(getApplicationContext(),"Please check your Internet Connection",Toast.LENGTH_LONG).show();
                                    tableLayout.setVisibility(View.GONE);
                                } else {
                                    updateBankInfoTableView();
                                }
                            }
                        });

                    }
                }.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void updateBankInfoTableView() {

            // Rebuilds from scratch on each accepted reply: the header row first, then one row per
            // entry.
            tableLayout.removeAllViews();
            View tableRow = getLayoutInflater().inflate(R.layout.bank_balance_title_row, null, false);
            tableLayout.addView(tableRow);

            if(bankBalanceList != null && bankBalanceList.size() > 0){
                for (BankInformation t : bankBalanceList) {
                    tableLayout.addView(getBankRow(t));
                }
            }else {
                // Hidden here; getBankRow makes it visible again on the next non-empty load.
                tableLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"No Details Found",Toast.LENGTH_LONG).show();
            }
        }


        private View getBankRow(BankInformation bankBalenceInformationModel) {

            // Making the table visible undoes a GONE left by an earlier empty or failed load.
            tableLayout.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = getLayoutInflater();
            // Inflated with no parent, so the row is attached only when updateBankInfoTableView
            // adds it.
            View tableRow = layoutInflater.inflate(R.layout.bank_balance_item_row, null, false);

            TextView bankNametextview = (TextView) tableRow.findViewById(R.id.bankNametextview);
            bankNametextview.setText(" "+bankBalenceInformationModel.getAccountName());

            TextView amountTextView = (TextView) tableRow.findViewById(R.id.amountTextView);
            // Only the text before the first whitespace is kept, so "125000.75 abc" shows as
            // "125000.75" before formatting. A balance that begins with whitespace yields an empty
            // first token, and the parse below then throws NumberFormatException.
            amountTextView.setText(" "+bankBalenceInformationModel.getBalance().split("\\s+")[0]);

            /////////////////////// Decimal formator //////////////////////////////////////////////////////

            double val = Double.parseDouble(amountTextView.getText().toString());
            // The parse ignores the leading space. The pattern groups in threes with no fraction
            // digits and half-even rounding, using the default locale's symbols, so 125000.75
            // becomes "125,001".
            DecimalFormat f = new DecimalFormat("#,##,###");
            System.out.println("The Decimal Value is: " + f.format(val));
            amountTextView.setText(" " +f.format(val));

//////////////////////// Decimal Formator /////////////////////////////////////////////////////////


            return tableRow;
        }
    }

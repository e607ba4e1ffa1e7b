/*
 * Shows one branch's bid-payable outstanding amounts, split into four age buckets (>90, 30-90,
 * 15-30, <15), as a table with each bucket's share of the total and as a bar chart. onCreate
 * builds the service base URL from saved preferences, configures the chart once, then fetches the
 * branch list on a worker thread. Every reply is posted back through the shared Handler so views
 * are only touched on the UI thread. The branch list fills a spinner, and each selection posts the
 * saved Login JSON plus that branch's id to the BidPayableOutstanding service, whose reply
 * refreshes both the table and the chart. The branches and branchValues lists are filled together
 * and read by spinner position, and the single progress dialog is shown before each request and
 * dismissed when its reply arrives.
 */
package com.mibetec.directormodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.squareup.picasso.Picasso;
import com.mibetec.directormodule.models.BidpayableOutsanding;
import com.mibetec.directormodule.models.BranchFill;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the chart's value-selection listener, but both callbacks at the end are
 * empty, so tapping a bar does nothing beyond the library's own highlight.
 */
public class BidpaybleActivity extends BaseActivity implements OnChartValueSelectedListener {
    private TableLayout tableLayout, tagsTable;
    /**
     * Kept index-aligned with branchValues: spinner position i shows branchValues.get(i) and is
     * resolved to branches.get(i) when a request is built, so both lists must always be appended
     * together.
     */
    private List<BranchFill> branches = new ArrayList<>();
    private List<String> branchValues = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Created during construction on the main thread, so Runnables the worker threads post to it
     * run on the UI thread, where dialog and view calls are allowed.
     */
    private Handler handler = new Handler();
    private ImageView back_image;
    private BarChart bid_chart;
    private YAxis rightAxis, yAxis;
    private XAxis xAxis;
    private String Baseurl;
    private ImageView imglogo;
    private TextView cmpname;
    private String dom;
    private SharedPreferences userid;
    SharedPreferences emails;
    SharedPreferences passwords;
    SharedPreferences image;
    JSONObject responce;

    SharedPreferences id;
    SharedPreferences name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bidpayable);
        tableLayout = findViewById(R.id.TableBidPay);
        back_image = findViewById(R.id.back_image);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Scheme from URLSecure, then "://m." plus the BaseUrl host, then the service path; both
        // requests append their operation name to this, so it must be set before
        // setupBranchSpinner runs.
        Baseurl = Utilities.loadPref(this, "URLSecure", "") + "://m." + Utilities.loadPref(this, "BaseUrl", "") + "/ChitcareServices.svc";


        dom = Utilities.loadPref(this, "dom", "");
        Utilities.domclass = getApplicationContext();

        imglogo = findViewById(R.id.imglogo);
        // The logo uses the same scheme but the separate "dom" preference as host, so it can come
        // from a different host than the services.
        Picasso.with(this)
                .load(Utilities.loadPref(this, "URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG")
                .into(imglogo);
        cmpname = findViewById(R.id.cmpname);
        cmpname.setText(Utilities.loadPref(this, "PERSONNAME", ""));


        // One dialog is shared by the branch-list request and every branch-detail request. Being
        // cancelable lets the user dismiss it while a request is still running.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);


        // Chart styling is done before any data can arrive, so updateChart only has to supply
        // entries.
        chart_data();

        setupBranchSpinner();
    }

    /**
     * Configures the chart once. Data arrives later through updateChart for each selected branch.
     */
    private void chart_data() {

        bid_chart = findViewById(R.id.bid_chart);
        bid_chart.setDrawGridBackground(false);
        bid_chart.setDrawBarShadow(false);
        // The library draws value labels above bars only while fewer than 60 entries are visible;
        // with four bars they always show.
        bid_chart.setMaxVisibleValueCount(60);
        bid_chart.setPinchZoom(true);
        bid_chart.zoomOut();
        bid_chart.setDescription("");
        bid_chart.setOnChartValueSelectedListener(this);
        bid_chart.setScaleEnabled(false);
        bid_chart.setDoubleTapToZoomEnabled(false);
        bid_chart.setDrawGridBackground(false);
        bid_chart.setScaleMinima(1f, 0f);

        xAxis = bid_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);

        yAxis = bid_chart.getAxisLeft();
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(getResources().getColor(R.color.black));
        yAxis.setLabelCount(5, false);
        yAxis.setGranularityEnabled(true);
        // Y-axis labels are kept at least 6 units apart, so small totals get few labels.
        yAxis.setGranularity(6);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setSpaceTop(5f);
        bid_chart.getLegend().setEnabled(false);

        rightAxis = bid_chart.getAxisRight();
        // Only the left axis carries values; the right one is hidden entirely.
        rightAxis.setEnabled(false);
    }


    private void setupBranchSpinner() {
        // Dismissed in the posted Runnable before any result handling, so every reply path,
        // including null and parse failures, closes it.
        dialog.show();
        try {
            // Clearing first and putting "All Branches" at index 0 keeps the two lists aligned:
            // server branches follow from position 1.
            branches.clear();
            branchValues.clear();
            BranchFill branchFill = new BranchFill();
            branchFill.setBranchName("All Branches");

            branches.add(branchFill);
            branchValues.add(branchFill.getBranchName());

            // Body is the stored Login JSON with an empty BranchesFillRequest object added; if the
            // preference does not parse, the JSONException is caught at the bottom and no request
            // is made.
            final JSONObject json = new JSONObject(Utilities.loadPref(this, "Login", ""));
            json.put("BranchesFillRequest", new JSONObject());

            final Thread thread = new Thread() {
                @Override
                public void run() {

                    // Network call runs off the UI thread; a null result is treated as no
                    // connection.
                    final String response = WebServices.postRequest(Baseurl + "/BranchesFill", json, BidpaybleActivity.this);


                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                // With no response the table is hidden and MainView is started
                                // with CLEAR_TOP, which removes activities above an existing
                                // MainView in the task.
                                if (response == null) {
                                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                    tableLayout.setVisibility(View.GONE);
                                    Intent intent = new Intent(getApplicationContext(), MainView.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                } else {
                                    JSONObject responseObject = new JSONObject(response);
                                    // Without the result key the spinner never gets an adapter, so
                                    // no branch-detail request is ever made.
                                    if (responseObject.has("BranchesFillResult")) {
                                        JSONArray branchesArray = responseObject.getJSONArray("BranchesFillResult");
                                        for (int i = 0; i < branchesArray.length(); i++) {
                                            BranchFill branch = new BranchFill(branchesArray.getJSONObject(i));
                                            branches.add(branch);
                                            branchValues.add(branch.getBranchName());
                                        }
                                        // The spinner is bound only after every branch is
                                        // appended, so its positions match the lists.
                                        updateBranchSpinner();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "There are no branches", Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "There are no branches", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }
            };
            thread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Setting the adapter makes Android deliver an initial onItemSelected for position 0 once laid
     * out, which starts the first detail fetch for "All Branches".
     */
    protected void updateBranchSpinner() {
        Spinner spinner = findViewById(R.id.spinnerSelectBranch);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, branchValues) {
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // Each selection starts its own request, so quick changes can leave several in
                // flight; the position check in the reply keeps only the current one.
                dialog.show();
                final JSONObject json = new JSONObject();

                try {
                    // Login JSON is parsed afresh per selection, so the BranchId from an earlier
                    // pick never carries over. The resulting body is
                    // {"BidPayableOutstandigRequest": {login fields, "BranchId": id}}, with the
                    // key spelled as written here.
                    JSONObject branchJson = new JSONObject(Utilities.loadPref(getApplicationContext(), "Login", ""));
                    branchJson.put("BranchId", branches.get(position).getBranchId());

                    json.put("BidPayableOutstandigRequest", branchJson);


                    final Thread thread = new Thread() {
                        // Written only inside the posted Runnable, so it is confined to the UI
                        // thread.
                        private BidpayableOutsanding info;

                        @Override
                        public void run() {

                            final String response = WebServices.postRequest(Baseurl + "/BidPayableOutstanding", json, BidpaybleActivity.this);


                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A reply for a branch no longer picked is dropped.
                                    if (position != parent.getSelectedItemPosition()) return;
                                    // Stale replies return before this line; the reply for the
                                    // current selection dismisses the shared dialog.
                                    dialog.dismiss();

                                    try {
                                        if (response == null) {
                                            // On no connection only a toast is shown; the table
                                            // and chart keep whatever they last displayed.
                                            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                        } else {
                                            try {
                                                JSONObject responseObject = new JSONObject(response);
                                                // If the result key is absent, nothing changes on
                                                // screen.
                                                if (responseObject.has("BidPayableOutstandingResult")) {
                                                    info = new BidpayableOutsanding(responseObject.getJSONObject("BidPayableOutstandingResult"));
                                                    if (info != null) {
                                                        // The table update runs first because it decides
                                                        // visibility of both table and chart from the total;
                                                        // the chart still receives data even when hidden.
                                                        updateBidPayableTableView(info);
                                                        updateChart(info);
                                                    }
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                                // the previous branch's figures are not left showing
                                                tableLayout.setVisibility(View.GONE);
                                                bid_chart.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    };
                    thread.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds four bars whose x-indexes 0 to 3 match the label order in xVals, from the oldest
     * bucket to the newest.
     */
    private void updateChart(BidpayableOutsanding branchResponse) {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Each value goes through String.valueOf and Float.parseFloat, which works for any numeric
        // getter whose text form parses as a float.
        yVals1.add(new BarEntry(Float.parseFloat(String.valueOf(branchResponse.getAbove90())), 0));
        yVals1.add(new BarEntry(Float.parseFloat(String.valueOf(branchResponse.getBtn30_90())), 1));
        yVals1.add(new BarEntry(Float.parseFloat(String.valueOf(branchResponse.getBtn15_30())), 2));
        yVals1.add(new BarEntry(Float.parseFloat(String.valueOf(branchResponse.getLess15())), 3));


        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(">90");
        xVals.add("30-90");
        xVals.add("15-30");
        xVals.add("<15");


        BarDataSet set1 = new BarDataSet(yVals1, "");
        // Starts a 1200 ms vertical animation that redraws with the data set just below.
        bid_chart.animateY(1200);

        // This chart API pairs the label list with entries by x-index, so xVals and yVals1 must
        // stay in the same order and length.
        BarData data = new BarData(xVals, set1);
        // Three colors for four bars; the library cycles the list by index, so the fourth bar
        // reuses the first color, and all bars look the same.
        int[] chartColors = {Color.rgb(21, 79, 95), Color.rgb(21, 79, 95), Color.rgb(21, 79, 95)};
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : chartColors) {
            colors.add(c);
        }
        set1.setColors(colors);
        // Overrides the empty description set in chart_data before the data is applied.
        bid_chart.setDescription(null);
        bid_chart.setData(data);

    }

    private void updateBidPayableTableView(BidpayableOutsanding bidpayableOutsanding) {
        // The zero check also guards the percentage divisions below. INVISIBLE keeps the table's
        // layout space while GONE removes the chart's.
        if (bidpayableOutsanding.getTotal() == 0) {
            tableLayout.setVisibility(View.INVISIBLE);
            bid_chart.setVisibility(View.GONE);
            Toast.makeText(this, "There are no Subscribers", Toast.LENGTH_LONG).show();
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            bid_chart.setVisibility(View.VISIBLE);
            TextView above90Amt, between3090Amt, between1530Amt, lass15Amt, above90Percentage, between3090Percenntage, between1530percentage, lass15AmtPercentage, totalAmt;
            above90Amt = (TextView) findViewById(R.id.above90Amt);
            between3090Amt = (TextView) findViewById(R.id.between3090Amt);
            between1530Amt = (TextView) findViewById(R.id.between1530Amt);
            lass15Amt = (TextView) findViewById(R.id.lass15Amt);

            // Amounts get a " L" suffix after formatting; the percentages below are shown without
            // a suffix.
            above90Amt.setText(Utilities.getDecimalFormat(bidpayableOutsanding.getAbove90()) + " L");
            between3090Amt.setText(Utilities.getDecimalFormat(bidpayableOutsanding.getBtn30_90()) + " L");
            between1530Amt.setText(Utilities.getDecimalFormat(bidpayableOutsanding.getBtn15_30()) + " L");
            lass15Amt.setText(Utilities.getDecimalFormat(bidpayableOutsanding.getLess15())+ " L");

            above90Percentage = (TextView) findViewById(R.id.above90Percentage);
            between3090Percenntage = (TextView) findViewById(R.id.between3090Percentage);
            between1530percentage = (TextView) findViewById(R.id.between1530percentage);
            lass15AmtPercentage = (TextView) findViewById(R.id.lass15Amtpercentage);

            // Each bucket's share is bucket / total * 100, reusing one variable for all four rows;
            // the four shares need not add to exactly 100 after formatting.
            double percentage = bidpayableOutsanding.getAbove90() / bidpayableOutsanding.getTotal() * 100;
            above90Percentage.setText(Utilities.getDecimalFormat(percentage));
            percentage = bidpayableOutsanding.getBtn30_90() / bidpayableOutsanding.getTotal() * 100;
            between3090Percenntage.setText(Utilities.getDecimalFormat(percentage));
            percentage = bidpayableOutsanding.getBtn15_30() / bidpayableOutsanding.getTotal() * 100;
            between1530percentage.setText(Utilities.getDecimalFormat(percentage));
            percentage = bidpayableOutsanding.getLess15() / bidpayableOutsanding.getTotal() * 100;
            lass15AmtPercentage.setText(Utilities.getDecimalFormat(percentage));

            totalAmt = (TextView) findViewById(R.id.TotalValue);
            // The total row uses the same formatting and suffix as the bucket amounts.
            totalAmt.setText(Utilities.getDecimalFormat(bidpayableOutsanding.getTotal()) + " L");
        }
    }

    /**
     * Required by OnChartValueSelectedListener; a bar tap has no effect beyond the highlight.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    /**
     * Required by the interface; clearing a highlight needs no handling here.
     */
    @Override
    public void onNothingSelected() {

    }
}

/*
 * Fetches a company's branch list and then, for the chosen branch and date range, its collection
 * totals split into cash, cheque/DD, RTGS/NEFT and adjustment, showing them as a formatted table
 * and a four-bar chart. onCreate builds the service base URL from saved preferences, sets up the
 * chart once and starts the branch fetch. Picking a date range rebuilds the branch spinner, and
 * each branch selection posts a collection request. Both requests run on background threads and
 * post their results to the main thread through the shared handler. The branches and branchValues
 * lists are filled in step, so a spinner position indexes the matching BranchFill.
 */
package com.mibetec.directormodule;

import android.app.ProgressDialog;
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
import com.mibetec.directormodule.models.BranchFill;
import com.mibetec.directormodule.models.CollectionInformation;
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

/**
 * Implementing the chart listener lets chart_data register this activity for bar taps.
 */
public class CollectionDetails extends BaseActivity implements
        OnChartValueSelectedListener {
    private ImageView back_image;
    private Spinner branchSpinner, DateSpinner;
    private ProgressDialog dialog;
    private TableLayout tableLayout, tagsTable;
    private TextView cmpname;
    private ImageView imglogo;

    /**
     * Index i of branchValues is always the display name of branches.get(i), and the branch
     * spinner's position is used as that index. Position 0 is an "All Branches" placeholder whose
     * branch id is never set here.
     */
    private List<BranchFill> branches = new ArrayList<BranchFill>();
    private List<String> branchValues = new ArrayList<String>();
    /**
     * Baseurl is the URLSecure scheme, then "://m.", then the BaseUrl host, then the service path.
     * dom is a separate host used only for the logo URL.
     */
    private String Baseurl, dom;

    private SharedPreferences userid;
    /**
     * Created when the activity is built on the main thread, so runnables posted from worker
     * threads run on the UI thread, where views and the branch lists may be touched.
     */
    private Handler handler = new Handler();
    /**
     * formatted and formattedDate are scratch values, written and read within one date-range
     * calculation in updateBranchSpinner.
     */
    private String formattedDate;
    private String formatted;
    SharedPreferences name, emails, passwords, id, image;
    JSONObject responce;
    private BarChart bid_chart;
    private XAxis xAxis;
    private YAxis yAxis, rightAxis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collectiondetails);
        branchSpinner = (Spinner) findViewById(R.id.spinnerCollectionSelectBranch);
        DateSpinner = (Spinner) findViewById(R.id.spinnerDate);
        tableLayout = (TableLayout) findViewById(R.id.TableCollectionDetails);
        back_image = (ImageView) findViewById(R.id.back_image);

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String urlSecure = Utilities.loadPref(this, "URLSecure", "");
        Baseurl = urlSecure + "://m." + Utilities.loadPref(this, "BaseUrl", "") + "/ChitcareServices.svc";
        dom = Utilities.loadPref(this, "dom", "");
        // Gives Utilities the application context, which outlives this activity, through a static
        // field.
        Utilities.domclass = getApplicationContext();
        imglogo = (ImageView) findViewById(R.id.imglogo);
        // Picasso loads the logo asynchronously into imglogo, so layout setup continues without
        // waiting.
        String imageUrl = urlSecure + "://m." + dom + "/CMPLogo/CompanyLogo.PNG";
        Picasso.with(this).load(imageUrl).into(imglogo);

        cmpname = (TextView) findViewById(R.id.cmpname);
        cmpname.setText(Utilities.loadPref(this, "PERSONNAME", ""));
        // One progress dialog is shared by the branch request and every collection request. It
        // must exist before setupBranchSpinner runs, because that method shows it at once.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        chart_data();
        setupBranchSpinner();
        // The order of these labels matters: updateBranchSpinner turns the selected position 0 to
        // 6 into a date range, so reordering them changes the dates sent.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{"Today", "Yesterday", "Current Month", "Last Month",
                        "Current Quarter", "Last Quarter", "Year to Date"}) {
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DateSpinner.setAdapter(adapter);
        DateSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long rowId) {
                        // Giving the branch spinner a new adapter makes it report its selection
                        // again, and that issues a collection request with the newly chosen range.
                        updateBranchSpinner();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Configures the bar chart once: the x axis sits at the bottom without grid lines, left-axis
     * labels sit outside the chart, and the right axis and legend are hidden. updateChart later
     * supplies only the data.
     */
    private void chart_data() {

        bid_chart = (BarChart) findViewById(R.id.bid_chart);
        bid_chart.setDrawGridBackground(false);
        bid_chart.setDrawBarShadow(false);
        // The library draws value text above bars only while the entry count stays within this
        // limit, so the four bars here always show their values.
        bid_chart.setMaxVisibleValueCount(60);
        bid_chart.setPinchZoom(true);
        bid_chart.zoomOut();

        bid_chart.setDescription("");
        bid_chart.setOnChartValueSelectedListener(this);

        // Gesture scaling and double-tap zoom are turned off, so the chart keeps one fixed view.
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
        // Up to five labels are requested without forcing that count, and granularity 6 keeps the
        // label step at no less than 6 units.
        yAxis.setLabelCount(5, false);
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(6);

        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // Leaves 5 percent of the axis range empty above the tallest bar.
        yAxis.setSpaceTop(5f);


        bid_chart.getLegend().setEnabled(false);

        rightAxis = bid_chart.getAxisRight();
        rightAxis.setEnabled(false);

    }

    /**
     * Rebuilds the branch list from scratch. Both lists are cleared before the placeholder goes
     * in, so repeated calls don't duplicate entries. The saved "Login" JSON is used as the request
     * body with an empty BranchesFillRequest object added. A JSONException while reading it is
     * caught, and then no request is sent.
     */
    private void setupBranchSpinner() {
        dialog.show();
        try {
            branches.clear();
            branchValues.clear();
            BranchFill allBranchesFill = new BranchFill();
            allBranchesFill.setBranchName("All Branches");
            branches.add(allBranchesFill);
            branchValues.add(allBranchesFill.getBranchName());
            final JSONObject loginRequest = new JSONObject(Utilities.loadPref(this, "Login", ""));
            JSONObject jsonData = new JSONObject();
            loginRequest.put("BranchesFillRequest", jsonData);
            // The network call runs off the main thread. The handler brings the response back, so
            // the lists and spinner are changed only on the UI thread.
            new Thread() {
                public void run() {
                    final String response = WebServices.postRequest(Baseurl + "/BranchesFill", loginRequest, CollectionDetails.this);
                    handler.post(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            try {
                                // A null response is taken to mean no connectivity, and the table
                                // is hidden.
                                if (response == null) {
                                    Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                    tableLayout.setVisibility(View.GONE);
                                } else {
                                    JSONObject jsonobj = new JSONObject(response);
                                    if (jsonobj.has("BranchesFillResult")) {
                                        int index = 0;
                                        JSONArray jArry = jsonobj.getJSONArray("BranchesFillResult");
                                        // Each array element becomes a BranchFill after the
                                        // placeholder, so server element i ends up at spinner
                                        // position i + 1.
                                        while (index < jArry.length()) {
                                            BranchFill branchFill = new BranchFill(jArry.getJSONObject(index));
                                            branches.add(branchFill);
                                            branchValues.add(branchFill.getBranchName());
                                            index++;
                                        }
                                        // Rebuilds the adapter so the spinner shows the newly
                                        // added branches.
                                        updateBranchSpinner();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "There are no branches", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getApplicationContext(), "There are no branches", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }.start();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over branchValues and attaches the selection listener again on every
     * call. Each branch selection builds a request from the current date-spinner position and
     * posts it.
     */
    protected void updateBranchSpinner() {
        ArrayAdapter<String> branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchValues) {
        };
        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(branchAdapter);

        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, final int position, long rowId) {
                // The table stays hidden until a reply arrives, so figures from the last branch
                // aren't shown during loading.
                dialog.show();
                tableLayout.setVisibility(View.GONE);
                final JSONObject jsonRequest = new JSONObject();
                try {
                    // A fresh copy of the saved login JSON is parsed for each selection, so fields
                    // added for one request never carry over to the next.
                    JSONObject loginRequest = new JSONObject(Utilities.loadPref(getApplicationContext(), "Login", ""));
                    loginRequest.put("BranchId", branches.get(position).getBranchId());
                    String quarter = "";
                    // Month abbreviations are English, whatever the device language, as the service
                    // reads them. The service receives these strings exactly as formatted.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    // This is the default for position 0 ("Today"): both ends of the range are
                    // today's date.
                    String fromToday = dateFormat.format(new Date());
                    String toToday = dateFormat.format(new Date());
                    String strdate1 = fromToday;
                    String strdate2 = toToday;
                    if (DateSpinner.getSelectedItemPosition() == 1) {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar handles rollover, so on the first of a month "Yesterday" falls
                        // on the previous month's last day.
                        calendar.add(Calendar.DATE, -1);
                        fromToday = dateFormat.format(calendar.getTime());
                        toToday = dateFormat.format(calendar.getTime());
                        strdate1 = fromToday;
                        strdate2 = toToday;
                    } else if (DateSpinner.getSelectedItemPosition() == 2) {
                        Date currentDate = Calendar.getInstance().getTime();
                        // The digits in this pattern are copied as literal text, so the output is
                        // the first of the current month in the same "dd MMM yyyy" shape.
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("01 MMM yyyy", Locale.ENGLISH);
                        formattedDate = dateFormat1.format(currentDate);
                        strdate1 = formattedDate;
                        Date currentDate1 = Calendar.getInstance().getTime();
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        formatted = dateFormat2.format(currentDate1);
                        strdate2 = formatted;
                    } else if (DateSpinner.getSelectedItemPosition() == 3) {
                        Calendar calendar = Calendar.getInstance();
                        // Going back one month clamps an overlong day, such as the 31st becoming
                        // the 30th, and the day is then set to 1. The result is the first of the
                        // previous month.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        Date monthStart = calendar.getTime();
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        formatted = dateFormat1.format(monthStart);
                        strdate1 = formatted;
                        // getActualMaximum gives that month's real length, for example 30 for
                        // April or 28 or 29 for February, so the range ends on its last day.
                        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        Date monthEnd = calendar.getTime();
                        formattedDate = dateFormat1.format(monthEnd);
                        strdate2 = formattedDate;
                    } else if (DateSpinner.getSelectedItemPosition() == 4) {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, so 1 is added to pass a month from 1 to
                        // 12.
                        int intMonth = calendar.get(Calendar.MONTH) + 1;
                        quarter = Utilities.getQuarter("CurrentQuarter", intMonth);
                        // This expects the quarter string to have at least six space-separated
                        // tokens: day, month and year of the start, then the same for the end.
                        strdate1 = quarter.split(" ")[0] + " " + quarter.split(" ")[1] + " " + quarter.split(" ")[2];
                        strdate2 = quarter.split(" ")[3] + " " + quarter.split(" ")[4] + " " + quarter.split(" ")[5];
                    } else if (DateSpinner.getSelectedItemPosition() == 5) {
                        Calendar calendar = Calendar.getInstance();
                        int intMonth = calendar.get(Calendar.MONTH) + 1;
                        quarter = Utilities.getQuarter("LastQuarter", intMonth);
                        strdate1 = quarter.split(" ")[0] + " " + quarter.split(" ")[1] + " " + quarter.split(" ")[2];
                        strdate2 = quarter.split(" ")[3] + " " + quarter.split(" ")[4] + " " + quarter.split(" ")[5];
                    } else if (DateSpinner.getSelectedItemPosition() == 6) {
                        Calendar calendar = Calendar.getInstance();
                        // Adding zero years leaves the year unchanged. Day-of-year 1 then gives
                        // January 1, so "Year to Date" runs from January 1 to today.
                        calendar.add(Calendar.YEAR, 0);
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        Date yearStart = calendar.getTime();
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        formatted = dateFormat1.format(yearStart);
                        strdate1 = formatted;
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        String today = dateFormat2.format(new Date());
                        strdate2 = today;
                    }
                    // The dates are sent as the "dd MMM yyyy" strings built above. Compid is
                    // always "1", and the body is wrapped under CollectionDetailsRequest.
                    loginRequest.put("ToDate", strdate2);
                    loginRequest.put("FromDate", strdate1);
                    loginRequest.put("Compid", "1");
                    jsonRequest.put("CollectionDetailsRequest", loginRequest);
                    new Thread() {
                        // Holds the parsed reply for this request. Each request thread has its own
                        // copy.
                        private CollectionInformation info;

                        public void run() {
                            final String response = WebServices.postRequest(Baseurl + "/CollectionInformation", jsonRequest, CollectionDetails.this);
                            handler.post(new Runnable() {
                                public void run() {
                                    // A reply for a branch no longer picked is dropped.
                                    if (position != branchSpinner.getSelectedItemPosition()) return;
                                    // Only the reply for the current branch dismisses the dialog,
                                    // so a newer request keeps its dialog until its own reply
                                    // arrives.
                                    dialog.dismiss();
                                    try {
                                        if (response == null) {
                                            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
                                        } else {
                                            try {
                                                JSONObject jsonobj = new JSONObject(response);
                                                if (jsonobj.has("CollectionInformationResult")) {
                                                    JSONArray jArry = jsonobj.getJSONArray("CollectionInformationResult");
                                                    // Only the first element of the result array is
                                                    // read. An empty array throws a JSONException, which
                                                    // is caught below, and nothing is updated.
                                                    info = new CollectionInformation(jArry.getJSONObject(0));
                                                    if (info != null) {
                                                        // The table is updated first because it hides the
                                                        // chart when the total is zero. updateChart still loads
                                                        // data into that hidden chart.
                                                        updateCollectionTableView(info);
                                                        updateChart(info);
                                                    }
                                                }

                                            } catch (JSONException ex2) {
                                                ex2.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    }.start();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Adds four bars at x indices 0 to 3, paired by order with the four labels. Each amount goes
     * through String.valueOf and then Float.parseFloat, so a value of 12500.0 becomes the bar
     * height 12500f.
     */
    private void updateChart(CollectionInformation collectionInformation) {

        ArrayList<BarEntry> entries = new ArrayList<>();

        entries.add(new BarEntry(Float.parseFloat(String.valueOf(collectionInformation.getCash())), 0));
        entries.add(new BarEntry(Float.parseFloat(String.valueOf(collectionInformation.getChequeDD())), 1));
        entries.add(new BarEntry(Float.parseFloat(String.valueOf(collectionInformation.getRtgsneft())), 2));
        entries.add(new BarEntry(Float.parseFloat(String.valueOf(collectionInformation.getAdj())), 3));

        ArrayList<String> labels = new ArrayList<>();

        labels.add("Cash");
        labels.add("Chq/DD");
        labels.add("RTGS/NEFT");
        labels.add("Adj");

        BarDataSet dataset = new BarDataSet(entries, "");
        bid_chart.animateY(1200);
        BarData data = new BarData(labels, dataset);
        // The dataset reuses its colour list cyclically, so with three identical colours all four
        // bars, the fourth included, get the same colour.
        int[] newcolors = new int[]{Color.rgb(21, 79, 95), Color.rgb(21, 79, 95),
                Color.rgb(21, 79, 95)};

        ArrayList<Integer> colors = new ArrayList<>();
        for (int newcolor : newcolors) {
            colors.add(newcolor);
        }

        dataset.setColors(colors);

        bid_chart.setDescription(null);
        bid_chart.setData(data);

    }

    /**
     * When the total is zero, the method hides the table and chart and returns before any
     * percentage is computed, so no division by zero occurs. Otherwise it fills each amount cell,
     * then the percentage cells, then the total.
     */
    private void updateCollectionTableView(CollectionInformation collectionInformation) {
        if (collectionInformation.getTotal() == 0) {

            tableLayout.setVisibility(View.INVISIBLE);
            bid_chart.setVisibility(View.GONE);
            Toast.makeText(this, "There are no Subscribers", Toast.LENGTH_LONG).show();
            return;
        }
        bid_chart.setVisibility(View.VISIBLE);

        // This reverses the hiding done while the request was loading.
        tableLayout.setVisibility(View.VISIBLE);
        TextView cashTextView = (TextView) findViewById(R.id.CashAmt);
        // The amount is written, read back from the view and reformatted. Double.parseDouble
        // ignores the leading space.
        cashTextView.setText(" " + collectionInformation.getCash());

        Double Cash = Double.parseDouble(cashTextView.getText().toString());
        // Java's DecimalFormat groups only by the last interval in the pattern, so "#,##,###"
        // groups in threes. For example, 1234567 becomes "1,234,567", and fractions are rounded
        // away, so 1234.5 becomes "1,234".
        DecimalFormat dec = new DecimalFormat("#,##,###");
        System.out.println("The Decimal Value is: " + dec.format(Cash));
        cashTextView.setText(" " + dec.format(Cash));

        TextView chqDDTextView = (TextView) findViewById(R.id.ChqDDAmt);
        chqDDTextView.setText(" " + collectionInformation.getChequeDD());
        double chqdd = Double.parseDouble(chqDDTextView.getText().toString());
        chqDDTextView.setText(" " + dec.format(chqdd));

        TextView rtgsTextView = (TextView) findViewById(R.id.RTGSNEFTAmt);
        rtgsTextView.setText(" " + collectionInformation.getRtgsneft());
        double rtgs = Double.parseDouble(rtgsTextView.getText().toString());
        DecimalFormat dec2 = new DecimalFormat("#,##,###");
        System.out.println("The Decimal Value is: " + dec.format(Cash));
        rtgsTextView.setText(" " + dec2.format(rtgs));

        TextView adjTextView = (TextView) findViewById(R.id.AdjAmt);
        adjTextView.setText(" " + collectionInformation.getAdj());
        double adjAmt = Double.parseDouble(adjTextView.getText().toString());
        DecimalFormat dec3 = new DecimalFormat("#,##,###");
        System.out.println("The Decimal Value is: " + dec.format(Cash));
        adjTextView.setText(" " + dec3.format(adjAmt));

        ((TextView) findViewById(R.id.Cashpercentage)).setText(Utilities.getDecimalFormat(collectionInformation.getCash() / collectionInformation.getTotal() * 100.0));
        ((TextView) findViewById(R.id.ChqDDPercentage)).setText(Utilities.getDecimalFormat(collectionInformation.getChequeDD() / collectionInformation.getTotal() * 100.0));
        ((TextView) findViewById(R.id.RTGSNEFTPercentage)).setText(Utilities.getDecimalFormat(collectionInformation.getRtgsneft() / collectionInformation.getTotal() * 100.0));
        ((TextView) findViewById(R.id.AdjPercentage)).setText(Utilities.getDecimalFormat(collectionInformation.getAdj() / collectionInformation.getTotal() * 100.0));

        TextView totalTextView = (TextView) findViewById(R.id.TotalAut);
        totalTextView.setText(" " + collectionInformation.getTotal());
        // The total goes through the same write, parse and group-in-threes round trip as the four
        // amounts.
        double total = Double.parseDouble(totalTextView.getText().toString());
        DecimalFormat dec4 = new DecimalFormat("#,##,###");
        System.out.println("The Decimal Value is: " + dec.format(Cash));
        totalTextView.setText(" " + dec4.format(total));

    }

    /**
     * Tapping a bar or clearing the selection changes nothing on screen. These callbacks complete
     * the listener registered in chart_data.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }
}

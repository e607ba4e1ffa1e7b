/*
 * Shows dividend, investment and vacant-count figures for one chosen branch, or all branches, as a
 * table and a three-bar chart. onCreate builds the service address and logo URL from saved
 * preferences, configures the chart once, and starts loading branches. The branch list comes from
 * BranchesFill on a worker thread and is handed to the main thread through the Handler. Each
 * spinner selection then posts a CompanyInvestment request with that branch's id, and the single
 * result object fills the table and the chart. The progress dialog is shown while branches load
 * and again when the spinner is built, and each handled reply dismisses it.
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
import com.mibetec.directormodule.models.CompanyInvestment;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chart selection callbacks at the end are empty; the interface is implemented only so
 * chart_data can register this activity.
 */
public class CompanyInvestmentActivity extends BaseActivity implements OnChartValueSelectedListener{
	private ImageView back_image,imglogo;
	private String Baseurl,dom;
	private ProgressDialog dialog;
	/**
	 * Bound to the main thread's looper at construction; worker threads post their results through
	 * it.
	 */
	private Handler handler = new Handler();
	/**
	 * Index-aligned with branchValues, so a spinner position selects the matching BranchFill and
	 * its id.
	 */
	private List<BranchFill> branches = new ArrayList<BranchFill>();
	private List<String> branchValues = new ArrayList<String>();
	private TableLayout tableLayout;
    private TextView cmpname;
    private TableLayout tagsTable;
    JSONObject responce;
	SharedPreferences emails, id, image, name, passwords;
	private SharedPreferences userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companyinvest);
		tableLayout = (TableLayout) findViewById(R.id.TableCompanyInvest);
		back_image=(ImageView)findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		// Every request appends its endpoint name to this scheme, "m." host and service path.
		Baseurl = Utilities.loadPref(this,"URLSecure", "") + "://m." +Utilities.loadPref(this,"BaseUrl", "")+"/ChitcareServices.svc";
		dom = Utilities.loadPref(this,"dom", "");
		Utilities.domclass = getApplicationContext();
		imglogo = (ImageView) findViewById(R.id.imglogo);
		String urlimage = Utilities.loadPref(this,"URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG";
		Picasso.with(this).load(urlimage).into(imglogo);
		cmpname = (TextView) findViewById(R.id.cmpname);
		cmpname.setText(Utilities.loadPref(this,"PERSONNAME", ""));
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		// Must precede any reply, since updateChart draws into the bid_chart field assigned in
		// chart_data.
		chart_data();
		setupBranchSpinner();
	}
	private BarChart bid_chart;
	private YAxis rightAxis, yAxis;
	private XAxis xAxis;
	/**
	 * One-time chart setup. Scaling and double-tap zoom are off, the legend and right axis are
	 * hidden, and the left axis shows up to five labels outside the chart.
	 */
	private void chart_data() {
		bid_chart = (BarChart) findViewById(R.id.bid_chart);
		bid_chart.setDrawGridBackground(false);
		bid_chart.setDrawBarShadow(false);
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
		// Labels are at least 6 units apart, so a 0–10 range is labelled in steps of 6 rather than
		// 2.
		yAxis.setGranularity(6f);
		yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		yAxis.setSpaceTop(5f);
		bid_chart.getLegend().setEnabled(false);

		rightAxis = bid_chart.getAxisRight();
		rightAxis.setEnabled(false);
	}

	private void setupBranchSpinner() {
		dialog.show();
		try {
			// Clearing keeps a repeated call from listing branches twice.
			branches.clear();
			branchValues.clear();
			// first entry has no branch id and stands for all branches
			BranchFill f = new BranchFill();
			f.setBranchName("All Branches");
			branches.add(f);
			branchValues.add(f.getBranchName());
			// The saved Login JSON is the body, with an empty BranchesFillRequest added. If that
			// saved value is not valid JSON, the catch at the end is taken and no request is made.
			final JSONObject cmObj = new JSONObject(Utilities.loadPref(this,"Login", ""));
			cmObj.put("BranchesFillRequest", new JSONObject());
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Blocks the worker thread only. The reply, possibly null, is passed to the
					// main thread as is.
					String response = WebServices.postRequest(Baseurl
							+ "/BranchesFill", cmObj, CompanyInvestmentActivity.this);
					handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							try {
								// Here a null response is taken as the sign of no connection.
								// Malformed JSON is caught below, and counts as no branches.
								if (response == null) {
									Toast.makeText(getApplicationContext(),
											"Please check your Internet Connection", Toast.LENGTH_LONG).show();
									tableLayout.setVisibility(View.GONE);

								} else {
									final JSONObject reponseObj = new JSONObject(
											response);

									if (reponseObj.has("BranchesFillResult")) {
										JSONArray result = reponseObj
												.getJSONArray("BranchesFillResult");
										// Results are appended after "All Branches", so position n
										// (n ≥ 1) is result element n-1.
										for (int i=0;i<result.length();i++) {

											JSONObject object = result.getJSONObject(i);

											BranchFill f = new BranchFill(object);
											branches.add(f);
											branchValues.add(f.getBranchName());
										}
										// Giving the spinner an adapter makes it report its
										// initial selection, which requests the "All Branches"
										// figures first.
										updateBranchSpinner();
									} else {
										Toast.makeText(getApplicationContext(),
												"There are no branches",
												Toast.LENGTH_LONG).show();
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

	protected void updateBranchSpinner() {
		// Shown once here rather than per selection, and dismissed by the runnable that handles a
		// selection's reply.
		dialog.show();
		Spinner spinner=(Spinner)findViewById(R.id.spinnerSelectBranch);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchValues)
		{
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				final JSONObject cmObj = new JSONObject();

				try {
					// The Login JSON gets the selected branch's id and is wrapped as
					// CompanyInvestmentRequest; for position 0 the id is whatever an unnamed
					// BranchFill returns.
					JSONObject rObj = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login", ""));
					rObj.put("BranchId", branches.get(position).getBranchId());
					cmObj.put("CompanyInvestmentRequest",rObj);
					Thread thread = new Thread() {
						// Per-thread field holding the parsed result for the posted runnable.
						private CompanyInvestment info;
						@Override
						public void run() {
							String response = WebServices.postRequest(Baseurl
									+ "/CompanyInvestment", cmObj, CompanyInvestmentActivity.this);
							handler.post(new Runnable() {

								@Override
								public void run() {
									// A reply for a branch no longer picked is dropped.
									if (position != parent.getSelectedItemPosition()) return;
									dialog.dismiss();
									try {
										if (response == null) {
											// With no reply, the table is hidden so it does not
											// show another branch's values.
											tableLayout.setVisibility(View.GONE);
											Toast.makeText(getApplicationContext(),
													"Please check your Internet Connection", Toast.LENGTH_LONG).show();

										} else {
											try {
												JSONObject responseObj = new JSONObject(response);
												if (responseObj
														.has("CompanyInvestmentResult")) {
													// Unlike BranchesFillResult, this result is read as
													// a single object. If it is not an object,
													// JSONException is thrown and handled below.
													info = new CompanyInvestment(
															responseObj
															.getJSONObject("CompanyInvestmentResult"));
													if (info != null) {
														updateInvestTableView(info);
														updateChart(info);
													}
												}


											} catch (JSONException e) {
												e.printStackTrace();
												// the previous branch's values are not left showing
												tableLayout.setVisibility(View.GONE);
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
	 * Builds three bars at x positions 0, 1 and 2, labelled Dividend, Investment and VacantCount,
	 * each value converted to a float through its string form. Each loop runs once and adds one
	 * entry. setData replaces the previous bars, and animateY grows them over 1200 ms.
	 */
	private void updateChart(CompanyInvestment i) {

		ArrayList<BarEntry> valsComp1 = new ArrayList<BarEntry>();
		for (int i1 = 0; i1 < 1; i1++) {
			float val = Float.parseFloat(String.valueOf(i.getDividend()));
			valsComp1.add(new BarEntry(val, i1));
		}
		for (int j = 1; j < 2; j++) {
			float val = Float.parseFloat(String.valueOf(i.getInvestment()));
			valsComp1.add(new BarEntry(val, j));
		}
		for (int k = 2; k < 3; k++) {
			float val = Float.parseFloat(String.valueOf(i.getVacantCount()));
			valsComp1.add(new BarEntry(val, k));
		}

		ArrayList<String> xValsComp1 = new ArrayList<String>();
		for (int i1 = 0; i1 < 1; i1++) {
			xValsComp1.add("Dividend");
		}
		for (int j = 1; j < 2; j++) {
			xValsComp1.add("Investment");
		}
		for (int j = 2; j < 3; j++) {
			xValsComp1.add("VacantCount");
		}
		BarDataSet setComp1 = new BarDataSet(valsComp1, "");
		bid_chart.animateY(1200);
		BarData data = new BarData(xValsComp1, setComp1);
		// Three identical colours, one per bar.
		int[] colorss = new int[] { Color.rgb(21, 79, 95), Color.rgb(21, 79, 95), Color.rgb(21, 79, 95) };
		ArrayList<Integer> colorss1 = new ArrayList<Integer>();
		for (int c : colorss)
			colorss1.add(c);
		setComp1.setColors(colorss1);
		bid_chart.setDescription(null);
		bid_chart.setData(data);

	}

	/**
	 * Unlike a zero-total check, nothing here hides the table, so zero values are shown as
	 * formatted numbers.
	 */
	private void updateInvestTableView(CompanyInvestment i) {
		tableLayout.setVisibility(View.VISIBLE);
		TextView t = (TextView) findViewById(R.id.dividendNo);
		t.setText(Utilities.getDecimalFormat(i.getDividend()));
		t = (TextView) findViewById(R.id.investmentNo);
		t.setText(Utilities.getDecimalFormat(i.getInvestment()));
		t = (TextView) findViewById(R.id.vacantCountNo);
		t.setText(Utilities.getDecimalFormat(i.getVacantCount()));
	}
	
	@Override
	public void onValueSelected(Entry entry, int dataSetIndex,
			Highlight highlight) {

	}

	@Override
	public void onNothingSelected() {

	}
}

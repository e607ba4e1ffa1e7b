/*
 * Shows subscriber figures for one chosen branch, or all branches, as a table of NPS, PS and SF
 * values with their percentage of the total, and as a three-bar chart. onCreate builds the service
 * address from saved preferences, loads the company logo, sets up the chart, and then starts
 * loading branches. setupBranchSpinner posts the saved Login JSON to BranchesFill on a worker
 * thread, and the Handler carries the reply back to the main thread to fill the branch lists and
 * the spinner. Each spinner selection posts a CompanyInformation request with that branch's id.
 * The first result object then fills both the table and the chart.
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
import com.mibetec.directormodule.models.CompanyInformation;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chart selection listener only so chart_data can register this activity; both
 * callbacks are empty, so tapping a bar does nothing.
 */
public class CompanyInformationActivity extends BaseActivity implements OnChartValueSelectedListener{
	private ImageView back_image,imglogo;
	private String Baseurl,dom;
	private TableLayout tableLayout;
	private ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Kept index-aligned with branchValues: the spinner shows branchValues, and a selected
	 * position is looked up in branches to get the branch id.
	 */
	private List<BranchFill> branches = new ArrayList<BranchFill>();
	private List<String> branchValues = new ArrayList<String>();
    private TextView cmpname;
	SharedPreferences emails, id, image, name, passwords;
	private SharedPreferences userid;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companyinformation);
		tableLayout = (TableLayout) findViewById(R.id.TableCustoInf);
		back_image=(ImageView)findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Scheme from URLSecure, an "m." host prefix on BaseUrl, then the service path; each
		// request appends its endpoint, such as "/BranchesFill", to this.
		Baseurl = Utilities.loadPref(this,"URLSecure", "") + "://m." +Utilities.loadPref(this,"BaseUrl", "")+"/ChitcareServices.svc";
		dom = Utilities.loadPref(this,"dom", "");
		Utilities.domclass = getApplicationContext();
		imglogo = (ImageView) findViewById(R.id.imglogo);
		// The logo host is built from the dom preference rather than BaseUrl, so the two can point
		// at different hosts.
		String urlimage = Utilities.loadPref(this,"URLSecure", "") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG";
		Picasso.with(this).load(urlimage).into(imglogo);
		cmpname = (TextView) findViewById(R.id.cmpname);
		cmpname.setText(Utilities.loadPref(this,"PERSONNAME", ""));
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		// Must run before any reply arrives, because updateCompanyTableView and updateChart use
		// the bid_chart field assigned there.
		chart_data();
		setupBranchSpinner();
	}

	private void setupBranchSpinner() {
		// Dismissed only inside the posted runnable once the BranchesFill reply is handled.
		dialog.show();
		try {
			// Clearing first keeps a repeated call from listing the same branches twice.
			branches.clear();
			branchValues.clear();
			// first entry has no branch id and stands for all branches
			BranchFill f = new BranchFill();
			f.setBranchName("All Branches");
			branches.add(f);
			branchValues.add(f.getBranchName());
			// The request body is the saved Login JSON with an empty BranchesFillRequest object
			// added; if the saved value is not valid JSON, the catch at the end is taken and no
			// request is sent.
			final JSONObject cmObj = new JSONObject(Utilities.loadPref(this,"Login", ""));
			cmObj.put("BranchesFillRequest", new JSONObject());
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Runs on the worker thread; the reply string, possibly null, is handed to the
					// main thread unchanged.
					String response = WebServices.postRequest(Baseurl
							+ "/BranchesFill", cmObj, CompanyInformationActivity.this);
					handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							try {
								// A failed request, or no connectivity when the result arrives,
								// gives the connection message. A parse failure lands in the catch
								// below.
								if (response == null || !WebServices.isNetworkAvailable(getApplicationContext())) {
									Toast.makeText(getApplicationContext(),
											"Please check your Internet Connection", Toast.LENGTH_LONG).show();
									tableLayout.setVisibility(View.GONE);
								} else {
									final JSONObject reponseObj = new JSONObject(
											response);

									if (reponseObj.has("BranchesFillResult")) {
										JSONArray result = reponseObj
												.getJSONArray("BranchesFillResult");
										// Each result element is appended after "All Branches", so
										// spinner position n (n ≥ 1) maps to result element n-1.
										for (int i=0;i<result.length();i++) {

											JSONObject object = result.getJSONObject(i);

											BranchFill f = new BranchFill(object);
											branches.add(f);
											branchValues.add(f.getBranchName());
										}
										// The adapter is built only once branches have arrived. A
										// Spinner reports its initial selection after getting an
										// adapter, so the "All Branches" figures are requested
										// first.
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
		Spinner spinner=(Spinner)findViewById(R.id.spinnerSelectBranch);
		// Wraps the branchValues list itself; the empty anonymous subclass adds no behaviour.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchValues)
		{
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.show();
				try {
					// The table stays hidden until a reply for this selection fills it, so old
					// figures are not shown against a new branch.
					tableLayout.setVisibility(View.GONE);
					final JSONObject cmObj = new JSONObject();
					JSONObject rObj = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login", ""));
					// cmObj holds a reference to rObj, so adding BranchId on the next line still
					// lands inside CompanyInformationRequest.
					cmObj.put("CompanyInformationRequest",rObj);
					// For position 0 this is whatever an unnamed BranchFill returns for its id,
					// since only its name was set.
					rObj.put("BranchId", branches.get(position).getBranchId());
					Thread thread = new Thread() {
						private CompanyInformation info;
						@Override
						public void run() {
							String response = WebServices.postRequest(Baseurl
									+ "/CompanyInformation", cmObj, CompanyInformationActivity.this);
							handler.post(new Runnable() {

								@Override
								public void run() {
									// A reply for a branch no longer picked is dropped.
									if (position != parent.getSelectedItemPosition()) return;
									dialog.dismiss();
									try {
										if (response == null) {
											Toast.makeText(getApplicationContext(),
													"Please check your Internet Connection", Toast.LENGTH_LONG).show();

										} else {
											try {
												JSONObject responseObj = new JSONObject(response);
												if (responseObj
														.has("CompanyInformationResult")) {
													// Only the first element of the
													// CompanyInformationResult array is used. An empty
													// array throws JSONException, which is caught and
													// printed, and the table stays hidden.
													info = new CompanyInformation(
															responseObj
															.getJSONArray("CompanyInformationResult").getJSONObject(0));
													if (info != null) {
														updateCompanyTableView(info);
														updateChart(info);

													}
												}


											} catch (JSONException e) {
												e.printStackTrace();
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
	 * A zero total hides the table (INVISIBLE, so its space is kept) and the chart, and shows a
	 * toast. That branch also keeps the percentage lines below from dividing by zero.
	 */
	private void updateCompanyTableView(CompanyInformation i) {
		if (i.getTotal()==0) {
			tableLayout.setVisibility(View.INVISIBLE);
			bid_chart.setVisibility(View.GONE);
			Toast.makeText(this, "There are no Subscribers", Toast.LENGTH_LONG).show();
		} else {
			bid_chart.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.VISIBLE);
			TextView t = (TextView) findViewById(R.id.NpsValue);
			t.setText(Utilities.getDecimalFormat(i.getNps()));
			t = (TextView) findViewById(R.id.PsValue);
			t.setText(Utilities.getDecimalFormat(i.getPs()));
			t = (TextView) findViewById(R.id.SfValue);
			t.setText(Utilities.getDecimalFormat(i.getSf()));

			t = (TextView) findViewById(R.id.NpsPercentage);
			// Each percentage is that value divided by the total, times 100, then formatted by
			// Utilities.getDecimalFormat.
			t.setText(Utilities.getDecimalFormat((i.getNps() / i.getTotal()) * 100));

			t = (TextView) findViewById(R.id.PsPercentage);
			t.setText(Utilities.getDecimalFormat((i.getPs() / i.getTotal()) * 100));

			t = (TextView) findViewById(R.id.Sfpercentage);
			t.setText(Utilities.getDecimalFormat((i.getSf() / i.getTotal()) * 100));

			t = (TextView) findViewById(R.id.TotalValue);
			t.setText(Utilities.getDecimalFormat(i.getTotal()));
		}
	}
	/**
	 * Assigned once in chart_data and reused by every updateChart call.
	 */
	private BarChart bid_chart;
	private YAxis rightAxis, yAxis;
	private XAxis xAxis;
	/**
	 * One-time chart setup; updateChart supplies the bars later. Scaling and double-tap zoom are off,
	 * the legend and right axis are hidden, and left-axis labels step by at least 6.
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
		yAxis.setGranularity(6f);
		yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		yAxis.setSpaceTop(5f);
		bid_chart.getLegend().setEnabled(false);

		rightAxis = bid_chart.getAxisRight();
		rightAxis.setEnabled(false);
	}

	/**
	 * Builds three bars at x positions 0, 1 and 2, labelled NPS, PS and SF. Each single-pass loop
	 * adds exactly one entry. Each value goes through String.valueOf and Float.parseFloat to
	 * become a float. setData replaces the chart's previous bars.
	 */
	private void updateChart(CompanyInformation i) {
		ArrayList<BarEntry> valsComp1 = new ArrayList<BarEntry>();
		for (int i1 = 0; i1 < 1; i1++) {
			float val = Float.parseFloat(String.valueOf(i.getNps()));
			valsComp1.add(new BarEntry(val, i1));
		}
		for (int j = 1; j < 2; j++) {
			float val = Float.parseFloat(String.valueOf(i.getPs()));
			valsComp1.add(new BarEntry(val, j));
		}
		for (int k = 2; k < 3; k++) {
			float val = Float.parseFloat(String.valueOf(i.getSf()));
			valsComp1.add(new BarEntry(val, k));
		}

		ArrayList<String> xValsComp1 = new ArrayList<String>();
		for (int i1 = 0; i1 < 1; i1++) {
			xValsComp1.add("NPS");
		}
		for (int j = 1; j < 2; j++) {
			xValsComp1.add("PS");
		}
		for (int j = 2; j < 3; j++) {
			xValsComp1.add("SF");
		}
		BarDataSet setComp1 = new BarDataSet(valsComp1, "");
		// The Y animation grows the bars over 1200 ms when the new data is drawn.
		bid_chart.animateY(1200);
		BarData data = new BarData(xValsComp1, setComp1);
		// One colour per bar, all the same, so the three bars look alike.
		int[] colorss = new int[] { Color.rgb(21, 79, 95), Color.rgb(21, 79, 95), Color.rgb(21, 79, 95) };
		ArrayList<Integer> colorss1 = new ArrayList<Integer>();
		for (int c : colorss)
			colorss1.add(c);
		setComp1.setColors(colorss1);
		bid_chart.setDescription(null);
		bid_chart.setData(data);


	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex,
			Highlight highlight) {
	}
	@Override
	public void onNothingSelected() {
	}
}

/*
 * Shows a company's outstanding amounts for one branch, or for all branches, as a table of values
 * with percentages and as a three-bar chart. onCreate builds the service base URL from saved
 * preferences, loads the company logo, configures the chart and then requests the branch list on a
 * worker thread. Each network reply is posted through the shared Handler back to the main thread.
 * There the branch spinner is filled, and picking an entry sends an outstanding-details request
 * for that branch and today's date. That reply fills the table and redraws the chart; the
 * ProgressDialog is shown before each request and dismissed when its reply is handled.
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
import com.github.mikephil.charting.components.Legend;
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
import com.mibetec.directormodule.models.OutstandingDetails;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingDetailsActivity extends BaseActivity implements
		OnChartValueSelectedListener {

	SharedPreferences id, name, emails, passwords, image;
	private String dom;
	private TextView cmpname;
	private ImageView back_image, imglogo;
	private TableLayout tableLayout, tagsTable;
	JSONObject responce;
	private SharedPreferences userid;
	/**
	 * Built once in onCreate and read by both worker threads, so it must be set before
	 * setupBranchSpinner starts the first request.
	 */
	private String Baseurl;
	private ProgressDialog dialog;
	/**
	 * Kept parallel with branchValues: spinner position i shows branchValues.get(i) and maps to
	 * branches.get(i). Index 0 is the synthetic "All Branches" entry, whose branch id is never set
	 * here.
	 */
	private List<BranchFill> branches = new ArrayList<BranchFill>();
	private List<String> branchValues = new ArrayList<String>();
	/**
	 * Created during activity construction on the main thread, so runnables posted from the worker
	 * threads run where views may be touched.
	 */
	private Handler handler = new Handler();

	private BarChart bid_chart;

	private XAxis xAxis;
	private YAxis yAxis, rightAxis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outstandingdetails);
		tableLayout = (TableLayout) findViewById(R.id.TableOutInf);
		back_image = (ImageView) findViewById(R.id.back_image);

		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Service URL
		String URLSecure = Utilities.loadPref(OutstandingDetailsActivity.this,
				"URLSecure", "");
		// The scheme comes from "URLSecure" and the host from "BaseUrl", joined with "://m." and
		// followed by the service path; every endpoint is appended to this.
		Baseurl = URLSecure
				+ "://m."
				+ Utilities.loadPref(OutstandingDetailsActivity.this, "BaseUrl",
						"") + "/ChitcareServices.svc";

		dom = Utilities.loadPref(this, "dom", "");
		Utilities.domclass = getApplicationContext();

		imglogo = (ImageView) findViewById(R.id.imglogo);
		// The logo host comes from the "dom" preference rather than "BaseUrl", with the same
		// scheme and "m." prefix.
		Picasso.with(this)
				.load(Utilities.loadPref(OutstandingDetailsActivity.this,
						"URLSecure", "")
						+ "://m."
						+ dom + "/CMPLogo/CompanyLogo.PNG").into(imglogo);
		cmpname = (TextView) findViewById(R.id.cmpname);
		cmpname.setText(Utilities.loadPref(this, "PERSONNAME", ""));

		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		// Cancelable so the user can close the dialog while a slow request is still running.
		dialog.setCancelable(true);

		// Sets bid_chart, which updateChart later draws into from the branch callbacks.
		chart_data();
		// Runs after the dialog is created, because it calls dialog.show() straight away.
		setupBranchSpinner();

	}

	private void chart_data() {

		bid_chart = (BarChart) findViewById(R.id.bid_chart);
		bid_chart.setDrawGridBackground(false);
		bid_chart.setDrawBarShadow(false);

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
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
		// Five labels are a target, not forced; with granularity 6, adjacent left-axis labels are
		// never closer than 6 units.
		yAxis.setLabelCount(5, false);
		yAxis.setGranularityEnabled(true);
		yAxis.setGranularity(6f);
		yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		yAxis.setSpaceTop(5f);

		Legend l = bid_chart.getLegend();
		l.setEnabled(false);

		rightAxis = bid_chart.getAxisRight();
		rightAxis.setEnabled(false);
	}

	private void setupBranchSpinner() {
		dialog.show();
		try {
			// Both lists are cleared together and "All Branches" is re-added first, so they stay
			// parallel and position 0 stays the all-branches choice.
			branches.clear();
			branchValues.clear();
			BranchFill s0 = new BranchFill();
			s0.setBranchName("All Branches");
			branches.add(s0);
			branchValues.add(s0.getBranchName());
			// The request body is the saved "Login" JSON plus an empty BranchesFillRequest object.
			// If that preference cannot be parsed, the JSONException is caught at the bottom and
			// no request thread is started.
			final JSONObject jo2 = new JSONObject(Utilities.loadPref(this, "Login",
					""));
			
			JSONObject details = new JSONObject();
			jo2.put("BranchesFillRequest", details);

			// The POST runs off the main thread; its result goes back through handler.post, since
			// views can only be changed on the main thread.
			new Thread() {
				@Override
				public void run() {
					final String response = WebServices.postRequest(Baseurl
							+ "/BranchesFill", jo2, OutstandingDetailsActivity.this);

					handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							try {
								// A null reply is treated as lost connectivity, and the
								// outstanding table is hidden.
								if (response == null) {
									Toast.makeText(getApplicationContext(),
											"Please check your Internet Connection",
											Toast.LENGTH_LONG).show();
									tableLayout.setVisibility(View.GONE);
								} else {
									final JSONObject jo = new JSONObject(
											response);

									if (jo.has("BranchesFillResult")) {
										JSONArray ja = jo
												.getJSONArray("BranchesFillResult");
										// Branches are appended in reply order after "All
										// Branches"; for example, three results give spinner
										// positions 1 to 3.
										for (int i = 0; i < ja.length(); i++) {
											BranchFill s = new BranchFill(
													ja.getJSONObject(i));
											branches.add(s);
											branchValues.add(s.getBranchName());
										}
										// The spinner is rebuilt only once every branch has been
										// added, so its adapter sees the complete list.
										updateBranchSpinner();

									} else {
										Toast.makeText(getApplicationContext(),
												"There are no branches",
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (Exception e) {
								// If an entry fails to parse, the branches added before it stay in
								// both lists, but the spinner is not rebuilt with them.
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"There are no branches",
										Toast.LENGTH_LONG).show();
							}
						}

					});
				}
			}.start();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	protected void updateBranchSpinner() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerSelectBranch);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				OutstandingDetailsActivity.this,
				android.R.layout.simple_spinner_item, branchValues) {
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				dialog.show();
				final JSONObject json = new JSONObject();

				try {
					final JSONObject outstandingRequest = new JSONObject();
					json.put("OutstandingDetailsRequest", outstandingRequest);
					// The position indexes branches, which holds the same order as the spinner's
					// branchValues.
					outstandingRequest.put("BranchId", branches.get(position)
							.getBranchId());
					// Two-digit day, abbreviated month name and four-digit year; the month name
					// is English, as the service reads it.
					outstandingRequest.put("ASOnDate",
							new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
									.format(new Date()));
					new Thread() {
						// A field of this thread object, so each selection gets its own value; it
						// stays null when the result key is missing.
						private OutstandingDetails info;

						@Override
						public void run() {

							final String response = WebServices
									.postRequest(Baseurl
											+ "/OutstandingInformation", json,
											OutstandingDetailsActivity.this);

							handler.post(new Runnable() {

								@Override
								public void run() {
									// A reply for a branch no longer picked is dropped.
									if (position != parent.getSelectedItemPosition()) return;
									// Reached only for the current selection; an earlier stale
									// reply returns above without touching the dialog.
									dialog.dismiss();
									try {
										if (response == null) {
											Toast.makeText(
													getApplicationContext(),
													"Please check your Internet Connection",
													Toast.LENGTH_LONG).show();
											tableLayout.setVisibility(View.GONE);
										} else {
											final JSONObject jo;
											try {
												jo = new JSONObject(response);
												if (jo.has("OutstandingInformationResult")) {
													JSONArray ja = jo
															.getJSONArray("OutstandingInformationResult");
													// Only the first object of the result array is used.
													info = new OutstandingDetails(
															ja.getJSONObject(0));
												}

												// When no result was parsed, the table and chart
												// keep whatever they showed before.
												if (info != null) {
													updateOutstandingTableView(info);
													updateChart(info);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// the previous branch's figures are not left showing
												tableLayout.setVisibility(View.GONE);
												// Both views are hidden on a parse failure; the next
												// successful reply shows them again through
												// updateOutstandingTableView.
												bid_chart.setVisibility(View.GONE);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
						}
					}.start();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Bar x-indices 0, 1 and 2 line up with the labels NPS, PS and SF added below in the same
	 * order. Each value goes through String.valueOf and Float.parseFloat, so a PS of 12.5 becomes
	 * a bar 12.5 high.
	 */
	private void updateChart(OutstandingDetails details) {

		ArrayList<BarEntry> valsComp1 = new ArrayList<BarEntry>();
		BarEntry l0 = new BarEntry(Float.parseFloat(String
				.valueOf(details.getNps())), 0);
		valsComp1.add(l0);

		BarEntry l1 = new BarEntry(Float.parseFloat(String.valueOf(details
				.getPs())), 1);
		valsComp1.add(l1);

		BarEntry l2 = new BarEntry(Float.parseFloat(String.valueOf(details
				.getSf())), 2);
		valsComp1.add(l2);

		ArrayList<String> xVals = new ArrayList<String>();

		xVals.add("NPS");

		xVals.add("PS");

		xVals.add("SF");

		BarDataSet set1 = new BarDataSet(valsComp1, "");
		// Set before setData, so the bars animate up each time a new branch's data replaces the
		// old.
		bid_chart.animateY(1200);

		BarData data = new BarData(xVals, set1);
		// All three bars get the same colour; the list has one entry per bar.
		final int[] MY_COLORS = { Color.rgb(21, 79, 95),
				Color.rgb(21, 79, 95), Color.rgb(21, 79, 95) };
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int c : MY_COLORS)
			colors.add(c);
		set1.setColors(colors);
		bid_chart.setDescription(null);
		// Replaces the previous branch's data rather than adding to it.
		bid_chart.setData(data);

	}

	private void updateOutstandingTableView(OutstandingDetails i) {
		// The zero-total check guards the divisions below; with no total there is nothing to share
		// out, so the table is hidden and a message is shown.
		if (i.getTotal() == 0) {
			// INVISIBLE keeps the table's space in the layout, while the chart is removed entirely
			// with GONE.
			tableLayout.setVisibility(View.INVISIBLE);
			bid_chart.setVisibility(View.GONE);
			Toast.makeText(this, "There are no Subscribers", Toast.LENGTH_LONG)
					.show();
		} else {
			bid_chart.setVisibility(View.VISIBLE);
			// Amounts get an " L" suffix; percentages are each amount divided by the total, times
			// 100, without a suffix. For example, NPS 30 with a total of 120 gives 30 / 120 * 100
			// = 25 before formatting.
			tableLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.NpsVal)).setText(Utilities
					.getDecimalFormat(i.getNps().doubleValue())
					+ " L");
			((TextView) findViewById(R.id.PsVal)).setText(Utilities
					.getDecimalFormat(i.getPs()) + " L");
			((TextView) findViewById(R.id.SfVal)).setText(Utilities
					.getDecimalFormat(i.getSf()) + " L");

			((TextView) findViewById(R.id.NpsPercen)).setText(Utilities
					.getDecimalFormat(i.getNps().doubleValue() / i.getTotal()
							* 100));
			((TextView) findViewById(R.id.PsPercen)).setText(Utilities
					.getDecimalFormat(i.getPs() / i.getTotal() * 100));
			((TextView) findViewById(R.id.Sfpercen)).setText(Utilities
					.getDecimalFormat(i.getSf() / i.getTotal() * 100));
			((TextView) findViewById(R.id.TotalVal)).setText(Utilities
					.getDecimalFormat(i.getTotal()) + " L");

		}
	}

	/**
	 * Required by OnChartValueSelectedListener; tapping a bar does nothing.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	/**
	 * Also required by the chart listener; clearing a selection needs no action.
	 */
	@Override
	public void onNothingSelected() {

	}

}

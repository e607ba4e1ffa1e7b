/*
 * Lets the user look up outstanding dues in one of four modes picked from a spinner: chit
 * reference, group, person or all. Picking a mode shows that mode's input panel and, on a
 * background thread, fetches suggestion entries from the ChitRefAutoFillInformation service.
 * Replies come back to the UI thread through the shared handler, which drops replies for a mode
 * that is no longer selected. Picking a suggestion stores it in selectedAutoFillData and requests
 * CollectionAgentOutstandingInformation with one filter set: EnlID, GrpId, or a PrID that is first
 * looked up through GetAddress. updateDuesTableView then draws outStandList into the main table,
 * and All mode sends every filter as 0. In chit-reference mode, tapping that table fetches
 * instalment rows for person_id and shows them, with totals, in a popup dialog.
 */
package com.mibetec.directormodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mibetec.directormodule.models.AutoFIllInformation;
import com.mibetec.directormodule.models.ChitRefWise_Outstanding;
import com.mibetec.directormodule.models.ColleAgentWise_Outstanding;
import com.mibetec.directormodule.models.GetAddress;
import com.mibetec.directormodule.models.Utilities;
import com.mibetec.directormodule.models.WebServices;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutStandingEnquiryActivity extends BaseActivity	{

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler();
	/**
	 * Built once in onCreate; every request appends a service path such as /GetAddress to it.
	 */
	private String Baseurl;
	private ImageView back_image;
	private String dom;
	private ImageView imglogo;
	private TextView cmpname;
	private TableLayout chit_refwise_outstanding_Tbl;
	/**
	 * These views live in the popup dialog and are bound in showPopup. They stay null until the
	 * first popup, so refData, which writes to them, must run after showPopup.
	 */
	private TextView penalty_tv,total_tv,lessAtcr_item_tv,netdue_textView,due_textView,lessAtcr_title_tv;
	ImageButton close_btn ;
	private Dialog popup_dialog;
	private Spinner outstanding_Spinner;
	TableLayout outstanding_TableLayout;
	/**
	 * One progress dialog is shared by every request: each request shows it before starting its
	 * thread, and the posted reply dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * Replaced by each mode's suggestion reply; the lookup helpers and adapters read whichever
	 * list arrived last.
	 */
	protected List<AutoFIllInformation> autofillitems;
	LinearLayout groupLinearLayout_Selected;
	private AutoCompleteTextView outstanding_AutoCompleteTextView;
	/**
	 * Set from the GetAddress reply in updatePersonMemberFields and sent as PrID by
	 * updatePersonDuesTableView.
	 */
	private int prId;
	/**
	 * The suggestion picked last; its Enl_ID becomes the EnlID, GrpId or GetAddress id filter,
	 * depending on the mode.
	 */
	protected  AutoFIllInformation selectedAutoFillData;
	/**
	 * Assigned on a worker thread and read on the UI thread only after handler.post, so rendering
	 * sees the completed list.
	 */
	private List<ColleAgentWise_Outstanding> outStandList = new ArrayList<ColleAgentWise_Outstanding>();
	private List<ChitRefWise_Outstanding> chitRefWise_OutstandingList = new ArrayList<ChitRefWise_Outstanding>();
	private LinearLayout grpref_layout;
	/**
	 * Popup totals. They are reset to 0 before each refData call, because refData adds to net_due
	 * instead of assigning it.
	 */
	private int net_due;
	private int net_due_total;
	private int lessAt_cr;
	private int penalty;
	private int total_due;
	LinearLayout personLinearLayout;
	/**
	 * Id sent in the PersonIDRequest when the table is tapped. Each suggestion loader resets it to
	 * 0, and picking a suggestion sets it to that item's Enl_ID.
	 */
	private int person_id;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outstanding_enquiry);
		dialog = new ProgressDialog(OutStandingEnquiryActivity.this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		// Cancelable, so back dismisses the spinner while the worker thread keeps running; the
		// later reply still calls dismiss, which does nothing on a hidden dialog.
		dialog.setCancelable(true);

		((TextView) findViewById(R.id.noData_txtvew)).setVisibility(View.GONE);

		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OutStandingEnquiryActivity.this.finish();
			}
		});
		//base URL
		Baseurl = Utilities.loadPref(this,"URLSecure", "")+
				"://m."+Utilities.loadPref(this,"BaseUrl","")+"/ChitcareServices.svc";
		// The logo URL uses this dom value with the same URLSecure scheme, while Baseurl uses the
		// BaseUrl preference instead.
		dom = Utilities.loadPref(this,"dom", "");
		Utilities.domclass = getApplicationContext();

		//img logo
		imglogo = (ImageView)findViewById(R.id.imglogo);
		// Picasso downloads the logo asynchronously and sets it on imglogo when it arrives, so
		// onCreate does not wait for it.
		Picasso.with(this)
				.load(Utilities.loadPref(this,"URLSecure","") + "://m." + dom + "/CMPLogo/CompanyLogo.PNG")
				.into(imglogo);
		//logo name
		cmpname = (TextView)findViewById(R.id.cmpname);
		cmpname.setText(Utilities.loadPref(this, "PERSONNAME", ""));
		// spinner
		outstanding_Spinner = (Spinner)findViewById(R.id.outstanding_spr);
		//outstanding table layout
		outstanding_TableLayout =(TableLayout) findViewById(R.id.outstanding_Tbllyt);
		outstanding_TableLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v ) {
				// Only Chit Ref mode (position 0) opens the popup; a tap in any other mode does
				// nothing.
				if (outstanding_Spinner.getSelectedItemPosition()==0) {
					chitReferenceWiseOutstandingInformation(v);
				}
			}
		});

		// Setting the adapter here also makes the spinner report its first selection, position 0,
		// so the Chit Ref suggestions load on launch.
		spinner ();

	}

	@Override
	protected void onDestroy() {
		// A request still pending leaves no dialog on the closed screen.
		dialog.dismiss();
		super.onDestroy();
	}

	//SPINNER  METHOD
	private void  spinner() {
		// The order of these labels is the contract: updateSelectedSpinner and the table click
		// listener compare raw positions 0 to 3, so reordering them changes which request each
		// label sends.
		String[] items = new String[]{"Chit Ref", "Group Wise", "Person Wise", "All"};
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter. setDropDownViewResource(android.R.layout. simple_spinner_dropdown_item) ;
		outstanding_Spinner.setAdapter(adapter);
		outstanding_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					// When offline, no request is sent; the input panels and the no-data text are
					// hidden, so the screen shows no stale mode.
					if (!WebServices.isNetworkAvailable(OutStandingEnquiryActivity.this)) {
						Toast.makeText(getApplicationContext(),
								"Please check your Internet Connection",
								Toast.LENGTH_LONG).show();
						groupLinearLayout_Selected = (LinearLayout) findViewById(R.id.groupLinearLayout);
						groupLinearLayout_Selected.setVisibility(View.GONE);
						grpref_layout = (LinearLayout) findViewById(R.id.grpref_layout);
						grpref_layout.setVisibility(View.GONE);
						TableLayout nameTablelayout = (TableLayout) OutStandingEnquiryActivity.this.findViewById(R.id.nameTblLayout);
						nameTablelayout.setVisibility(View.GONE);
						TextView noData = (TextView) OutStandingEnquiryActivity.this.findViewById(R.id.noData_txtvew);
						noData.setVisibility(View.GONE);


					}else {
						updateSelectedSpinner();

					}

				}  catch (Exception e) {
					// Any failure while switching modes is only logged, and the screen keeps
					// whatever it last showed.
					e.printStackTrace();

				}



			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
	//chitReference wise outstanding,-ToSelectAutoCompleteListItemName_*****
	protected void chitReferenceWiseOutstandingInformation(final View v) {

		dialog.show();
		final JSONObject json = new JSONObject();
		final JSONObject json1 = new JSONObject();
		try {
			// person_id is 0 until a suggestion is picked in Chit Ref mode, and 0 is sent as is.
			json1.put("id", person_id);
			json.put("PersonIDRequest", json1);
			new Thread(){
                   public void run(){
                	// The list is replaced on the worker thread; the posted runnable reads it only
                	// after this assignment.
                	chitRefWise_OutstandingList = WebServices.getChitReferenceWiseOutstandList(json, OutStandingEnquiryActivity.this, Baseurl);
                	handler.post(new Runnable(){
                     public void run(){
                    	 // After back closed the screen, no popup is shown on it.
                    	 if (isFinishing()) return;
                    	 dialog.dismiss();
                    	 // showPopup must come first: it binds the total text views and fills the
                    	 // instalment table from chitRefWise_OutstandingList.
                    	 showPopup(v);
                         // Totals are cleared because refData accumulates net_due. Without this, a
                         // second popup would add its instalments to the first one's sum.
                         net_due = 0;
                    	 lessAt_cr =0;
                    	 penalty=0;
                    	 total_due=0;
                    	 net_due_total =0;

                    	 refData();

                     }
                	});
                   }
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}
	//SELECTED spiner update-Table  group /person /person  table_methods*****
	protected void updateSelectedSpinner() {
		// This is the same view as outstanding_Spinner. Each block below tests the position on its
		// own, and at most one matches.
		Spinner outstanding_spr = (Spinner) findViewById(R.id.outstanding_spr);
		AutoCompleteTextView outStanding_autoCompl = (AutoCompleteTextView) findViewById(R.id.outStanding_autoCompl);
		if(outstanding_spr.getSelectedItemPosition() == 0) {

			groupLinearLayout_Selected = (LinearLayout) findViewById(R.id.groupLinearLayout);
			LinearLayout personLinearLayout = (LinearLayout) findViewById(R.id.personLinearLayout);
			TextView noData = (TextView) findViewById(R.id.noData_txtvew);
			TextView Oustanding_SubName_txtvwe = (TextView) findViewById(R.id.oustanding_SubName_txtvwe);
			TableLayout nameTablelayout = (TableLayout)findViewById(R.id.nameTblLayout);
			grpref_layout = (LinearLayout) findViewById(R.id.grpref_layout);
			TableLayout outstanding_Tbllyt = (TableLayout) findViewById(R.id.outstanding_Tbllyt);
			// Chit Ref mode shows only groupLinearLayout; the earlier results table and the name
			// table stay hidden until a suggestion is picked.
			nameTablelayout.setVisibility(View.GONE);
			grpref_layout.setVisibility(View.GONE);
			groupLinearLayout_Selected.setVisibility(View.VISIBLE);
			personLinearLayout.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			outstanding_Tbllyt.setVisibility(View.GONE);
			// Clearing the input and name text keeps an earlier pick from showing against the new
			// suggestion list.
			outStanding_autoCompl.setText("");
			Oustanding_SubName_txtvwe.setText("");

			dialog.show();
			final JSONObject json = new JSONObject();
			try {
				// Every suggestion request starts from the stored Login JSON and adds CollAgntId
				// 0, an empty Prefix and a Type value: 0 here and in All mode, 10 for groups and 5
				// for persons.
				JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
				json1.put("CollAgntId", 0);
				json1.put("Type", 0);
				json1.put("Prefix","");
				json.put("ChitRefAutoFillRequest", json1);
				new Thread(){
					public void run(){
						// The same body is posted twice: items is the parsed list, and res is used
						// only as a null check that the service answered.
						final List<AutoFIllInformation> items = WebServices.getAutoFIllInformationData(json, OutStandingEnquiryActivity.this, Baseurl);
						final String res = WebServices.postRequest(Baseurl+"/ChitRefAutoFillInformation", json, OutStandingEnquiryActivity.this);
						handler.post(new Runnable(){
							public void run(){
								// A reply for a mode no longer picked is dropped.
								if (outstanding_Spinner.getSelectedItemPosition() != 0) return;
								autofillitems = items;
								dialog.dismiss();
								// A null res hides the panels even when items arrived; the list is
								// still kept in autofillitems.
								if(res == null){
									Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
									groupLinearLayout_Selected.setVisibility(View.GONE);
									TextView noData = (TextView) findViewById(R.id.noData_txtvew);
									noData.setVisibility(View.GONE);
									LinearLayout Selectedpersonlayout = (LinearLayout) findViewById(R.id.personLinearLayout);
									Selectedpersonlayout.setVisibility(View.GONE);

								} else if(autofillitems != null){
									updateChitRefSuggestions();
								}
							}
						});
					}
				}.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AutoCompleteTextView outStanding_grpAutoCompl = (AutoCompleteTextView) findViewById(R.id.outStanding_grpAutoCompl);
	// Group mode: grpref_layout becomes the only visible panel, and its input is cleared.
	if(outstanding_spr.getSelectedItemPosition() == 1) {
		groupLinearLayout_Selected = (LinearLayout) findViewById(R.id.groupLinearLayout);
		grpref_layout = (LinearLayout) findViewById(R.id.grpref_layout);
		TextView noData = (TextView) findViewById(R.id.noData_txtvew);
		TableLayout outstanding_Tbllyt = (TableLayout)findViewById(R.id.outstanding_Tbllyt);
		LinearLayout Selectedpersonlayout = (LinearLayout) findViewById(R.id.personLinearLayout);
		grpref_layout.setVisibility(View.VISIBLE);
		groupLinearLayout_Selected.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		Selectedpersonlayout.setVisibility(View.GONE);
		outstanding_Tbllyt.setVisibility(View.GONE);
		outStanding_grpAutoCompl.setText("");
		dialog.show();
		final JSONObject json = new JSONObject();
		try {
			JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
			json1.put("CollAgntId", 0);
			json1.put("Type", 10);
			json1.put("Prefix","");
			json.put("ChitRefAutoFillRequest", json1);
			new Thread(){
				public void run(){
					// views may only be changed on the UI thread
					handler.post(new Runnable(){
						public void run(){
							((TableLayout) findViewById(R.id.nameTblLayout)).setVisibility(View.GONE);
						}
					});
					// The suggestion fetch here starts only after the runnable that hides
					// nameTblLayout has been queued.
					final List<AutoFIllInformation> items = WebServices.getAutoFIllInformationData(json, OutStandingEnquiryActivity.this, Baseurl);
					final String res = WebServices.postRequest(Baseurl+"/ChitRefAutoFillInformation", json, OutStandingEnquiryActivity.this);
					handler.post(new Runnable(){
						public void run(){
							// A reply for a mode no longer picked is dropped.
							if (outstanding_Spinner.getSelectedItemPosition() != 1) return;
							autofillitems = items;
							dialog.dismiss();
							if(res == null){
								Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
								grpref_layout.setVisibility(View.GONE);
								TextView noData = (TextView) findViewById(R.id.noData_txtvew);
								noData.setVisibility(View.GONE);
								LinearLayout Selectedpersonlayout = (LinearLayout) findViewById(R.id.personLinearLayout);
								Selectedpersonlayout.setVisibility(View.GONE);
							} else if(autofillitems != null){
								// Group suggestions list GrpRef values.
								updateGroupSuggestions();
							}
						}
					});
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		AutoCompleteTextView outStanding_personAutoCompl = (AutoCompleteTextView) findViewById(R.id.outStanding_personAutoCompl);
// Person mode: personLinearLayout becomes the only visible panel, and its input is cleared.
if(outstanding_spr.getSelectedItemPosition() == 2) {
	groupLinearLayout_Selected = (LinearLayout) findViewById(R.id.groupLinearLayout);
	personLinearLayout = (LinearLayout) findViewById(R.id.personLinearLayout);
	TextView noData = (TextView) findViewById(R.id.noData_txtvew);
	TableLayout nameTablelayout = (TableLayout)findViewById(R.id.nameTblLayout);
	TableLayout outstanding_Tbllyt = (TableLayout) findViewById(R.id. outstanding_Tbllyt);
	grpref_layout = (LinearLayout) findViewById(R.id.grpref_layout);
	personLinearLayout.setVisibility(View.VISIBLE);
	groupLinearLayout_Selected.setVisibility(View.GONE);
	nameTablelayout.setVisibility(View.GONE);
	grpref_layout.setVisibility(View.GONE);
	noData.setVisibility(View.GONE);
	outstanding_Tbllyt.setVisibility(View.GONE);
	outStanding_personAutoCompl.setText("");
	dialog.show();
	final JSONObject json = new JSONObject();
	try {
		JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
		json1.put("CollAgntId", 0);
		json1.put("Type", 5);
		json1.put("Prefix","");
		json.put("ChitRefAutoFillRequest", json1);
		new Thread(){
			public void run(){
				final List<AutoFIllInformation> items = WebServices.getAutoFIllInformationData(json, OutStandingEnquiryActivity.this, Baseurl);
				final String res = WebServices.postRequest(Baseurl+"/ChitRefAutoFillInformation", json, OutStandingEnquiryActivity.this);
				handler.post(new Runnable(){
					public void run(){
						// A reply for a mode no longer picked is dropped.
						if (outstanding_Spinner.getSelectedItemPosition() != 2) return;
						autofillitems = items;
						dialog.dismiss();
						if(res == null){
							Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
							// personLinearLayout is hidden, and the same view is hidden again
							// through the local lookup below.
							personLinearLayout.setVisibility(View.GONE);
							TextView noData = (TextView) findViewById(R.id.noData_txtvew);
							noData.setVisibility(View.GONE);
							LinearLayout Selectedpersonlayout = (LinearLayout) findViewById(R.id.personLinearLayout);
							Selectedpersonlayout.setVisibility(View.GONE);

						} else if(autofillitems != null){
							// Person suggestions list SubName values.
							updatePersonSuggestions();
						}
					}
				});
			}
		}.start();
	} catch (JSONException e) {
		e.printStackTrace();
	}
  }

		// All mode hides every panel and the table. The suggestion reply only gates the next step,
		// and updateAllTable fetches the dues itself.
		if(outstanding_spr.getSelectedItemPosition() == 3) {
			LinearLayout groupLinearLayout = (LinearLayout) findViewById(R.id.groupLinearLayout);
			LinearLayout Selectedpersonlayout = (LinearLayout) findViewById(R.id.personLinearLayout);
			TextView noData = (TextView) findViewById(R.id.noData_txtvew);
			TableLayout nameTablelayout = (TableLayout)findViewById(R.id.nameTblLayout);
			grpref_layout = (LinearLayout) findViewById(R.id.grpref_layout);
			nameTablelayout.setVisibility(View.GONE);
			groupLinearLayout.setVisibility(View.GONE);
			Selectedpersonlayout.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			// The field outstanding_TableLayout is the same view the other blocks hide through a
			// local outstanding_Tbllyt lookup.
			outstanding_TableLayout.setVisibility(View.GONE);
			grpref_layout.setVisibility(View.GONE);
			dialog.show();
			final JSONObject json = new JSONObject();
			try {
				JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
				json1.put("CollAgntId", 0);
				json1.put("Type", 0);
				json1.put("Prefix","");
				json.put("ChitRefAutoFillRequest", json1);
				new Thread(){
					public void run(){
						final List<AutoFIllInformation> items = WebServices.getAutoFIllInformationData(json, OutStandingEnquiryActivity.this, Baseurl);
						final String res = WebServices.postRequest(Baseurl+"/ChitRefAutoFillInformation", json, OutStandingEnquiryActivity.this);
						handler.post(new Runnable(){
							public void run(){
								// A reply for a mode no longer picked, or for a closed screen, is
								// dropped.
								if (isFinishing() || outstanding_Spinner.getSelectedItemPosition() != 3) return;
								autofillitems = items;
								dialog.dismiss();
								if(res == null) {
									Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
									TextView noData = (TextView) findViewById(R.id.noData_txtvew);
									noData.setVisibility(View.GONE);
									outstanding_TableLayout.setVisibility(View.GONE);

								} else if (autofillitems != null) {
									// updateAllTable does not read autofillitems. A non-null list
									// only serves as the signal to go on.
									updateAllTable();
								}
							}
						});
					}
				}.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
		//TABLE_METHOD  SELECTED ALL*****
			 protected void updateAllTable() {

				 TextView noData = (TextView) findViewById(R.id.noData_txtvew);
				 // A second progress spin starts right after the suggestion reply dismissed the
				 // first one.
				 dialog.show();
				 noData.setVisibility(View.GONE);
				 final  JSONObject json = new JSONObject();
				 try {
					 JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
					 // Every filter is 0, while the other dues requests set exactly one of PrID,
					 // GrpId or EnlID.
					 json1.put("AgentId", 0);
					 json1.put("PrID", 0);
					 json1.put("GrpId", 0);
					 json1.put("EnlID", 0);
					 json1.put("Mode",0);

					 json.put("CollectionAgentWiseOutstandingDetailsRequest", json1);
					 new Thread(){
						 public void run(){
							 // Fetched and parsed in one call; the following postRequest repeats
							 // the same body, and its reply is used only as a null check.
							 outStandList = WebServices.getOutstandList(json, OutStandingEnquiryActivity.this, Baseurl);
							 final String res = WebServices.postRequest(Baseurl+"/CollectionAgentOutstandingInformation", json, OutStandingEnquiryActivity.this);
							 handler.post(new Runnable(){
								 public void run(){
									 dialog.dismiss();
									 // On failure the table is hidden and no-data stays hidden, so
									 // the screen is blank except for the toast.
									 if(res == null){
										 Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
										 outstanding_TableLayout.setVisibility(View.GONE);
										 TextView noData = (TextView) findViewById(R.id.noData_txtvew);
										 noData.setVisibility(View.GONE);
									 }
									 else{
										 //update table view
										 updateDuesTableView();
									 }

								 }
							 });
						 }
					 }.start();
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }
	// TABLE_METHOD  person  AUTOCOMPLETE listitem select *****
	protected void updatePersonMemberFields() {
		// First of two chained requests in Person mode: this one gets the address, and its reply
		// starts the dues request.
		dialog.show();
		final JSONObject json = new JSONObject();
		try {
			JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));
			// Looks up the address of the picked person. Its PrId becomes the PrID filter in
			// updatePersonDuesTableView.
			json1.put("id", selectedAutoFillData.getEnl_ID());
			// Mode 0 is sent with the picked person's Enl_ID as id.
			json1.put("Mode", 0);
			json.put("PersonsAddressRequest", json1);
			new Thread(){
				// A field of the thread object, written only in the posted runnable; it stays null
				// unless GetAddressResult parsed.
				private GetAddress info;

				public void run(){

					final String response = WebServices.postRequest(Baseurl+"/GetAddress", json, OutStandingEnquiryActivity.this);
					handler.post(new Runnable(){
						public void run(){
							// After back closed the screen, updatePersonDuesTableView shows no dialog
							// on it.
							if (isFinishing()) return;
							dialog.dismiss();
							if(response == null){
								Toast.makeText(getApplicationContext(), "PLease check your Internet Connection", Toast.LENGTH_LONG).show();
							}else{
								if(response != null) {
									// prId is cleared before parsing so that a reply without
									// GetAddressResult cannot leave the previous person's id
									// behind; info stays null in that case, so no dues request
									// follows.
									prId  = 0;
									try {
										JSONObject jobj = new JSONObject(response);

										if (jobj.has("GetAddressResult")) {
											JSONArray jarray = jobj.getJSONArray("GetAddressResult");
											// Only the first entry of GetAddressResult is used. An
											// empty array throws JSONException, which leaves info
											// null and skips updatePersonDuesTableView.
											info = new GetAddress(jarray.getJSONObject(0));
											prId = info.getPrId();

										}

									}  catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// The dues request runs only when an address was parsed, so prId
								// is always the value from this reply.
								if(info != null) {

									updatePersonDuesTableView();
								}
							}
						}
					});

				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	//TABLE_METHOD  chit refereence*****
	private void refData() {
		// Sums Inst_Amt over every instalment row; for example, rows of 1000 and 1500 give net_due
		// 2500. An empty list leaves every total at 0.
		for(int i=0;i<chitRefWise_OutstandingList.size();i++)
		{
			net_due = net_due + chitRefWise_OutstandingList.get(i).getInst_Amt();
			// lessAt_cr and penalty are assigned, not added, so each ends with the last row's
			// value; for example, rows with penalties 30 and 50 give 50.
			lessAt_cr = chitRefWise_OutstandingList.get(i).getLessatCr();
			penalty = chitRefWise_OutstandingList.get(i).getPenality();

		}
		// DecimalFormat uses only the group size nearest the digits, so "#,##,###" groups by
		// threes: 1234567 becomes "1,234,567".
		DecimalFormat formatter = new DecimalFormat("#,##,###");
		String due = formatter.format(net_due);
		due_textView.setText(String.valueOf(due));
		// Zero or positive gets the "Previous Due" label, and negative gets "LessAtCr"; for
		// example, 200 shows "Previous Due" and -300 shows "LessAtCr".
		if(lessAt_cr>=0){
			lessAtcr_title_tv.setText("Previous Due");
		}
		else{
			lessAtcr_title_tv.setText("LessAtCr");
		}
		DecimalFormat formatter1 = new DecimalFormat("#,##,###");
		String lessat_cr = formatter1.format(lessAt_cr);
		lessAtcr_item_tv.setText(String.valueOf(lessat_cr));
		DecimalFormat formatter2 = new DecimalFormat("#,##,###");
		String penalty1 = formatter2.format(penalty);
		penalty_tv.setText(String.valueOf(penalty1));
		// Net due adds the last row's lessAt_cr to the instalment sum; for example, 2500 + 200 =
		// 2700.
		net_due_total = net_due + lessAt_cr;
		DecimalFormat formatter3 = new DecimalFormat("#,##,###");
		String netdue = formatter3.format(net_due_total);
		netdue_textView.setText(String.valueOf(netdue));
		// Adds the last row's penalty; for example, 2700 + 50 = 2750 is shown as "2,750".
		total_due = net_due_total + penalty;
		DecimalFormat formatter4 = new DecimalFormat("#,##,###");
		String total = formatter4.format(total_due);
		total_tv.setText(String.valueOf(total));

	}

	//SHOW_POPUP METHOD
	private void showPopup(final View v) {
		// A new dialog is built on each call, and the popup view fields are repointed to its
		// views, so refData writes to the dialog now showing.
		popup_dialog = new Dialog(this);
		popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup_dialog.setContentView(R.layout.chitrefwiseoutstnding_popup);
		popup_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Back and outside taps do not close it; only close_btn dismisses it.
		popup_dialog.setCancelable(false);
		chit_refwise_outstanding_Tbl = (TableLayout)popup_dialog.findViewById(R.id.chit_refwise_outstanding_Tbl);
		penalty_tv = (TextView)popup_dialog.findViewById(R.id.penalty_tv);
		total_tv = (TextView)popup_dialog.findViewById(R.id.total_tv);
		lessAtcr_item_tv = (TextView)popup_dialog.findViewById(R.id.lessAtcr_item_tv);
		lessAtcr_title_tv = (TextView)popup_dialog.findViewById(R.id.lessAtcr_title_tv);
		netdue_textView  = (TextView)popup_dialog.findViewById(R.id.netdue_textView);
		due_textView  = (TextView)popup_dialog.findViewById(R.id.due_textView);
		close_btn = (ImageButton)popup_dialog.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_dialog.dismiss();
			}
		});
		// The table is filled before show, so the popup appears with its rows already in place.
		chitRefwiseOutstanding_TableView();
		popup_dialog.show();

	}

	protected void chitRefwiseOutstanding_TableView() {
		// Old rows are cleared and the title row is re-added first, so repeated popups do not
		// stack rows.
		chit_refwise_outstanding_Tbl.removeAllViews();
		View v = getLayoutInflater().inflate(R.layout.chit_refwise_outstanding_title_row, null);
		chit_refwise_outstanding_Tbl.addView(v);
		// Each instalment gets one row under the title row, in list order.
		if(chitRefWise_OutstandingList.size() != 0  && chitRefWise_OutstandingList != null){
			for(ChitRefWise_Outstanding info :chitRefWise_OutstandingList){

				v = getInstalmentRow(info);
				chit_refwise_outstanding_Tbl.addView(v);
			}
		}
		else{
			// INVISIBLE keeps the table's space in the popup, so the totals below do not move;
			// they still show zeros from refData.
			chit_refwise_outstanding_Tbl.setVisibility(View.INVISIBLE);
			Toast.makeText(getApplicationContext(), "Their is no Data",  Toast.LENGTH_LONG).show();
		}
	}

	private View getInstalmentRow(ChitRefWise_Outstanding info) {
		View v = getLayoutInflater().inflate(R.layout.chit_refwise_outstanding_item_row, null);
		TextView inst_number_Tv = (TextView)v.findViewById(R.id.inst_number_Tv);
		// Each cell gets a leading space before its value.
		inst_number_Tv.setText(" " + info.getInstNo());
		TextView month_Tv = (TextView)v.findViewById(R.id.month_Tv);
		month_Tv.setText(" " + info.getMonth());
		TextView net_due_Tv = (TextView)v.findViewById(R.id.net_due_Tv);
		net_due_Tv.setText(" " +info.getInst_Amt());
		return v;

	}
   //TABLE_VIEW_METHOD -PERSON POPULATION*****
	protected void updatePersonSuggestions() {
		// Resetting here keeps an id from another mode out of a later popup request.
		person_id = 0;
		AutoCompleteTextView outStanding_personAutoCompl = (AutoCompleteTextView) findViewById(R.id.outStanding_personAutoCompl);
		List<String> nameList = new ArrayList<>();
		// Names are listed in autofillitems order; the click handler maps the chosen text back by
		// SubName, not by position.
		for (AutoFIllInformation info : autofillitems) {
			nameList.add(info.getSubName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, nameList);
		outStanding_personAutoCompl.setAdapter(adapter);
		outStanding_personAutoCompl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Looked up once, when the listener is created; it is the same view the adapter was
			// set on.
			AutoCompleteTextView personAutoCompleteTextView = (AutoCompleteTextView) OutStandingEnquiryActivity.this.findViewById(R.id.outStanding_personAutoCompl);

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Matches the typed text to the first item with an equal SubName. With duplicate
				// names the first one wins, and text with no match returns null, so nothing is
				// requested.
				selectedAutoFillData = getSelectedInfoByName(personAutoCompleteTextView.getText().toString());
				if(selectedAutoFillData != null){
					person_id = selectedAutoFillData.getEnl_ID();
					updatePersonMemberFields();
				}
			}
		});
	}
	//TABLE_METHOD-Group
	private void updateGroupSuggestions() {
		person_id = 0;
		AutoCompleteTextView outStanding_grpAutoCompl = (AutoCompleteTextView) findViewById(R.id.outStanding_grpAutoCompl);
		List<String> refList = new ArrayList<>();
		for (AutoFIllInformation info : autofillitems) {
			refList.add(info.getGrpRef());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, refList);
		outStanding_grpAutoCompl.setAdapter(adapter);
		outStanding_grpAutoCompl
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					AutoCompleteTextView outStanding_grpAutoCompl = (AutoCompleteTextView) OutStandingEnquiryActivity.this
							.findViewById(R.id.outStanding_grpAutoCompl);

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The chosen GrpRef text is mapped back to its first matching item; with
						// no match, nothing is requested.
						selectedAutoFillData = getSelectedInfoByGrp(outStanding_grpAutoCompl
								.getText().toString());
						if (selectedAutoFillData != null) {
							person_id = selectedAutoFillData.getEnl_ID();

							// The request sends the picked item's Enl_ID as GrpId.
							updateGroupDuesTableView();
						}
					}
				});

	}
	//GROUP  METHODS**
	private AutoFIllInformation getSelectedInfoByGrp(String grpRef) {
		// Linear search returning the first item whose GrpRef equals the text, or null when none
		// does.
		for (AutoFIllInformation info : autofillitems) {
			if (grpRef.equals(info.getGrpRef()))
				return info;

		}
		return null;
	}
	//PERSON METHODS**
	private AutoFIllInformation getSelectedInfoByName(String subName){
		// Linear search returning the first item whose SubName equals the text, or null when none
		// does.
		for (AutoFIllInformation info:autofillitems){
			if (subName.equals(info.getSubName()))
				return  info;

		}
		return null;
	}

	private void updateGroupDuesTableView() {
		dialog.show();
		// The chit-reference name table is hidden so it does not show beside group results.
		TableLayout nameTablelayout = (TableLayout) this.findViewById(R.id.nameTblLayout);
		nameTablelayout.setVisibility(View.GONE);
		final JSONObject json = new JSONObject();
		try {
			JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(), "Login", ""));
			json1.put("AgentId", 0);
			json1.put("PrID", 0);
			// GrpId is filled from getEnl_ID of the picked group suggestion.
			json1.put("GrpId", selectedAutoFillData.getEnl_ID());
			json1.put("EnlID", 0);
			json1.put("Mode", 0);

			json.put("CollectionAgentWiseOutstandingDetailsRequest", json1);

			new Thread() {
				public void run() {
					outStandList = WebServices.getOutstandList(json, OutStandingEnquiryActivity.this, Baseurl);
					final String res = WebServices.postRequest(Baseurl + "/CollectionAgentOutstandingInformation", json, OutStandingEnquiryActivity.this);
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							if (res == null) {
								Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
								outstanding_TableLayout.setVisibility(View.GONE);
								TextView noData = (TextView) findViewById(R.id.noData_txtvew);
								noData.setVisibility(View.GONE);
							} else {
								//update table view
								updateDuesTableView();
							}

						}
					});
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//updatePersonDuesTableView_Method*****
	public void updatePersonDuesTableView(){
		// Outstanding rows filtered by PrID, taken from prId set by the GetAddress reply. The
		// other filters are 0.
		dialog.show();
		final JSONObject json = new JSONObject();
		try {
			JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(),"Login",""));

			json1.put("AgentId",0);
			// prId is 0 only if GetAddress returned 0, because this method runs only after a
			// parsed address.
			json1.put("PrID", prId);
			json1.put("GrpId",0);
			json1.put("EnlID",0);
			json1.put("Mode",0);

			json.put("CollectionAgentWiseOutstandingDetailsRequest", json1);

			new Thread(){
				public void run(){
					outStandList = WebServices.getOutstandList(json, OutStandingEnquiryActivity.this, Baseurl);
					final String res = WebServices.postRequest(Baseurl+"/CollectionAgentOutstandingInformation", json, OutStandingEnquiryActivity.this);
					handler.post(new Runnable(){
						public void run(){
							dialog.dismiss();
							if(res == null){
								Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
								outstanding_TableLayout.setVisibility(View.GONE);
								TextView noData = (TextView) findViewById(R.id.noData_txtvew);
								noData.setVisibility(View.GONE);
							} else
							{
								//update table view
								updateDuesTableView();
							}

						}
					});
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateChitRefSuggestions(){
		person_id = 0;
		TableLayout nameTablelayout = (TableLayout) this.findViewById(R.id.nameTblLayout);
		nameTablelayout.setVisibility(View.VISIBLE);
		outstanding_AutoCompleteTextView = (AutoCompleteTextView) this.findViewById(R.id.outStanding_autoCompl);
		// This adapter holds the objects themselves, so the list shows each item's toString(). The
		// chosen text is then matched against GrpRef in getSelectedInfo, so both must give the
		// same string.
		ArrayAdapter<AutoFIllInformation> adapter = new ArrayAdapter<AutoFIllInformation>(this,android.R.layout.select_dialog_item,autofillitems);
		outstanding_AutoCompleteTextView.setAdapter(adapter);
		outstanding_AutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
									long arg3) {
				TextView oustanding_SubName_txtvwe = (TextView)findViewById(R.id.oustanding_SubName_txtvwe);

				selectedAutoFillData = getSelectedInfo(outstanding_AutoCompleteTextView.getText().toString());
				if(selectedAutoFillData != null){
					// The picked item's SubName is shown beside the input before the dues request
					// starts.
					oustanding_SubName_txtvwe.setText(selectedAutoFillData.getSubName());
					// person_id is stored here, so a later tap on the table opens the popup for
					// this suggestion.
					person_id = selectedAutoFillData.getEnl_ID();
					updateChitRefDuesTableView();
				}
			}
		});
	}

	/**
	 * First item whose GrpRef equals the text, or null; a null result skips the dues request.
	 */
	private AutoFIllInformation getSelectedInfo(String grpRef) {
		for(AutoFIllInformation info:autofillitems){
			if(grpRef.equals(info.getGrpRef()))
				return info;
		}
		return null;
	}
  //selected table  chit ref
	protected void updateChitRefDuesTableView() {
		TextView noData = (TextView) findViewById(R.id.noData_txtvew);
		dialog.show();
		noData.setVisibility(View.GONE);
		final JSONObject json = new JSONObject();
		try {
			JSONObject json1 = new JSONObject(Utilities.loadPref(getApplicationContext(), "Login", ""));
			json1.put("AgentId", 0);
			json1.put("PrID", 0);
			json1.put("GrpId", 0);
			// Chit Ref mode filters by EnlID alone.
			json1.put("EnlID", selectedAutoFillData.getEnl_ID());
			json1.put("Mode", 0);

			json.put("CollectionAgentWiseOutstandingDetailsRequest", json1);

			new Thread(){
				public void run(){
					outStandList = WebServices.getOutstandList(json, OutStandingEnquiryActivity.this, Baseurl);
					final String res = WebServices.postRequest(Baseurl+"/CollectionAgentOutstandingInformation", json, OutStandingEnquiryActivity.this);
					handler.post(new Runnable(){
						public void run(){
							dialog.dismiss();
							if(res == null){
								Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
								outstanding_TableLayout.setVisibility(View.GONE);
								TextView noData = (TextView) findViewById(R.id.noData_txtvew);
								noData.setVisibility(View.GONE);
							} else
							{
								//update table view
								updateDuesTableView();
							}

						}
					});
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four modes render through here from outStandList, whichever request filled it.
	 */
	protected void updateDuesTableView() {

		TextView noData = (TextView) findViewById(R.id.noData_txtvew);
		noData.setVisibility(View.GONE);
		outstanding_TableLayout.setVisibility(View.VISIBLE);
		// Earlier rows are removed and the title row is added again, so the table holds only this
		// reply.
		outstanding_TableLayout.removeAllViews();
		View v = getLayoutInflater().inflate(R.layout.common_title_row, null);
		outstanding_TableLayout.addView(v);

		// A null or empty list leaves only the title row and shows the no-data text.
		if(outStandList != null && outStandList.size() > 0){

			for(ColleAgentWise_Outstanding info : outStandList){
				v = getOutstandRow(info);
				outstanding_TableLayout.addView(v);
			}
		}
		else{
			noData.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * One row per outstanding entry, each cell with a leading space; values are shown as returned,
	 * with no grouping format.
	 */
	private View getOutstandRow(ColleAgentWise_Outstanding info) {
		View v =getLayoutInflater().inflate(R.layout.common_item_row, null);

		TextView grpRef_Tv = (TextView)v.findViewById(R.id.common_grpRef_Tv);
		grpRef_Tv.setText(" " + info.getGrpRef());
		TextView pendInst_Tv = (TextView)v.findViewById(R.id.common_pendInst_Tv);
		pendInst_Tv.setText(" " + info.getPendInst());
		TextView due_Tv = (TextView)v.findViewById(R.id.common_due_Tv);
		due_Tv.setText(" " + info.getDue());
		TextView penality_Tv = (TextView)v.findViewById(R.id.common_penality_Tv);
		penality_Tv.setText(" " + info.getPenality());
		TextView others_Tv = (TextView)v.findViewById(R.id.common_others_Tv);
		others_Tv.setText(" " + info.getOthers());
		TextView total_Tv = (TextView)v.findViewById(R.id.common_total_Tv);
		total_Tv.setText(" "+ info.getTotal());

		return v;
	}

}

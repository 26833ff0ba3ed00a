/*
 * Shows the tasks not yet assigned for this device's IMEI and lets the user claim one. onCreate
 * reads the IMEI from default shared preferences, builds the list URL and starts JSONAsyncTask.
 * That task downloads a JSON array on a background thread, parses it into ModelClassUnAssign
 * objects and, back on the UI thread, swaps them into the static unassignList and a new
 * ListViewAdapterUnAssign. Tapping a row opens a full-screen dialog built from that same list. Its
 * select button sends the claim through AssignTaskAsyncTask, whose Status and Message reply appear
 * in an alert, and then refetches the list; its map button hands the task's coordinates to Google
 * Maps.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnAssignActivity extends BaseActivity {

	Handler handler;
	/**
	 * Static and replaced wholesale by each JSONAsyncTask.onPostExecute; row clicks index into it
	 * by position, so it must be the same list the current adapter was built from.
	 */
	static LinkedList<ModelClassUnAssign> unassignList;
	LayoutInflater li;
	ListViewAdapterUnAssign adapterunass;
	Thread thread;
	private Button btnMain, btnOptionMenu;
	TextView txtNoData;

	ListView mListViewunass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen's layout goes into the linearContentLayout supplied by BaseActivity, and the
		// findViewById calls below depend on this inflation happening first.
		ViewGroup.inflate(this, R.layout.emp_list, linearContentLayout);

		txtHeader.setText("UnAssigned Task");
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		btnMain.setVisibility(View.GONE);
		btnOptionMenu.setVisibility(View.VISIBLE);
		Config.Activity_flag = "1";
		handler = new Handler();
		// Holds an empty list until the first download replaces it.
		unassignList = new LinkedList<ModelClassUnAssign>();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Cached in the shared Config field and copied to a final local so that the click
		// listeners below can capture it.
		Config.EMEI_SAVEDSTRING = preferences.getString(Config.EMEI_PREFERENCE,
				"");
		final String imei = Config.EMEI_SAVEDSTRING;
		// The IMEI is inserted as is, without URL encoding; the same URL is reused to refresh the
		// list after a task is selected.
		final String json_url = "https://api.tracker.example/emp/EmployeeMasterController?option=getUnassignedTaskByImei&imei=<imei>"
				.replace("<imei>", imei);
		mListViewunass = (ListView) findViewById(R.id.list);
		new JSONAsyncTask().execute(json_url);

		mListViewunass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// The ListView position matches an index in unassignList because the adapter was
				// built from that list; geoaddress is captured for the map button.
				final String taskId = unassignList.get(position).getTaskid();
				final String latlong=unassignList.get(position).getGeoaddress();
				final String details = "Task ID : "
						+ unassignList.get(position).getTaskid()
						+ "\nDescription : "
						+ unassignList.get(position).getTaskdescr()
						+ "\nCategory : "
						+ unassignList.get(position).getTaskcategory()
						+ "\nDuration : "
						+ unassignList.get(position).getTaskduration()
						+ "min\nTime : "
						+ unassignList.get(position).getScheduledatetime()
						+ "\nContact Person : "
						+ unassignList.get(position).getContactperson()
						+ "\nMobile No : "
						+ unassignList.get(position).getMobileno()
						+ "\nAddress : "
						+ unassignList.get(position).getAddress()
						+ "\nRemark : "
						+ unassignList.get(position).getRemark()
						+ "\nGeo Address : "
						+ unassignList.get(position).getGeoaddress()
						+ "\nPriority : "
						+ unassignList.get(position).getPriority()
						+ "\nStatus : "
						+ unassignList.get(position).getTaskstatus();
				// Custom dialog showing the task details
				final Dialog dialog = new Dialog(UnAssignActivity.this);
				dialog.setContentView(R.layout.unassign_list_item);
				dialog.setTitle("UnAssigned Task");
				dialog.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);

				TextView txtDetails = (TextView) dialog
						.findViewById(R.id.empid_label);
				txtDetails.setTextSize(15);
				txtDetails.setTextColor(Color.BLACK);
				final Button btnSelectTask = (Button) dialog
						.findViewById(R.id.btnselecttask);
				final Button btnGetMap=(Button)dialog.findViewById(R.id.btnGetMap);
				dialog.show();
				txtDetails.setText(details + "");
				btnSelectTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Task id and IMEI are substituted without URL encoding.
						String selectTaskUrl = "https://api.tracker.example/emp/CurrentTaskController?option=EmployeeSelectUnassignTask&taskid=<tid>&imei=<imei>"
								.replace("<tid>", taskId).replace("<imei>", imei);
						// Both tasks are started with AsyncTask.execute, which on the default
						// serial executor runs them one after another, so the claim request
						// completes before the list is fetched again; the dialog closes at once
						// without waiting for either.
						new AssignTaskAsyncTask().execute(selectTaskUrl);
						new JSONAsyncTask().execute(json_url);
						dialog.dismiss();
					}
				});
				
				btnGetMap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Open Google Maps navigation to the task's location
						
						if(latlong.matches("\\s*-?\\d+(\\.\\d*)?\\s*,\\s*-?\\d+(\\.\\d*)?\\s*"))
						{
							// The regex above accepts two plain decimal numbers joined by a comma,
							// with optional signs and spaces, for example " 12.97 , -77.5";
							// exponents or extra fields fall through to the toast. Splitting at
							// the comma and trimming gives 12.97 and -77.5.
							String latLngParts[]=latlong.split(",");
							final double lagt_UNASSIGN = Double.parseDouble(latLngParts[0].trim());
							final double lngt_UNASSIGN = Double.parseDouble(latLngParts[1].trim());
							// Locale.ENGLISH keeps the decimal separator a dot, and %f prints six
							// decimals, so the example becomes daddr=12.970000,-77.500000.
							String navigation = String.format(Locale.ENGLISH,
									"http://maps.google.com/maps?daddr=%f,%f",
									lagt_UNASSIGN, lngt_UNASSIGN);
							Intent newarrednavigation = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse(navigation));
							// Pins the intent to the Google Maps activity instead of letting the
							// system choose a handler.
							newarrednavigation
									.setClassName("com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity");
							startActivity(newarrednavigation);
						}else
						{
							Toast.makeText(UnAssignActivity.this, "Do not have proper Latitude or Longitude", Toast.LENGTH_LONG).show();
						}
					}
				});
				
			}
		});
		btnOptionMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The header button opens the same menu that onCreateOptionsMenu fills.
				openOptionsMenu();

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.item1:
			startActivity(new Intent(UnAssignActivity.this,
					LocationMapUnAssignActivity.class));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The result is false only for a non-200 reply; thrown exceptions are signalled through down
	 * instead.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Set to "error" when an exception is caught and checked in onPostExecute.
		 */
		private String down = "";
		/**
		 * Filled only in doInBackground and published to unassignList on the UI thread in
		 * onPostExecute.
		 */
		private LinkedList<ModelClassUnAssign> list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... urls) {

			// A fresh list: the one the adapter shows is swapped for it on the UI thread in onPostExecute
			list = new LinkedList<ModelClassUnAssign>();

			try {
				HttpGet httpGet = new HttpGet(urls[0]);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				down = "";
				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				// A non-200 reply skips parsing, which leaves list empty and returns false.
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					System.out.println("Line===>" + data);

					// The body must be a top-level JSON array, and each object needs all twelve
					// keys read below, because getString throws on a missing key.
					JSONArray jArray = new JSONArray(data);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						ModelClassUnAssign mymodel = new ModelClassUnAssign();
						mymodel.setTaskid(object.getString("taskid"));
						mymodel.setTaskdescr(object.getString("taskdescr"));
						mymodel.setTaskcategory(object
								.getString("taskcategory"));
						mymodel.setScheduledatetime(object
								.getString("scheduledatetime"));
						mymodel.setContactperson(object
								.getString("contactperson"));
						mymodel.setMobileno(object.getString("mobileno"));
						mymodel.setAddress(object.getString("address"));
						mymodel.setRemark(object.getString("remark"));
						mymodel.setGeoaddress(object.getString("geoaddress"));
						mymodel.setPriority(object.getString("priority"));
						mymodel.setTaskduration(object
								.getString("taskduration"));
						mymodel.setTaskstatus(object.getString("taskstatus"));
						System.out.println("TaskDescr===>"
								+ object.getString("taskdescr"));
						// If object 3 of 5 fails to parse, objects 1 and 2 are already in list and
						// are still shown.
						list.add(mymodel);
					}
				}
				return status == HttpStatus.SC_OK;
			} catch (IOException e) {
				// Reported to the user in onPostExecute on the UI thread
				down = "error";
			} catch (JSONException e) {
				down = "error";
			} catch (Exception e) {
				down = "error";
			}

			// Reached only after an exception; returning true means onPostExecute shows the
			// "error" toast but not the second one.
			return true;
		}

		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so replacing the shared list here keeps it in step with the
			// adapter created below.
			unassignList = list;

			if (down.equalsIgnoreCase("error")) {
				Toast.makeText(UnAssignActivity.this,
						"error" + "  Unable to fetch data from server",
						Toast.LENGTH_LONG).show();
			}

			// An empty result hides the content area and shows linearContentLayout1 with a message
			// instead.
			if (unassignList.size() <= 0) {
				linearContentLayout.setVisibility(View.GONE);
				linearContentLayout1.setVisibility(View.VISIBLE);
				txtNoData.setText("No Data Found..");
			}
			adapterunass = new ListViewAdapterUnAssign(UnAssignActivity.this,
					unassignList);
			mListViewunass.setAdapter(adapterunass);
			adapterunass.notifyDataSetChanged();
			// Only a non-200 reply reaches here with false.
			if (!result) {
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Sends the task-selection request and shows the server's reply in an alert.
	 */
	class AssignTaskAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Hold the last Status and Message read; onPostExecute reads these fields rather than the
		 * returned string.
		 */
		String dataTitle = "";
		String dataSubTitle = "";

		@Override
		protected String doInBackground(String... urls) {
			try {

				HttpGet httpGet = new HttpGet(urls[0]);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					try {
						JSONArray jArray = new JSONArray(data);
						// With several objects in the reply, later ones overwrite earlier ones, so
						// the last object's values are shown.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject object = (JSONObject) jArray.get(i);
							dataTitle = object.getString("Status");
							dataSubTitle = object.getString("Message");

						}

					} catch (JSONException e) {
						e.printStackTrace();
						// On malformed JSON both values are cleared, so the alert shows an empty
						// title and message.
						dataTitle = "";
						dataSubTitle = "";

					}

					return dataTitle + dataSubTitle;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached after a non-200 reply or a network error, when the fields still hold their
			// initial empty values.
			return dataTitle + dataSubTitle;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("response ====" + result);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					UnAssignActivity.this);
			// The result is only printed; the title and message come from the fields set in
			// doInBackground.
			builder.setTitle(dataTitle);
			builder.setMessage(dataSubTitle);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();

		}
	}

}

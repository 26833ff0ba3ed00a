/*
 * Shows a per-day list of recorded travel distance for the saved device identifier and opens the
 * day view for a tapped row. onCreate fills the URL template with that identifier and today's date
 * and starts JSONAsyncTask, which downloads a JSON array off the UI thread and turns each
 * element's Date and Meter into a model object in the shared allTimeTravelDistance list.
 * onPostExecute then binds that same list to the ListView through a new adapter, so a clicked
 * position is also an index into the list.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTimeTravelDistanceActivity extends BaseActivity {

	/**
	 * Built anew in each onPostExecute, so it stays null until the first fetch has finished.
	 */
	LazyAdapterAllTimeTravelDistance adapter;
	/**
	 * Kept as a field so onDestroy can reach the running task's dialog.
	 */
	JSONAsyncTask fetch;
	ListView lazyList;
	private Button btnOptionMenu;
	private Button btnMain;

	/**
	 * Written by the background task and read by the adapter and the click handler; onCreate
	 * replaces it before the task starts, so the task fills the fresh list.
	 */
	private LinkedList<ModelClassAllTimeTravelDistance> allTimeTravelDistance = new LinkedList<ModelClassAllTimeTravelDistance>();

	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dfchart = new SimpleDateFormat("yyyy");
	/**
	 * Today's date as yyyy-MM-dd, computed once when the activity object is built; this is the day
	 * sent as <date> in the request.
	 */
	String formattedDate = df.format(c.getTime());
	String formattedDatechart = dfchart.format(c.getTime());

	Button btnClearCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(AllTimeTravelDistanceActivity.this,
				R.layout.activity_all_time_travel_distance, linearContentLayout);
		txtHeader.setText("All Time Travel Distance");

		allTimeTravelDistance = new LinkedList<ModelClassAllTimeTravelDistance>();

		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		// Only the options button stays visible; its click opens the menu inflated in
		// onCreateOptionsMenu.
		btnMain.setVisibility(View.GONE);
		btnOptionMenu.setVisibility(View.VISIBLE);

		lazyList = (ListView) findViewById(R.id.lazyList1);

		final String em = Config.EMEI_SAVEDSTRING;
		// Both <imei> and <date> placeholders in the template are replaced; any placeholder not
		// present is simply left as is.
		String url = Config.AllTimeTravelDistance.replace("<imei>", em)
				.replace("<date>", formattedDate);
		fetch = new JSONAsyncTask();
		fetch.execute(url);

		lazyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Valid only because the adapter was built over this same list, so list position
				// and row index match.
				String strdate = allTimeTravelDistance.get(position).getDate();
				Intent i = new Intent(AllTimeTravelDistanceActivity.this,
						TodayTravelDistanceActivity.class);
				// The day is passed on under the "date" key in the same form the server sent it.
				i.putExtra("date", strdate);
				System.out.println("Send date: " + strdate);
				startActivity(i);

			}
		});

		btnOptionMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openOptionsMenu();
			}
		});

	}

	@Override
	protected void onDestroy() {

		// Closes the Please Wait dialog of a fetch still running, so it does not outlive this screen.
		fetch.progressDialog.dismiss();
		lazyList.setAdapter(null);
		super.onDestroy();
	}

	/**
	 * Finishes this screen first, then starts cls, adding the "from" extra only when it is
	 * non-null, with a slide-in-right transition.
	 */
	private void navigateScreen(Class<?> cls, String from) {
		finish();
		Intent menuActivity = new Intent(AllTimeTravelDistanceActivity.this,
				cls);
		if (from != null)
			menuActivity.putExtra("from", from);
		startActivity(menuActivity);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always returns to ReportActivity and finishes this screen; other keys, such as
		// volume, get their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intBack = new Intent(AllTimeTravelDistanceActivity.this,
					ReportActivity.class);
			startActivity(intBack);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.graph_plot, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The item is consumed here without any further action.
		case R.id.item:
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Created with the task object, so each JSONAsyncTask owns its own dialog.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(context11);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				System.out.println("url===" + urls[0]);

				// Clearing first means a failed request leaves the list empty instead of showing
				// the previous results.
				allTimeTravelDistance.clear();

				HttpGet httpget = new HttpGet(urls[0]);

				HttpResponse response = new DefaultHttpClient()
						.execute(httpget);

				int statuscode = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + statuscode);

				// Any status other than 200 skips parsing and ends in false with the list still
				// empty.
				if (statuscode == HttpStatus.SC_OK) {

					String Line = EntityUtils.toString(response.getEntity());
					System.out.println("Line===>" + Line);

					// The body must be a JSON array of objects, each with Date and Meter; a
					// missing key throws JSONException, which returns false but keeps the rows
					// already added.
					JSONArray resarray = new JSONArray(Line);

					for (int i = 0; i < resarray.length(); i++) {
						JSONObject json_data = resarray.getJSONObject(i);
						ModelClassAllTimeTravelDistance modelClassAllTimeTravelDistance = new ModelClassAllTimeTravelDistance();
						modelClassAllTimeTravelDistance.setDate(json_data
								.getString("Date"));
						modelClassAllTimeTravelDistance.setMeter(json_data
								.getString("Meter"));

						allTimeTravelDistance
								.add(modelClassAllTimeTravelDistance);

					}
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The adapter is rebuilt even on failure, so the screen shows whatever the list holds:
			// empty after a non-200 status, partial after a parse error.
			progressDialog.dismiss();
			adapter = new LazyAdapterAllTimeTravelDistance(
					AllTimeTravelDistanceActivity.this, allTimeTravelDistance);
			lazyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (!result) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG);
				toast.show();

			}

		}
	}

	/**
	 * Refreshes the list view; it needs the adapter, so it only works after a fetch has completed.
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			adapter.notifyDataSetChanged();
		}
	};

}

/*
 * Lists the device's tracking minutes per day, fetched with its IMEI and today's date from
 * Config.AllTimeDuration and shown inside the BaseActivity layout. JSONAsyncTask fills
 * allTimeDuration in the background, and its onPostExecute binds that list to lazyList through a
 * new LazyAdapterAllTimeDuration. Tapping a row opens Chart with that row's date as the "date"
 * extra. The options menu can open AllTimeChart, and Back returns to ReportActivity.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

public class AllTimeDurationActivity extends BaseActivity {

	private Button btnMain;
	private Button btnOptionMenu;
	Button btnClearCache;
	/**
	 * Filled by JSONAsyncTask and read by the adapter and by the row click handler, which indexes
	 * it by list position.
	 */
	private LinkedList<ModelClassAllTimeDuration> allTimeDuration = new LinkedList<ModelClassAllTimeDuration>();
	ListView lazyList;
	String strUrl1 = "";
	String date_store = "";
	/**
	 * Used as the "date" extra for AllTimeChart; since it holds "", AllTimeChart opens on today's
	 * date.
	 */
	String date = "";
	static String strhh2dd;
	static String strhh22dd;
	static String conv;
	LinkedList<ModelClassAllTimeLineChart> timelineChart = new LinkedList<ModelClassAllTimeLineChart>();
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dfchart = new SimpleDateFormat("yyyy");
	String formattedDate = df.format(c.getTime());
	String formattedDatechart = dfchart.format(c.getTime());
	LazyAdapterAllTimeDuration adapter;
	JSONAsyncTask fetch;
	static Double dd, dd1,hh,mm;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View.inflate(this, R.layout.activity_all_time_duration,
				linearContentLayout);
		txtHeader.setText("All Time Duration");

		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);

		btnMain.setVisibility(View.GONE);
		btnOptionMenu.setVisibility(View.VISIBLE);	
		
		lazyList = (ListView) findViewById(R.id.lazyList2);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		
		// Without READ_PHONE_STATE, onCreate stops here: no fetch starts, fetch stays null and the
		// list has no click or menu-button handlers.
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

		String imei = tm.getDeviceId();
		String url = Config.AllTimeDuration.replace("<imei>", imei).replace(
				"<date>", formattedDate);
		fetch = new JSONAsyncTask();
		fetch.execute(url);
		

		lazyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built on this same list, so a row's position matches its entry
				// here.
				ModelClassAllTimeDuration modelClassAllTimeDuration = allTimeDuration
						.get(position);
				String date = modelClassAllTimeDuration.getDate();
				Intent startTimeline = new Intent(
						AllTimeDurationActivity.this, Chart.class);
				startTimeline.putExtra("date", date);
				System.out.println("Send date: " + date);
				startActivity(startTimeline);
			}
		});

		btnOptionMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Closes the Please Wait dialog of a fetch still running, so it does not outlive this screen.
		if (fetch != null)
			fetch.progressDialog.dismiss();
		// Unbinds the adapter from lazyList before the Activity is destroyed.
		lazyList.setAdapter(null);
		super.onDestroy();

	}

	/**
	 * Back opens ReportActivity with a slide animation instead of only closing this screen; other
	 * keys, such as volume, get their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(AllTimeDurationActivity.this,
					ReportActivity.class));
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			AllTimeDurationActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.graph_plot, menu);
		getMenuInflater().inflate(R.menu.tracking_timeline, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item:
			Intent i = new Intent(this, AllTimeChart.class);
			// Passes the field date, which holds "", so AllTimeChart takes its empty-date path and
			// shows today.
			i.putExtra("date", date);
			startActivity(i);
			return true;
		// This item is consumed with no action.
		case R.id.item1:
			
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Created with context11 when the task object is constructed, before onPreExecute shows
		 * it.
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

				// Emptied on the background thread before refilling, so a repeated fetch replaces
				// the entries rather than adding to them.
				allTimeDuration.clear();

				HttpGet hg = new HttpGet(urls[0]);
				DefaultHttpClient hc = new DefaultHttpClient();
				HttpResponse response = hc.execute(hg);

				int st = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + st);
				// A status other than 200 falls through to return false, which leaves the list
				// empty and shows the failure toast.
				if (st == HttpStatus.SC_OK) {
					String line = EntityUtils.toString(response.getEntity());
					System.out.println("Line===>" + line);
					JSONArray ary = new JSONArray(line);

					for (int ii = 0; ii < ary.length(); ii++) {

						JSONObject jo = ary.getJSONObject(ii);

						ModelClassAllTimeDuration dm = new ModelClassAllTimeDuration();
						// The "Date" and "Minutes" keys must match in case; if either is missing,
						// JSONException ends the loop, the rows added before it stay, and the
						// result is false.
						String date = jo.getString("Date");
						String minutes = jo.getString("Minutes");					
						dm.setDate(date);
						dm.setMinutes(minutes);
						allTimeDuration.add(dm);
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

		/**
		 * Dismisses the dialog and rebinds the list even on failure, so whatever entries were
		 * parsed are still shown alongside the toast.
		 */
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();

			adapter = new LazyAdapterAllTimeDuration(AllTimeDurationActivity.this,
					allTimeDuration);
			lazyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			if (!result) {
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Redraws the list from allTimeDuration through the adapter set in onPostExecute.
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			adapter.notifyDataSetChanged();
		}
	};
}

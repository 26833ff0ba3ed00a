/*
 * Draws one day's tracking sessions as a stacked bar chart in a WebView and lets the user step
 * through days or pick one. The day comes from the "date" extra, or today when that is empty; each
 * change of day through the previous and next buttons or the date picker refills the URL template
 * and starts a new TodayCompTimelineAsyncTask. That task downloads a JSON array, converts each
 * entry's Start and End minute counts into hour and minute strings, and stores the travel duration
 * in static fields. onPostExecute splices one row per entry into the StackedBarChart.html asset
 * and loads it, or shows No Data Found.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chart extends Activity {

	private WebView webViewresult;
	/**
	 * Reused by the previous and next handlers for day arithmetic, so its time is overwritten on
	 * each step.
	 */
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	String strUrl1 = "";
	final String em = Config.EMEI_SAVEDSTRING;
	/**
	 * The day currently charted; onPostExecute reads it at render time for each row's label.
	 */
	String formattedDate = df.format(c.getTime());
	/**
	 * Replaced by the finished task's own list in onPostExecute rather than filled in place.
	 */
	LinkedList<ModelClassTimeLineChart> timelineChart = new LinkedList<ModelClassTimeLineChart>();
	String date_store = "";
	private TextView txtCurrentDateTimelinechart;
	private static Bundle extras;
	/**
	 * Written by the background task: hh is the duration in hours, mm the minutes left over after
	 * whole hours.
	 */
	static Double hh, mm;
	static String strhh2dd, strhh22dd;
	private TextView txt_trackingDuration;
	/**
	 * Overwritten for every JSON entry, so after the loop it holds the last entry's todaytravel
	 * value.
	 */
	private static String duration;
	/**
	 * Minutes text shown after the colon in the duration label; like duration it comes from the
	 * last entry.
	 */
	static String conv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultchart);

		Intent i = getIntent();

		webViewresult = (WebView) this.findViewById(R.id.webViewresult);
		txt_trackingDuration = (TextView) findViewById(R.id.txt_trackingDuration);
		txtCurrentDateTimelinechart = (TextView) findViewById(R.id.txtCurrentDateTimelinechart);
		Button btnPrevious = (Button) findViewById(R.id.btn_Date_Previous);
		Button btnNext = (Button) findViewById(R.id.btn_Date_Next);

		extras = i.getExtras();

		// Requires the starting intent to carry extras with a non-null "date"; an empty string
		// means today.
		date_store = extras.getString("date");

		System.out.println("receive date is: " + date_store);

		System.out.println("load after date receive....");

		// The chart page builds its rows as JavaScript Date objects, so scripts must be enabled
		// for it to draw.
		webViewresult.getSettings().setJavaScriptEnabled(true);
		webViewresult.getSettings().setLoadWithOverviewMode(true);
		webViewresult.getSettings().setBuiltInZoomControls(true);
		webViewresult.getSettings().setSupportZoom(true);

		Button btnCancel = (Button) findViewById(R.id.BTN_ChartCancel);

		// get the current date
		final Calendar today = Calendar.getInstance();

		// The picker state starts at today; pMonth is zero-based like Calendar.MONTH.
		pYear = today.get(Calendar.YEAR);
		pMonth = today.get(Calendar.MONTH);
		pDay = today.get(Calendar.DAY_OF_MONTH);

		// display the current date (this method is below)
		updateDisplay();

		System.out.println("load onResume....");

		timelineChart.clear();

		// The received date, or today (formattedDate) when none was passed.
		strUrl1 = Config.TodayTrackingTimelineChart.replace("<imei>", em)
				.replace("<sdt>", date_store.equals("") ? formattedDate : date_store);
		new TodayCompTimelineAsyncTask().execute(strUrl1);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		txtCurrentDateTimelinechart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String dateInString = txtCurrentDateTimelinechart.getText()
							.toString().trim();
					// The day is read back from the label, so the label must hold yyyy-MM-dd; on
					// ParseException formattedDate keeps its old value and that day is fetched
					// again.
					Date date = df.parse(dateInString);

					c.setTime(date);

					// Calendar rolls the day back across month and year boundaries, so the first
					// of a month steps to the last day of the previous month.
					c.add(Calendar.DAY_OF_MONTH, -1);

					formattedDate = df.format(c.getTime());

					// Keeping pYear, pMonth and pDay in step means the picker opens on the day
					// being shown.
					pYear = c.get(Calendar.YEAR);
					pMonth = c.get(Calendar.MONTH);
					pDay = c.get(Calendar.DAY_OF_MONTH);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				System.out.println("date is: " + formattedDate);
				Log.v("PREVIOUS DATE : ", formattedDate);

				// set selected date into textview
				txtCurrentDateTimelinechart.setText(formattedDate);

				System.out.println("load --> previous <--....");

				strUrl1 = Config.TodayTrackingTimelineChart.replace("<imei>", em)
						.replace("<sdt>", formattedDate);
				new TodayCompTimelineAsyncTask().execute(strUrl1);

			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dateInString = txtCurrentDateTimelinechart.getText()
						.toString().trim();

				try {
					Date date = df.parse(dateInString);

					c.setTime(date);

					// Same as the previous button but one day forward, again rolling over month
					// and year ends.
					c.add(Calendar.DAY_OF_MONTH, 1);

					formattedDate = df.format(c.getTime());

					pYear = c.get(Calendar.YEAR);
					pMonth = c.get(Calendar.MONTH);
					pDay = c.get(Calendar.DAY_OF_MONTH);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				Log.v("NEXT DATE : ", formattedDate);
				// set selected date into textview
				txtCurrentDateTimelinechart.setText(formattedDate);

				System.out.println("load --> Next <--....");

				strUrl1 = Config.TodayTrackingTimelineChart.replace("<imei>", em)
						.replace("<sdt>", formattedDate);
				new TodayCompTimelineAsyncTask().execute(strUrl1);

			}
		});

		// show the received date, if any
		if (!date_store.equalsIgnoreCase("")) {
			formattedDate = date_store;
			System.out.println("--> redirect on date: " + formattedDate);
			txtCurrentDateTimelinechart.setText(formattedDate);
		} else {

			updateDisplay();
		}
	}

	/**
	 * Reads the whole asset into a string with the platform default charset; on IOException it
	 * returns an empty string.
	 */
	private String LoadData(Chart chart, String filename) {

		String tContents = "";

		try {
			InputStream stream = getAssets().open(filename);

			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tContents;

	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (Character.isLetterOrDigit(ch) || ch == '-' || ch == ' ') {
				sb.append(ch);
			} else {
				String hex = Integer.toHexString(ch);
				sb.append("\\u").append("0000".substring(hex.length()))
						.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Passed to showDialog by the label click and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	private int pYear;
	private int pMonth;
	private int pDay;

	/**
	 * Zero-pads the one-based month and the day: pMonth 2 and pDay 7 give "-03-07".
	 */
	private void updateDisplay() {
		// set selected date into textview
		formattedDate = new StringBuilder().append(pYear).append("-")
				.append(((pMonth + 1) < 10) ? "0" : "").append((pMonth + 1))
				.append("-").append((pDay < 10) ? "0" : "").append(pDay)
				.toString();
		txtCurrentDateTimelinechart.setText(formattedDate);
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;

			updateDisplay();

			formattedDate = new StringBuilder()
					.append(pYear)
					.append("-")
					.append(((pMonth + 1) < 10) ? "0" : "")
					.append((pMonth + 1))
					.append("-")
					.append((pDay < 10) ? "0" : "")
					.append(pDay).toString();

			System.out.println("---->Date picker Dialog Click---->");

			strUrl1 = Config.TodayTrackingTimelineChart.replace("<imei>", em)
					.replace("<sdt>", formattedDate);
			new TodayCompTimelineAsyncTask().execute(strUrl1);

		}
	};

	/**
	 * Shows the label's current text in a short toast.
	 */
	private void displayToast() {
		Toast.makeText(this,
				new StringBuilder().append("Date choosen is ").append(
						txtCurrentDateTimelinechart.getText()),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The picker opens on pYear, pMonth and pDay; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
					pDay);
		}
		return null;
	}

	class TodayCompTimelineAsyncTask extends AsyncTask<String, Void, Boolean> {
		// Filled off the UI thread, then handed to timelineChart in onPostExecute, so a later fetch
		// never changes the list that the UI thread is charting.
		LinkedList<ModelClassTimeLineChart> rows = new LinkedList<ModelClassTimeLineChart>();

		@Override
		protected Boolean doInBackground(String... urls) {

			try {

				rows.clear();
				HttpGet httpget;

				httpget = new HttpGet(urls[0]);

				HttpResponse response = new DefaultHttpClient().execute(httpget);

				int statuscode = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + statuscode);

				System.out.println("open Async ===>" + strUrl1);

				// A non-200 status skips parsing, so rows stay empty and onPostExecute shows No
				// Data Found.
				if (statuscode == HttpStatus.SC_OK) {

					String Line = EntityUtils.toString(response.getEntity());

					System.out.println("Line Start===>" + Line);

					JSONArray resarray = new JSONArray(Line);

					for (int i = 0; i < resarray.length(); i++) {
						JSONObject json_data = resarray.getJSONObject(i);
						ModelClassTimeLineChart modelClassTimeLineChart = new ModelClassTimeLineChart();

						duration = json_data.getString("todaytravel");
						String start = json_data.getString("Start");
						String end = json_data.getString("End");

						System.out.println("travel duration...:-" + duration);
						System.out.println("start time...:-" + start);
						System.out.println("end time...:-" + end);

						String strstartHr, strstartMin, strendHr, strendMin;

						// split the travel duration into hour and fraction parts
						String prhour = duration;

						// todaytravel is in minutes. For "135": whole hours "02", minutes "15".
						hh = Double.parseDouble(prhour);

						hh = hh / 60;
						// The "#00" pattern pads to at least two digits, so 2 hours prints "02"
						// and 10 hours "10".
						DecimalFormat df = new DecimalFormat("#00");
						strhh2dd = df.format(Math.floor(hh));

						System.out.println("hh:" + strhh2dd);

						mm = Double.parseDouble(prhour);

						// For "135", 135 % 60 is 15; the "00" pattern has no fraction part, so the
						// text holds no '.', indexOf returns -1 and conv keeps the whole "15".
						mm = mm % 60;
						DecimalFormat df1 = new DecimalFormat("00");
						strhh22dd = df1.format(mm);
						conv=strhh22dd.substring(strhh22dd.indexOf(".") + 1, strhh22dd.length());

						System.out.println("mm:" + conv);

						// Start is in minutes of the day. For "545": 9.0833 formats as
						// "9.08" (a "." whatever the device's locale), so strstartHr is "9", and
						// strstartMin is 545 % 60, "5".
						Double dblstartHr = (Double.valueOf(start) / 60);
						DecimalFormat dflstartHr = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ROOT));
						String startHourText = dflstartHr.format(dblstartHr);
						// The "#0.00" pattern always prints a '.', so the index is never -1 and
						// the hour is everything before it.
						strstartHr = startHourText
								.substring(0, startHourText.indexOf("."));
						System.out.println("converted sh is:" + strstartHr);

						// For 545, 545 % 60 is 5; "#0" prints no fraction, so indexOf gives -1 and
						// the substring keeps the whole "5".
						double h = Double.parseDouble(start);
						Double dblstartMin = (h % 60);

						DecimalFormat dflstartMin = new DecimalFormat("#0");
						String startMinText = dflstartMin.format(dblstartMin);
						strstartMin = startMinText.substring(
								startMinText.indexOf(".") + 1,
								startMinText.length());
						System.out.println("converted sm is:" + strstartMin);

						// End goes through the same conversion as start, with the hour before the
						// '.' and the minutes left over.
						Double dblendHr = (Double.valueOf(end) / 60);
						DecimalFormat dflendHr = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ROOT));
						String endHourText = dflendHr.format(dblendHr);
						strendHr = endHourText
								.substring(0, endHourText.indexOf("."));
						System.out.println("converted eh is:" + strendHr);

						// For an End of 1050, the hour text "17.50" gives "17" and 1050 % 60 gives
						// "30".
						double j = Double.parseDouble(end);
						Double dblendMin = (j % 60);
						DecimalFormat dflendMin = new DecimalFormat("#0");
						String endMinText = dflendMin.format(dblendMin);
						strendMin = endMinText.substring(endMinText.indexOf(".") + 1,
								endMinText.length());
						System.out.println("converted em is:" + strendMin);

						modelClassTimeLineChart.setTodaytravel("todaytravel");
						modelClassTimeLineChart.setStartHr("" + strstartHr);
						modelClassTimeLineChart.setStartMin("" + strstartMin);
						modelClassTimeLineChart.setEndHr("" + strendHr);
						modelClassTimeLineChart.setEndMin("" + strendMin);
						rows.add(modelClassTimeLineChart);
					}
					return true;
				}
			} catch (IOException e) {
				// Emptying rows on any failure means a partly parsed response is never charted.
				rows.clear();
				e.printStackTrace();
			} catch (JSONException | NumberFormatException e) {
				rows.clear();
				e.printStackTrace();
			}

			 // onPostExecute ignores this value and decides by the size of rows.
			 return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The list is swapped in on the UI thread, once the background work is done.
			timelineChart = rows;
			if (timelineChart.size() > 0) {
				System.out.println("----> if fire <-------");

				webViewresult.clearView();
				final String webcontent = LoadData(Chart.this,
						"StackedBarChart.html");

				String strdt = "";
				// build one chart row per entry
				for (int i = 0; i < timelineChart.size(); i++) {

					ModelClassTimeLineChart obj = timelineChart.get(i);

					// Each entry adds one row ending in a comma; a session from 9:05 to 17:30
					// becomes new Date(0,0,0,9,5,0) to new Date(0,0,0,17,30,0), where only the
					// time of day carries meaning.
					strdt+="[ '<cdate>', 'ON', new Date(0,0,0,<sh>,<sm>,0),  new Date(0,0,0,<eh>,<em>,0) ],"
					.replace("<cdate>", escapeJsString(formattedDate))
							.replace("<sh>", obj.getStartHr())
							.replace("<sm>", obj.getStartMin())
							.replace("<eh>", obj.getEndHr())
							.replace("<em>", obj.getEndMin());
					System.out.println("final val is: " + strdt);
				}
				// The asset must contain a <strdt> placeholder, which receives all rows joined
				// together.
				String webdata = webcontent.replace("<strdt>", strdt);

				webViewresult.loadDataWithBaseURL("./", webdata, "text/html",
						"UTF-8", null);
				// For a todaytravel of "135" the label reads "Tracking Duration: 02:15 (hh:mm)",
				// built from the last entry's static values.
				txt_trackingDuration.setText("Tracking Duration: "
						+ strhh2dd+":"+conv+" (hh:mm)");
			} else {
				System.out.println("----> else fire <-------");
				// An empty result clears the previous chart so it is not mistaken for the new day.
				webViewresult.clearView();
				txt_trackingDuration.setText("No Data Found");

			}

		}
	}

}

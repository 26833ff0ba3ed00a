/*
 * Shows one day's tracking timeline for this device's IMEI as a chart in a WebView, with the day's
 * total tracking time below it. The first load, the previous and next buttons, and the date picker
 * each rebuild strUrl1 from Config.AllTimeTrackingTimelineChart and start a new
 * AllTimeTrackingTimelineChart task. That task downloads a JSON array and turns each row's Start
 * and End minute counts into hour and minute text. Back on the UI thread, it fills an HTML asset's
 * placeholder with one chart row per entry. formattedDate, the date label and pYear, pMonth and
 * pDay are shared by all these paths and kept in step, so each path starts from the day on screen.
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

public class AllTimeChart extends Activity {
	/**
	 * Holds the "date" extra from the starting Intent; an empty value makes onCreate keep today's
	 * date on the label.
	 */
	String date_store = "";
	String strUrl1 = "";
	private WebView webViewresult;
	private static Bundle extras;

	private TextView txt_trackingDuration, txtCurrentDateTimelinechart;
	/**
	 * The IMEI text that replaces <imei> in every request URL.
	 */
	final String em = Config.EMEI_SAVEDSTRING;
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The chosen day as yyyy-MM-dd: it replaces <sdt> in the URL and labels every chart row in
	 * onPostExecute.
	 */
	String formattedDate = df.format(c.getTime());
	LinkedList<ModelClassAllTimeLineChart> alltimelineChart = new LinkedList<ModelClassAllTimeLineChart>();
	private static String duration;
	/**
	 * These statics are written for each row in doInBackground and read in onPostExecute, so the
	 * duration label shows the values of the last row parsed.
	 */
	static String strhh2dd;
	static String strhh22dd;
	static String conv;
	static Double hh, mm;

	static final int DATE_DIALOG_ID = 0;
	/**
	 * pMonth is zero-based, as Calendar and DatePickerDialog expect, so January is 0.
	 */
	int pYear, pDay, pMonth;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_all_time_chart);

		Intent i = getIntent();

		webViewresult = (WebView) findViewById(R.id.webViewresult);
		txt_trackingDuration = (TextView) findViewById(R.id.txt_trackingDuration);
		txtCurrentDateTimelinechart = (TextView) findViewById(R.id.txtCurrentDateTimelinechart);
		Button previous = (Button) findViewById(R.id.btn_Date_Previous);
		Button next = (Button) findViewById(R.id.btn_Date_Next);
		extras = i.getExtras();
		date_store = extras.getString("date");
		System.out.println("receive date is: " + date_store);

		System.out.println("load after date receive....");

		webViewresult.getSettings().setJavaScriptEnabled(true);
		webViewresult.getSettings().setLoadWithOverviewMode(true);
		webViewresult.getSettings().setBuiltInZoomControls(true);
		webViewresult.getSettings().setSupportZoom(true);

		Button Cancel = (Button) findViewById(R.id.BTN_ChartCancel);
		
		// Starts the picker fields at today, so updateDisplay puts today on the label and in
		// formattedDate before the first fetch.
		final Calendar today = Calendar.getInstance();
		pYear = today.get(Calendar.YEAR);
		pMonth = today.get(Calendar.MONTH);
		pDay = today.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		System.out.println("load onResume....");
		alltimelineChart.clear();
		strUrl1 = Config.AllTimeTrackingTimelineChart.replace("<imei>", em)
				.replace("<sdt>", formattedDate);
		// The request uses formattedDate as it stands here, which is today's date from
		// updateDisplay; the received date is copied into formattedDate and the label only at the
		// end of onCreate.
		new AllTimeTrackingTimelineChart().execute(strUrl1);

		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		txtCurrentDateTimelinechart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					// The step starts from the day on the label; if the text does not parse,
					// formattedDate and the picker fields keep their values and the same day is
					// fetched again.
					String date_old = txtCurrentDateTimelinechart.getText()
							.toString().trim();

					Date d = df.parse(date_old);
					c.setTime(d);
					// Calendar.add rolls across months and years, so the first day of a month
					// steps back to the last day of the previous month.
					c.add(Calendar.DATE, -1);
					formattedDate = df.format(c.getTime());

					// Keeps the picker fields on the new day, so the date dialog and updateDisplay
					// start from it.
					pYear = c.get(Calendar.YEAR);
					pMonth = c.get(Calendar.MONTH);
					pDay = c.get(Calendar.DAY_OF_MONTH);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				System.out.println("date is: " + formattedDate);
				Log.v("PREVIOUS DATE : ", formattedDate);

				txtCurrentDateTimelinechart.setText(formattedDate);

				System.out.println("load --> previous <--....");
				strUrl1 = Config.AllTimeTrackingTimelineChart.replace("<imei>",
						em).replace("<sdt>", formattedDate);
				new AllTimeTrackingTimelineChart().execute(strUrl1);

			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String date_old = txtCurrentDateTimelinechart.getText()
						.toString().trim();

				try {
					Date d = df.parse(date_old);
					c.setTime(d);
					c.add(Calendar.DATE, 1);
					formattedDate = df.format(c.getTime());

					pYear = c.get(Calendar.YEAR);
					pMonth = c.get(Calendar.MONTH);
					pDay = c.get(Calendar.DAY_OF_MONTH);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				Log.v("NEXT DATE : ", formattedDate);

				txtCurrentDateTimelinechart.setText(formattedDate);
				System.out.println("load --> Next <--....");
				strUrl1 = Config.AllTimeTrackingTimelineChart.replace("<imei>",
						em).replace("<sdt>", formattedDate);
				new AllTimeTrackingTimelineChart().execute(strUrl1);

			}
		});

		// A non-empty received date only changes the label and formattedDate; it does not start a
		// fetch of its own.
		if (!date_store.equalsIgnoreCase("")) {
			formattedDate = date_store;
			System.out.println("--> redirect on date: " + formattedDate);
			txtCurrentDateTimelinechart.setText(formattedDate);
		} else {
			updateDisplay();
		}
	}

	/**
	 * Builds yyyy-MM-dd by zero-padding the one-based month and the day; for example, pMonth 2 and
	 * pDay 5 give "03" and "05", while pMonth 11 gives "12" with no padding.
	 */
	private void updateDisplay() {
		int pMM, pdd;
		if (pMonth + 1 < 10) {
			pMM = 0;
		} else {
			pMM = 1;
		}
		if (pDay < 10) {
			pdd = 0;
		} else {
			pdd = 1;
		}
		String strMM = (pMM == 0) ? "0" : "";
		String strdd = (pdd == 0) ? "0" : "";
		int syear = pYear;
		String smonth = strMM + (pMonth + 1);
		String sday = strdd + (pDay);
		formattedDate = (syear + "-" + smonth + "-" + sday);
		txtCurrentDateTimelinechart.setText(formattedDate);
	}

	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked day, puts it on the label, and fetches that day with the same
		// zero-padded format that updateDisplay produces.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay();

			String s = "", j = "";
			if ((pMonth + 1) < 10) {
				s = "0";
			}

			if ((pDay) < 10) {
				j = "0";
			}

			formattedDate = (pYear + "-" + s + (pMonth + 1) + "-" + j + pDay);
			System.out.println("---->Date picker Dialog Click---->");
			strUrl1 = Config.AllTimeTrackingTimelineChart.replace("<imei>", em)
					.replace("<sdt>", formattedDate);
			new AllTimeTrackingTimelineChart().execute(strUrl1);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:

			// The picker opens on pYear, pMonth and pDay, the day the buttons or an earlier pick
			// last set.
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
					pDay);
		}

		return null;
	}

	/**
	 * Fills alltimelineChart with one entry per JSON row that has a "date" key. Every such row
	 * must also have todaytravel, Start and End as numeric strings, or "No Data Found" is shown.
	 */
	class AllTimeTrackingTimelineChart extends
			AsyncTask<String, Void, Boolean> {
		// Filled off the UI thread, then handed to alltimelineChart in onPostExecute, so a later
		// fetch never changes the list that the UI thread is charting.
		LinkedList<ModelClassAllTimeLineChart> rows = new LinkedList<ModelClassAllTimeLineChart>();

		@Override
		protected Boolean doInBackground(String... urls) {

			try {
				rows.clear();
				HttpGet httpget = new HttpGet(urls[0]);
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				HttpResponse httpResponse = defaultHttpClient.execute(httpget);
				int st = httpResponse.getStatusLine().getStatusCode();
				System.out.println("web status==" + st);
				System.out.println("open Async ===>" + strUrl1);
				// Any status other than 200 skips parsing and leaves rows empty, so the screen
				// shows "No Data Found".
				if (st == HttpStatus.SC_OK) {
					String line = EntityUtils.toString(httpResponse.getEntity());
					System.out.println("Line Start===>"+line);
					JSONArray ary = new JSONArray(line);
					for (int i = 0; i < ary.length(); i++) {
						JSONObject jo = ary.getJSONObject(i);
						System.out.println("jo length=" + jo.has("date"));
						// Rows without a "date" key are skipped and add no chart entry.
						if (jo.has("date")) {
							ModelClassAllTimeLineChart obj = new ModelClassAllTimeLineChart();

							String dated = jo.getString("date");
							duration = jo.getString("todaytravel");
							String startTime = jo.getString("Start");
							String endTime = jo.getString("End");
							System.out.println("date is: " + dated);
							System.out.println("travel duration...:-"
									+ duration);
							System.out.println("start time...:-" + startTime);
							System.out.println("end time...:-" + endTime);
							String ss = duration;

							// The hours are the whole part of todaytravel divided by 60; for
							// example, 135 gives 2.25, floored and formatted as "02".
							hh = Double.parseDouble(ss);
							hh = hh / 60;
							strhh2dd = (new DecimalFormat("#00")).format(Math.floor(hh));
							System.out.println("hh:" + strhh2dd);

							mm = Double.parseDouble(ss);
							mm = (mm % 60);
							strhh22dd = (new DecimalFormat("00")).format(mm);
							// The "00" pattern writes no decimal point, so indexOf returns -1 and
							// substring(0) keeps the whole text; for 135, 135 % 60 gives "15", so
							// the label reads 02:15.
							conv = strhh22dd.substring(
									strhh22dd.indexOf(".") + 1,
									strhh22dd.length());
							System.out.println("mm:" + conv);

							// The hour is the text before the decimal point, a "." whatever the
							// device's locale. A Start of 545 gives 9.0833, formatted as "9.08", so sh
							// is "9"; sm is 545 % 60, "5".
							double st1 = Double.parseDouble(startTime) / 60;
							DecimalFormat df1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ROOT));
							String startHourText = df1.format(st1);
							String sh = startHourText.substring(0,
									startHourText.indexOf("."));
							System.out.println("converted sh is:" + sh);
							Double st2 = Double.parseDouble(startTime);
							st1 = st2 % 60;
							DecimalFormat sf2 = new DecimalFormat("#0");
							String startMinText = sf2.format(st1);
							// As with conv, "#0" writes no point, so sm is the whole minute text,
							// such as "5".
							String sm = startMinText.substring(
									startMinText.indexOf(".") + 1,
									startMinText.length());
							System.out.println("converted sm is:" + sm);

							// Worked the same way as Start: an End of 1030 gives 17.1667,
							// formatted as "17.17", so eh is "17" and em is 1030 % 60, "10".
							double et1 = Double.parseDouble(endTime) / 60;
							DecimalFormat edf1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ROOT));
							String endHourText = edf1.format(et1);
							String eh = endHourText.substring(0,
									endHourText.indexOf("."));
							System.out.println("converted eh is:" + eh);
							Double et2 = Double.parseDouble(endTime);
							et1 = et2 % 60;
							DecimalFormat edm2 = new DecimalFormat("#0");
							String endMinText = edm2.format(et1);
							// This local em, the end-minute text, hides the IMEI field em only
							// inside this block.
							String em = endMinText.substring(
									endMinText.indexOf(".") + 1,
									endMinText.length());
							System.out.println("converted em is:" + em);

							System.out.println("date before set:" + dated);
							obj.setDated("" + dated);
							obj.setTodaytravel("" + "todaytravel");
							obj.setStartHr("" + sh);
							obj.setStartMin("" + sm);
							obj.setEndHr("" + eh);
							obj.setEndMin("" + em);

							rows.add(obj);

						}

					}
					return true;
				}

			} catch (IOException e) {
				// A network, JSON or number error throws away the rows parsed so far, so a day is
				// either charted in full or shows "No Data Found".
				rows.clear();
				e.printStackTrace();
			} catch (JSONException | NumberFormatException e) {
				rows.clear();
				e.printStackTrace();
			}
			// Every path returns true; onPostExecute decides what to show from the size of rows
			// alone.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			alltimelineChart = rows;
			if (alltimelineChart.size() > 0) {

				System.out.println("----> if fire <-------");
				webViewresult.clearView();
				String data = LoadData(AllTimeChart.this, "AllTimeStackedBarChart.html");
				String finalval = "";
				for (int i = 0; i < alltimelineChart.size(); i++) {

					ModelClassAllTimeLineChart obj1 = alltimelineChart.get(i);
					// Each entry adds one JavaScript array row; Start 545 and End 1030 give "[
					// '<day>', 'ON', new Date(0,0,0,9,5,0),  new Date(0,0,0,17,10,0) ],". Every
					// row takes formattedDate as its label, not its own "date" value.
					finalval = finalval
							+ ("[ '<cdate>', 'ON', new Date(0,0,0,<sh>,<sm>,0),  new Date(0,0,0,<eh>,<em>,0) ],")
									.replace("<cdate>", formattedDate)
									.replace("<sh>", obj1.getStartHr())
									.replace("<sm>", obj1.getStartMin())
									.replace("<eh>", obj1.getEndHr())
									.replace("<em>", obj1.getEndMin());
					System.out.println("final val is: " + finalval);
				}
				// The joined rows, trailing comma included, replace <strdt> in the asset HTML that
				// draws the chart.
				String graph = data.replace("<strdt>", finalval);
				webViewresult.loadDataWithBaseURL("./", graph, "text/html",
						"UTF-8", null);
				txt_trackingDuration.setText("Tracking Duration: "
						+ strhh2dd + ":" + conv+" (hh:mm)");

			} else {
				System.out.println("----> else fire <-------");
				webViewresult.clearView();
				txt_trackingDuration.setText("No Data Found");
			}
		}

		/**
		 * Reads the whole asset into one buffer sized by available() and decodes it with the
		 * platform charset; if the open or read fails it returns "", so the WebView is given an
		 * empty page.
		 */
		private String LoadData(AllTimeChart allTimeChart, String inFile) {
			String tContents = "";
			try {
				InputStream stream = getAssets().open(inFile);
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
	}
}

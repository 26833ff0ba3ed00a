/*
 * Shows one day of an employee's field activity on a map: the tracked route as a red line and
 * task-feedback locations as markers. The date comes from a date-picker dialog or the
 * previous/next buttons, and is always kept in formattedDate as yyyy-MM-dd. Each date change
 * starts two AsyncTasks. One fills dailyTaskList from the task-feedback history endpoint, and the
 * other fills dailyMapList from the track-path endpoint. When the track-path task finishes it
 * redraws the map: setUpMap clears it and draws the route, then setUpMapforDailyTask adds markers,
 * so that order must be kept. The GoogleMap arrives asynchronously through getMapAsync and
 * onMapReady, and drawing is skipped while it is null.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyMapActivity extends BaseActivity implements
		OnMapReadyCallback {
	TextView txt_currentDate;

	private GoogleMap googleMap;

	Button btn_Date_Previous, btn_Date_Next, btnMain, btnOptionMenu;

	/**
	 * Static, so it is shared by every instance of this activity; it is emptied and refilled on a
	 * background thread by DailyTaskMarkerAsyncTask and read on the UI thread when markers are
	 * drawn.
	 */
	static LinkedList<ModelClassDailyTask> dailyTaskList;
	
	private String add; 

	/**
	 * Route points for the selected day, in server order; the polyline connects them in this
	 * order.
	 */
	LinkedList<ModelClassDailyMap> dailyMapList = new LinkedList<ModelClassDailyMap>();

	/**
	 * Also reused by the previous/next buttons, so after navigation it holds the last date moved
	 * to.
	 */
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts as today's date; the URLs built in onCreate use this value before updateDisplay
	 * rewrites it with the same date.
	 */
	String formattedDate = df.format(c.getTime());
	Handler handler;
	/**
	 * Built when the activity object is constructed, using whatever Config.EMEI_SAVEDSTRING holds
	 * at that moment; onCreate declares its own local URL with the same name.
	 */
	final String strUrl = "https://api.fieldapp.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
			.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>",
					formattedDate);

	static final int DATE_DIALOG_ID = 0;

	private int pYear, pMonth, pDay;

	/**
	 * Runs when the user confirms a date in the picker: it stores the parts, shows the date, then
	 * reloads tasks and route for that date.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;

			updateDisplay();
			displayToast();

			String strMonth, strDay, strYear;

			// Zero-pads the month: monthOfYear is zero-based, so 2 becomes "03" while 10 becomes
			// "11".
			if ((pMonth + 1) < 10) {
				strMonth = "0";
			} else {
				strMonth = "";
			}

			if (pDay < 10) {
				strDay = "0";
			} else {
				strDay = "";
			}

			strYear = String.valueOf(pYear);
			strMonth = strMonth + (pMonth + 1);
			strDay = strDay + pDay;

			// Rebuilds the same yyyy-MM-dd string that updateDisplay already set, so the URLs
			// below match the text shown.
			formattedDate = strYear + "-" + strMonth + "-" + strDay;

			// Show the chosen date in the TextView
			txt_currentDate.setText(formattedDate);

			String strURL = "https://api.fieldapp.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
					.replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
							"<date>", formattedDate);

			new DailyTaskMarkerAsyncTask().execute("https://api.fieldapp.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
					.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate));
			new JSONAsyncTask().execute(strURL);

		}
	};

	/**
	 * Formats pYear, pMonth and pDay into formattedDate and the date TextView; for example, day 7
	 * of month index 0 gives month "01" and day "07".
	 */
	private void updateDisplay() {

		String strMonth, strDay, strYear;

		if ((pMonth + 1) < 10) {
			strMonth = "0";
		} else {
			strMonth = "";
		}

		if (pDay < 10) {
			strDay = "0";
		} else {
			strDay = "";
		}

		strYear = String.valueOf(pYear);
		strMonth = strMonth + (pMonth + 1);
		strDay = strDay + pDay;
		formattedDate = strYear + "-" + strMonth + "-" + strDay;

		txt_currentDate.setText(formattedDate);
	}

	/**
	 * Reads the date back from the TextView, so it must run after updateDisplay has set it.
	 */
	private void displayToast() {
		Toast.makeText(
				this,
				new StringBuilder().append("Date choosen is ").append(
						txt_currentDate.getText()), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		@SuppressWarnings("static-access")
		View inflatedLayout = getLayoutInflater().inflate(
				R.layout.activity_daily_map, linearContentLayout, true);

		txtHeader.setText("Daily Map");

		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		btnMain.setVisibility(View.VISIBLE);
		btnOptionMenu.setVisibility(View.GONE);

		handler = new Handler();
		// Records this screen in the shared Config flag, and loads the saved IMEI that every
		// request URL below embeds; it is empty if none was saved.
		Config.Activity_flag = "1";

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(DailyMapActivity.this);
		Config.EMEI_SAVEDSTRING = preferences.getString(Config.EMEI_PREFERENCE, "");

		txt_currentDate = (TextView) findViewById(R.id.txt_currentDate);

		btn_Date_Previous = (Button) findViewById(R.id.btn_Date_Previous);
		btn_Date_Next = (Button) findViewById(R.id.btn_Date_Next);

		dailyTaskList = new LinkedList<ModelClassDailyTask>();

		String strTaskHistroy_URL = "https://api.fieldapp.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
				.replace("<imei>", Config.EMEI_SAVEDSTRING)
				.replace("<date>", formattedDate);

		// The task history request starts before the route request; only the route task redraws
		// the map when it finishes, so markers appear on that redraw.
		DailyTaskMarkerAsyncTask taskmarker = new DailyTaskMarkerAsyncTask();
		taskmarker.execute(strTaskHistroy_URL);
		final String strUrl = "https://api.fieldapp.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
				.replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
						"<date>", formattedDate);

		JSONAsyncTask task = new JSONAsyncTask();
		task.execute(strUrl);

		setUpMapIfNeeded();
		setUpMapforDailyTask();

		// The map is redrawn at once with the current data, without waiting for a date to be
		// picked; the reload happens in pDateSetListener.
		txt_currentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);

				setUpMapIfNeeded();
				setUpMapforDailyTask();
			}
		});

		btn_Date_Previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Parses the shown date, steps one day back and reformats it; Calendar handles
				// rollover, so the first of a month goes to the last day of the previous month. If
				// parsing fails, formattedDate keeps its previous value.
				String timeStrng = txt_currentDate.getText().toString().trim();

				try {
					Date d = df.parse(timeStrng);
					c.setTime(d);
					c.add(c.DATE, -1);
					formattedDate = df.format(c.getTime());

				} catch (ParseException e) {
					e.printStackTrace();
				}

				Log.v("PREVIOUS DATE : ", formattedDate);
				txt_currentDate.setText(formattedDate);

				String strURL = "https://api.fieldapp.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING)
						.replace("<date>", formattedDate);

				new DailyTaskMarkerAsyncTask().execute("https://api.fieldapp.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate));
				new JSONAsyncTask().execute(strURL);

			}
		});

		btn_Date_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same as the previous button but one day forward; the end of a month rolls into
				// the first of the next.
				String timeStrng = txt_currentDate.getText().toString().trim();

				try {
					Date d = df.parse(timeStrng);
					c.setTime(d);
					c.add(c.DATE, +1);
					formattedDate = df.format(c.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Log.v("NEXT DATE : ", formattedDate);
				txt_currentDate.setText(formattedDate);

				String strURL = "https://api.fieldapp.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING)
						.replace("<date>", formattedDate);

				new DailyTaskMarkerAsyncTask().execute("https://api.fieldapp.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate));
				new JSONAsyncTask().execute(strURL);

			}
		});

		// Sets the picker's initial date to today and writes it to the TextView.
		final Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		updateDisplay();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the lists already loaded, so returning to the screen shows the last fetched
		// day.
		setUpMapIfNeeded();
		setUpMapforDailyTask();
	}

	/**
	 * When no map is held yet it requests one asynchronously, and drawing then happens in
	 * onMapReady; the inner branch runs only if the map was already assigned by that time. With a
	 * map present it redraws the route only.
	 */
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			((MapFragment) getFragmentManager().findFragmentById(R.id.map1))
					.getMapAsync(this);
			if (googleMap != null) {
				System.out.println("googlemap call setupmapin");
				setUpMap();
				setUpMapforDailyTask();
			}
		} else {
			System.out.println("googlemap already not null call setupmapin");
			setUpMap();
		}
	}

	private void setUpMap() {
		System.out.println("enter in setupmethod");
		// Clearing removes earlier markers as well as the route, so setUpMapforDailyTask must run
		// after this to restore them.
		googleMap.clear();
		System.out.println("after clear map enter in setupmethod");
		List<LatLng> directionPoint = new ArrayList<LatLng>();
		List<String> latitudes = new ArrayList<String>();
		for (int i = 0; i < dailyMapList.size(); i++) {
			System.out.println("enter in setupmao for loop = " + i);
			ModelClassDailyMap dailyMap = dailyMapList.get(i);
			latitudes.add(dailyMap.getLatitude());

			// Coordinates arrive as strings; a value that is not a number throws
			// NumberFormatException here.
			Double latitude = Double.parseDouble(dailyMap.getLatitude());
			Double longitude = Double.parseDouble(dailyMap.getLongitude());
			LatLng arrLatLng = new LatLng(latitude, longitude);

			directionPoint.add(arrLatLng);

		}

		System.out.println("..directionPoint size=....." + directionPoint.size());
		PolylineOptions rectLine = new PolylineOptions().width(6)
				.color(Color.RED).geodesic(true);

		for (int i = 0; i < directionPoint.size(); i++) {
			rectLine.add(directionPoint.get(i));
			System.out.println("draw line = " +i);
		}

		googleMap.addPolyline(rectLine);
		// Each animateCamera call replaces the previous animation, so the view ends at zoom 14 on
		// the last route point; with no points the camera does not move and an empty polyline is
		// added.
		for (int i = 0; i < directionPoint.size(); i++) {
			System.out.println("draw marker = " +i);
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(directionPoint.get(i)).zoom(14).bearing(0).tilt(0)
					.build();
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

		}
	}

	/**
	 * Adds one marker per task whose geoaddress is of the form "lat,lng" and moves the camera to
	 * it, so the view ends on the last such task at zoom 12.
	 */
	private void setUpMapforDailyTask() {
		String geoCode, latitude_string, longitude_string;
		Double latitudeDouble, longitudeDouble;
		LatLng arrLatLng;
		if (googleMap == null) return;

		for (int i = 0; i < dailyTaskList.size(); i++) {

			ModelClassDailyTask dailyTaskObj = dailyTaskList.get(i);
			geoCode = dailyTaskObj.getGeoaddress();
			// Skips entries with no comma or with the text "null" in them; for "23.5, 72.6" the
			// split gives latitude "23.5" and longitude "72.6" after trimming.
			if (geoCode.contains(",") && (!(geoCode.contains("null")))) {
				latitude_string = geoCode.substring(0, geoCode.indexOf(","))
						.trim();
				longitude_string = geoCode.substring(geoCode.indexOf(",") + 1,
						geoCode.length()).trim();

				latitudeDouble = Double.parseDouble(latitude_string);
				longitudeDouble = Double.parseDouble(longitude_string);

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(
								new LatLng(latitudeDouble, longitudeDouble))
						.zoom(12).bearing(0).tilt(0).build();
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				// Adding a marker
				Marker dailyTaskMarker = googleMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(latitudeDouble, longitudeDouble))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker))
						.title(dailyTaskObj.getTaskdescr()).snippet(
								"Devloper: Android"));
				
				// The placeholder snippet is replaced by the address text from
				// GeoCoderUtil.getAddress for the marker's position, and the info window is
				// opened.
				add = GeoCoderUtil.getAddress(
						dailyTaskMarker.getPosition(), DailyMapActivity.this);
				dailyTaskMarker.setSnippet(add);
				dailyTaskMarker.showInfoWindow();
			}
		}

	}

	/**
	 * Fetches the route for one URL and fills dailyMapList, then redraws the map on the UI thread.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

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

				// Cleared first, so a failed request, a non-200 status or a parse error leaves
				// only the points parsed before the failure.
				dailyMapList.clear();
				System.out.println("url===" + urls[0]);
				HttpGet httpget = new HttpGet(urls[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);

				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);

				if (status == HttpStatus.SC_OK) {

					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					System.out.println("Line===>" + data);

					// The body must be a JSON array of objects with "latitude" and "longitude"
					// keys; a missing key throws JSONException, which stops the loop.
					JSONArray jsonArray = new JSONArray(data);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ModelClassDailyMap dailyMApObj = new ModelClassDailyMap();
						dailyMApObj.setLatitude(jsonObject.getString("latitude"));
						dailyMApObj.setLongitude(jsonObject
								.getString("longitude"));
						dailyMapList.add(dailyMApObj);
						System.out.println("TaskDescr===>"
								+ dailyMapList.get(i).getLatitude());
					}
					return true;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			progressDialog.dismiss();
			// An empty list, whether from no data or a failed fetch, shows a "No Data Found"
			// alert; the map is still redrawn afterwards, leaving it with no route.
			if(dailyMapList.size() <= 0){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DailyMapActivity.this);
				builder.setTitle("Alert");
				builder.setMessage("No Data Found");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
				builder.show();
				progressDialog.dismiss();
				if (result == false)
					Toast.makeText(getApplicationContext(),
							"Unable to fetch data from server", Toast.LENGTH_LONG)
							.show();
			}
			setUpMapIfNeeded();
			setUpMapforDailyTask();
			if (result == false)
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
		}
	}

	/**
	 * Fetches task-feedback records for one URL into dailyTaskList; it only dismisses its progress
	 * dialog and does not redraw, so markers depend on a later call to setUpMapforDailyTask.
	 */
	class DailyTaskMarkerAsyncTask extends AsyncTask<String, Void, Boolean> {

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
				// Cleared at the start of the background work, so a request that fails leaves no
				// tasks for the day.
				dailyTaskList.clear();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);

				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);

				if (status == HttpStatus.SC_OK) {

					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					System.out.println("Line===>" + data);

					JSONArray jsonArray = new JSONArray(data);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						ModelClassDailyTask dailyTaskObj = new ModelClassDailyTask();
						// Each record must have "geoaddress" and "taskdescr"; a missing key throws
						// JSONException and stops the loop, keeping the records already added.
						dailyTaskObj.setGeoaddress(jsonObject
								.getString("geoaddress"));
						dailyTaskObj.setTaskdescr(jsonObject.getString("taskdescr"));
						System.out.println("TaskDescr===>"
								+ jsonObject.getString("taskdescr"));
						dailyTaskList.add(dailyTaskObj);
					}
					return true;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			progressDialog.dismiss();
			if (result == false)
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
		}
	}

	/**
	 * Builds the date picker for DATE_DIALOG_ID from the current pYear, pMonth and pDay; any other
	 * id gets null.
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

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map before drawing, because both drawing methods read the field; the route is
		// drawn first, then the markers.
		this.googleMap = googleMap;
		setUpMap();
		setUpMapforDailyTask();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

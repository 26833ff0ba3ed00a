/*
 * Shows one day's travel for the device whose IMEI is saved in preferences on a Google map: a red
 * polyline through the recorded track points, plus a marker for each task feedback location. The
 * day comes from the "date" extra or defaults to today, and can be changed with a date picker or
 * the previous/next buttons. Each change formats the date as yyyy-MM-dd and starts two background
 * downloads: the track path fills dailyMapList, and the task history fills dailyTaskList. The map
 * arrives asynchronously through onMapReady. setUpMap and setUpMapforDailyTask redraw from the two
 * lists whenever the map exists, and the track download calls them again when it finishes.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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


@SuppressLint("SimpleDateFormat") public class TodayTravelDistanceActivity extends BaseActivity implements
		OnMapReadyCallback {

	
	
	private GoogleMap googleMap;
	/**
	 * Track points for the shown date. JSONAsyncTask clears and refills this list on its
	 * background thread, and setUpMap reads it.
	 */
	LinkedList<ModelClassDailyMap> dailyMapList = new LinkedList<ModelClassDailyMap>();
	/**
	 * Static, so it is shared by every instance of this screen; onCreate recreates it before the
	 * first task download, and DailyTaskMarkerAsyncTask refills it.
	 */
	static LinkedList<ModelClassDailyTask> dailyTaskList ;
	
	private Button btnOptionMenu, btnMain;
	private String address;	
	
	Button btn_Date_Next;
	Button btn_Date_Previous;
	TextView txt_currentDate;
	// date method
	private int pYear;
	/**
	 * Zero-based like Calendar.MONTH, so every formatted date adds 1 to it.
	 */
	private int pMonth;
	private int pDay;
	String date_store = "";

	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this id.
	 */
	static final int DATE_DIALOG_ID = 0;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Rebuilds formattedDate from the picked values with two-digit padding, as updateDisplay
		// does, then refetches both datasets for that date. For example, monthOfYear 2 and
		// dayOfMonth 5 give the parts "03" and "05".
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay();
			displayToast();

			String mm = ((pMonth + 1) < 10) ? "0" : "";
			String dd = (pDay < 10) ? "0" : "";

			formattedDate = pYear + "-" + mm + (pMonth + 1) + "-" + dd + pDay;
			txt_currentDate.setText(formattedDate);
			
			// The IMEI and date placeholders are replaced textually, so the IMEI must already be
			// loaded when this runs.
			String trackPathUrl = "https://api.fieldtracker.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
					.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate);
			new DailyTaskMarkerAsyncTask().execute("https://api.fieldtracker.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
					.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate));
			new JSONAsyncTask().execute(trackPathUrl);
		}
	};

	/**
	 * Reused by the previous/next buttons, so after any step it holds the last shown date rather
	 * than today.
	 */
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts as today's date in df's pattern; the "date" extra, the picker or the buttons
	 * overwrite it.
	 */
	String formattedDate = df.format(c.getTime());
	Handler handler;

	final String strUrl = "https://api.fieldtracker.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
			.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>",
					formattedDate);

	// updates the date we display in the TextView
	private void updateDisplay() {
		// Zero-padding keeps the text in df's yyyy-MM-dd form, which the previous/next buttons
		// parse back.
		String mm = ((pMonth + 1) < 10) ? "0" : "";
		String dd = (pDay < 10) ? "0" : "";

		formattedDate = pYear + "-" + mm + (pMonth + 1) + "-" + dd + pDay;
		txt_currentDate.setText(formattedDate);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ViewGroup.inflate(this, R.layout.activity_today_travel_distance,
				linearContentLayout);
		txtHeader.setText("Today Travel Distance");

		Intent get_intent = getIntent();

		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button)findViewById(R.id.btnOptionMenu);
		btnMain.setVisibility(View.VISIBLE);
		btnOptionMenu.setVisibility(View.GONE);
		this.handler = new Handler();
		Config.Activity_flag = "1";
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Must run before any URL below is built, since every request embeds
		// Config.EMEI_SAVEDSTRING.
		Config.EMEI_SAVEDSTRING = sharedPrefs.getString(Config.EMEI_PREFERENCE,
				"");

		txt_currentDate = (TextView) findViewById(R.id.txt_currentDate);
		btn_Date_Previous = (Button) findViewById(R.id.btn_Date_Previous);
		btn_Date_Next = (Button) findViewById(R.id.btn_Date_Next);
		// date passed in by the calling screen
		date_store = get_intent.getExtras().getString("date");		
		if (!date_store.equalsIgnoreCase("")) formattedDate = date_store;
		System.out.println("receive date is: " + date_store);

		// Has to exist before the first DailyTaskMarkerAsyncTask runs, because that task clears it
		// and setUpMapforDailyTask iterates it.
		dailyTaskList = new LinkedList<ModelClassDailyTask>();	
		
				
		//start for current date geosubmit
		 final String taskHistoryUrl = "https://api.fieldtracker.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>".replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate);
		 new DailyTaskMarkerAsyncTask().execute(taskHistoryUrl);  
		//end for current date geosubmit
		final String strUrl = "https://api.fieldtracker.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
				.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>",
						formattedDate);

		new JSONAsyncTask().execute(strUrl);
		 // On first creation googleMap is still null, so these only request the map; drawing
		 // happens in onMapReady.
		 setUpMapIfNeeded();
		 setUpMapforDailyTask();

		txt_currentDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is fetched here; the downloads start only when a date is set in
				// pDateSetListener.
				showDialog(DATE_DIALOG_ID);
				setUpMapIfNeeded();
				setUpMapforDailyTask();

			}
		});

		// Date previous click
		btn_Date_Previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// subtract days from a date by java.util.Calendar

				try {
					// Parses the displayed text, not formattedDate. On a ParseException
					// formattedDate keeps its last value, and the same day is fetched again.
					Date selectedDate = df.parse(txt_currentDate.getText()
							.toString().trim());

					c.setTime(selectedDate);
					// Calendar.add rolls across month and year boundaries, so stepping back from
					// day 1 gives the last day of the previous month.
					c.add(Calendar.DATE, -1);

					formattedDate = df.format(c.getTime());

				} catch (ParseException e) {

					e.printStackTrace();
				}
				Log.v("PREVIOUS DATE : ", formattedDate);

				txt_currentDate.setText(formattedDate);
				
				final String strUrl = "https://api.fieldtracker.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
								"<date>", formattedDate);

				new DailyTaskMarkerAsyncTask().execute("https://api.fieldtracker.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate));
				new JSONAsyncTask().execute(strUrl);

			}
		});

		// Date next button click
		btn_Date_Next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String input_date = txt_currentDate.getText().toString().trim();

				try {

					Date input = df.parse(input_date);		

					c.setTime(input);
					// Same rollover rule going forward: the last day of a month steps to day 1 of
					// the next.
					c.add(Calendar.DATE, 1);

					formattedDate = df.format(c.getTime());

				} catch (ParseException e) {

					e.printStackTrace();
				}
				Log.v("NEXT DATE : ", formattedDate);

				txt_currentDate.setText(formattedDate);
		
				final String strUrl = "https://api.fieldtracker.example/emp/TaskMasterController?option=getEmpTrackPath&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING).replace(
								"<date>", formattedDate);

				new DailyTaskMarkerAsyncTask().execute("https://api.fieldtracker.example/emp/EmployeeMasterController?option=getTaskfeedbackHistoryByIMEI&imei=<imei>&date=<date>"
						.replace("<imei>", Config.EMEI_SAVEDSTRING).replace("<date>", formattedDate));
				new JSONAsyncTask().execute(strUrl);
				
			}
		});

		// get current date time with Calendar()
		final Calendar cal = Calendar.getInstance();
		// These seed the date picker. When no date was passed, they also give the displayed date
		// through updateDisplay.
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		if (!date_store.equalsIgnoreCase("")) {
			// set selected date into textview
			formattedDate = date_store;
			
			txt_currentDate.setText(formattedDate);
		}
		else {

			// display the current date
			updateDisplay();
		}

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return to the screen. Before the map is ready, only the async map
        // request is made, and setUpMapforDailyTask returns at its null check.
        setUpMapIfNeeded();
        setUpMapforDailyTask();
    }

	 /**
	  * With no map yet, this asks the fragment for one asynchronously, and drawing then waits for
	  * onMapReady. With a map, only the track layer is redrawn, so callers follow it with
	  * setUpMapforDailyTask.
	  */
	 private void setUpMapIfNeeded() {
	        // Do a null check to confirm that we have not already instantiated the map.
	        if (googleMap == null) {
	            // Try to obtain the map from the MapFragment.
	            ((MapFragment) getFragmentManager().findFragmentById(R.id.map1))
	                    .getMapAsync(this);
	            
	            // Check if we were successful in obtaining the map.
	            if (googleMap != null) {
	                // The Map is verified. It is now safe to manipulate the map.
	            	 System.out.println("googlemap call setupmapin");
	            	 setUpMap();                
	            	 setUpMapforDailyTask();	                
	            }
	        }
	        else 
	        {
	        	System.out.println("googlemap already not null call setupmapin");
	        	setUpMap();
	        }
	    }

	    /**
	     * This is where we can add markers or lines, add listeners or move the camera.
	     * <p>
	     * Only call this when {@link #googleMap} is not null.
	     */
	    private void setUpMap() {
	    	System.out.println("enter in setupmethod");
	    	// Clearing removes the earlier polyline and task markers too. setUpMap must therefore
	    	// run before setUpMapforDailyTask, or the task markers are wiped.
	    	googleMap.clear();
	    	System.out.println("after clear map enter in setupmethod");
	    	List<String> latlist = new ArrayList<String>();
	    	List<LatLng> directionPoint = new ArrayList<LatLng>();
	    	
	    	for (int i = 0; i < dailyMapList.size(); i++) {
	    		System.out.println("enter in setupmao for loop = "+i);
	    		ModelClassDailyMap MC = dailyMapList.get(i);
	    		latlist.add(MC.getLatitude());
				
	      		// A non-numeric coordinate string from the server throws NumberFormatException
	      		// here.
	      		Double lat = Double.parseDouble(MC.getLatitude());
	    		Double lng = Double.parseDouble(MC.getLongitude());
	    		directionPoint.add(new LatLng(lat, lng));
	    		
	    	}	    	
	    	
	    	System.out.println("..directionPoint size=....." + directionPoint.size());

			// Width 10, red. Geodesic makes each segment follow the shortest path over the globe.
			PolylineOptions rectLine = new PolylineOptions().width(10).color(Color.RED).geodesic(true);
			for (int i = 0; i < directionPoint.size(); i++) {
				
				rectLine.add(directionPoint.get(i));
				System.out.println("draw line = "+i);
			}			
			googleMap.addPolyline(rectLine);
			// Animates to each point in turn at zoom 14; each new animation replaces the running
			// one, so in effect the view ends on the last point. An empty list adds an empty
			// polyline and leaves the camera where it was.
			for (int j = 0; j < directionPoint.size(); j++) {
				System.out.println("draw marker = "+j);
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(directionPoint.get(j)) // lat, long
						.zoom(14).bearing(0).tilt(0).build();
				
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				
			}
	    }
	    
	    //For draw daily meeting task
		private void setUpMapforDailyTask()	{
			// Called from onCreate, onResume and the button handlers, which can run before the map
			// is ready.
			if (googleMap == null) return;
			for (int i = 0; i < dailyTaskList.size(); i++) {
				ModelClassDailyTask MC = dailyTaskList.get(i);
				String geoaddress = MC.getGeoaddress();
				// Expects "lat,lng" text. For example, " 12.5 , 77.25 " splits at the first comma
				// and trims to 12.5 and 77.25. Entries without a comma, or containing "null", are
				// skipped.
				if (geoaddress.contains(",") && !geoaddress.contains("null")) {
					String lat_str = geoaddress.substring(0,
							geoaddress.indexOf(",")).trim();
					String lng_str = geoaddress.substring(
							geoaddress.indexOf(",") + 1, geoaddress.length())
							.trim();
					double lat = Double.parseDouble(lat_str);
					double lng = Double.parseDouble(lng_str);
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(lat, lng)) // lat, long
							.zoom(12).bearing(0).tilt(0).build();
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));				
					Marker marker = googleMap
							.addMarker(new MarkerOptions()
									.position(new LatLng(lat, lng))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.ic_marker2))
									.title(MC.getTaskdescr())
									.snippet("Devloper: Android"));				
					// The looked-up address replaces the placeholder snippet. Only one info window
					// is open at a time, so the last marker's window stays visible.
					address = GeoCoderUtil.getAddress(marker.getPosition(),this);
					marker.setSnippet(address);
					marker.showInfoWindow();
				}				
			}
		}
		

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_DIALOG_ID gets no dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
					pDay);

		}
		return null;
	}

	private void displayToast() {
		Toast.makeText(
				this,
				new StringBuilder().append("Date choosen is ").append(
						txt_currentDate.getText()), Toast.LENGTH_SHORT).show();
	}

	
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Built when the task object is created, which each caller does on the UI thread.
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
				
				// Cleared before the request. A failed or non-200 response therefore leaves the
				// list empty, and onPostExecute reports "No Data Found".
				TodayTravelDistanceActivity.this.dailyMapList.clear();
				System.out.println("url===" + urls[0]);
				HttpGet httpGet = new HttpGet(urls[0]);
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(httpGet);
				int responseStatus = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + responseStatus);
				
				if (responseStatus == HttpStatus.SC_OK) {

					HttpEntity entity = response.getEntity();
					String Line = EntityUtils.toString(entity);
					System.out.println("Line===>" + Line);
					JSONArray dataJsonArr = new JSONArray(Line);

					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject c = dataJsonArr.getJSONObject(i);
						ModelClassDailyMap dailyMap = new ModelClassDailyMap();
						// getString throws JSONException when a key is missing; the catch below
						// then keeps only the points read so far.
						dailyMap.setLatitude((c.getString("latitude")));
						dailyMap.setLongitude((c.getString("longitude")));
						dailyMapList.add(dailyMap);						
						System.out.println("TaskDescr===>" + dailyMapList.get(i).getLatitude());
					}
					return true;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Errors are only printed and the task still returns true, so an empty dailyMapList is
			// what signals a failure to onPostExecute.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			progressDialog.dismiss();
			if (dailyMapList.size() <= 0) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(TodayTravelDistanceActivity.this);
				dialog.setTitle("Alert");
				dialog.setMessage("No Data Found");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {

						dialog.dismiss();
					}
				});
				dialog.show();

				progressDialog.dismiss();
				if (result == false)
					Toast.makeText(TodayTravelDistanceActivity.this.getApplicationContext(),
							"Unable to fetch data from server", Toast.LENGTH_LONG)
							.show();
			}
			
			//For map

			setUpMapIfNeeded();
			setUpMapforDailyTask();
			
			if (result == false)
				Toast.makeText(TodayTravelDistanceActivity.this.getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
			
		}
	}
	
/*Start for Today meeting*/
	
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
				// Cleared on the background thread; the list is static, so every instance of this
				// screen sees the reset.
				dailyTaskList.clear();
				HttpGet httpGet = new HttpGet(urls[0]);
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(httpGet);
				int responseStatus = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + responseStatus);
				
				if (responseStatus == HttpStatus.SC_OK) {

					HttpEntity entity = response.getEntity();
					String Line = EntityUtils.toString(entity);
					System.out.println("Line===>" + Line);
					JSONArray dataJsonArr = new JSONArray(Line);

					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject c = dataJsonArr.getJSONObject(i);
						ModelClassDailyTask dailyTask = new ModelClassDailyTask();
						// A missing "geoaddress" or "taskdescr" key throws JSONException; the
						// catch keeps only the tasks added before that entry.
						dailyTask.setGeoaddress((c.getString("geoaddress")));						
						dailyTask.setTaskdescr(c.getString("taskdescr"));
						System.out.println("TaskDescr===>" + c.getString("taskdescr"));
						dailyTaskList.add(dailyTask);
						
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
			// Finishing this download does not redraw the map; its markers appear on the next
			// setUpMapforDailyTask call, for example after the track download.
			progressDialog.dismiss();
			progressDialog.dismiss();
			if (result == false)
				Toast.makeText(TodayTravelDistanceActivity.this.getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
		}
	}
	
/*End for Today meeting*/	
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map and draws both layers from the lists as they stand. Lists still
		// downloading are drawn later by JSONAsyncTask.onPostExecute.
		this.googleMap = googleMap;
		setUpMap();
		setUpMapforDailyTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}

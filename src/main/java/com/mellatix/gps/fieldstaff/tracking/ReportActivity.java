/*
 * Shows six summary figures for this device and opens a detail screen for each. onCreate puts the
 * saved device string from Config into the <imei> slot of the report URL and starts
 * CompletedAllAsyncTask. That task downloads a JSON array on a background thread, keeps one
 * ModelClassCompletedAll per element, and leaves formatted distance and duration strings in static
 * fields. onPostExecute then fills the six text views on the main thread from the first list
 * element and those statics. Each card starts its own screen, and a rightward swipe anywhere opens
 * MainActivity.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own gesture listener; only onScroll reacts, and the other callbacks consume nothing.
 */
public class ReportActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	CardView btn_CompleteToday;
	CardView btn_AllCompleted;
	CardView btn_TodayTravelDist;
	CardView btn_AllTimeTravelDist;
	CardView btn_TodayTrackingDuration;
	CardView btn_AllTimeDuration;
	private TextView txtCompleteToday, txtAllCompleted, txtTodayTravelDist,
			txtAllTimeTravelDist, txtTodayTrackingDuration, txtAllTimeDuration;
	ListViewAdapterViewFeedBack adapterviewTimeline;
	LinkedList<ModelClassCompletedAll> completedAllCount = new LinkedList<ModelClassCompletedAll>();
	LinkedList<ModelClassTimeLineChart> timelineChart = new LinkedList<ModelClassTimeLineChart>();
	Handler handler;
	private GestureDetector gestureScanner;
	/**
	 * Time of the last handled swipe in milliseconds; because it starts at creation time, a scroll
	 * in the first 500 ms after creation is ignored.
	 */
	long lastGesture = System.currentTimeMillis();
	String date = "";
	/**
	 * These statics are written by doInBackground and read by onPostExecute; being static, they
	 * are shared by every instance and keep their last values between runs of the task.
	 */
	static Double mtokm,dd,dd1;
	static String store, strMeterToKmConversion,strhh2dd,strhh22dd,conv;
	static int days,days1,hour,mint,min1;
	static double conversion1,con;
	static int convertedHrs;
	static String strTodayTracking,strTodayTracking1,conversion;
	static  String strEhtoMinute,strEhtoHour,strShtoMinute,strShtoHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the report layout into the inherited content container, which lets the
		// findViewById calls below find its views.
		ViewGroup.inflate(this, R.layout.activity_report,
				linearContentLayout);
		txtHeader.setText("Reports");
		handler = new Handler();
		Config.Activity_flag = "1";
		gestureScanner = new GestureDetector(this);
		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);

		txtCompleteToday = (TextView) findViewById(R.id.txtCompleteToday);
		txtAllCompleted = (TextView) findViewById(R.id.txtAllCompleted);
		txtTodayTravelDist = (TextView) findViewById(R.id.txtTodayTravelDist);
		txtAllTimeTravelDist = (TextView) findViewById(R.id.txtAllTimeTravelDist);
		txtTodayTrackingDuration = (TextView) findViewById(R.id.txtTodayTrackingDuration);
		txtAllTimeDuration = (TextView) findViewById(R.id.txtAllTimeDuration);

		String str = Config.EMEI_SAVEDSTRING;

		completedAllCount = new LinkedList<ModelClassCompletedAll>();
		timelineChart = new LinkedList<ModelClassTimeLineChart>();
		String url = Config.AllComplit_Url;
		url = url.replace("<imei>", str);
		// The task runs in the background and fills the views later in onPostExecute, so the text
		// views above must already be found by then.
		new CompletedAllAsyncTask().execute(url);
		btnOptionMenu.setVisibility(View.GONE);
		// Must run before the listeners are set below, because it assigns the six card fields,
		// which are null until then.
		initialise();

		btn_CompleteToday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ReportActivity.this,
						CompletedTodayActivity.class);
				// The date field goes in the "date" extra, the same key used by three of the other
				// cards.
				intent.putExtra("date", date);
				System.out.println("Selected Date on report activity:" + intent);
				startActivity(intent);

			}
		});

		btn_AllCompleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the cards that pass a date, this one finishes the report screen and sends
				// no extras.
				navigateScreen(CompletedAllActivity.class, null);

			}
		});

		btn_TodayTravelDist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ReportActivity.this,
						TodayTravelDistanceActivity.class);
				intent.putExtra("date", date);
				System.out.println("Selected Date on report activity:" + intent);
				startActivity(intent);

			}
		});

		btn_AllTimeTravelDist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				navigateScreen(AllTimeTravelDistanceActivity.class, null);

			}
		});

		btn_TodayTrackingDuration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ReportActivity.this, Chart.class);
				intent.putExtra("date", date);
				startActivity(intent);

			}
		});

		btn_AllTimeDuration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ReportActivity.this,
						AllTimeDurationActivity.class);
				intent.putExtra("date", date);
				startActivity(intent);

			}
		});
	}

	private void initialise() {

		btn_CompleteToday = (CardView) findViewById(R.id.btn_CompleteToday);
		btn_AllCompleted = (CardView) findViewById(R.id.btn_AllCompleted);
		btn_TodayTravelDist = (CardView) findViewById(R.id.btn_TodayTravelDist);
		btn_AllTimeTravelDist = (CardView) findViewById(R.id.btn_AllTimeTravelDist);
		btn_TodayTrackingDuration = (CardView) findViewById(R.id.btn_TodayTrackingDuration);
		btn_AllTimeDuration = (CardView) findViewById(R.id.btn_AllTimeDuration);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// At most one swipe is handled per 500 ms; for example, a scroll at t=1200 after one
		// handled at t=1000 is ignored.
		if ((lastGesture + 500) < System.currentTimeMillis()) {
			lastGesture = System.currentTimeMillis();

			// distanceX is the previous x minus the current x, so a value below -10 means the
			// finger moved right by more than 10 px since the last scroll event.
			if (distanceX < -10) {
				Intent intent = new Intent(ReportActivity.this,
						MainActivity.class);
				ReportActivity.this.startActivity(intent);
				// The left-in, right-out animation makes MainActivity appear to slide back in from
				// the left.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				return false;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Called only for touches that no view in the window consumed, and hands them to the detector.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	/**
	 * Feeds every touch to the detector before normal dispatch, so swipes that start on a card are
	 * still seen. The detector's result is ignored and dispatch goes on as usual.
	 */
	public boolean dispatchTouchEvent(MotionEvent me) {

		this.gestureScanner.onTouchEvent(me);

		return super.dispatchTouchEvent(me);
	}

	/**
	 * Finishes this screen before starting the target, so Back from the target does not return
	 * here. When strFrom is not null it goes in the "from" extra; both callers here pass null.
	 */
	private void navigateScreen(Class className, String strFrom) {
		finish();
		Intent intent = new Intent(ReportActivity.this, className);
		if (strFrom != null) {
			intent.putExtra("from", strFrom);
		}
		ReportActivity.this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// ========================================================================================
	// TASK TO COMPLETED ALL FROM SERVER
	class CompletedAllAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				// Cleared first so that running the task again does not append to earlier results.
				completedAllCount.clear();
				HttpGet request = new HttpGet(params[0]);
				HttpResponse response = new DefaultHttpClient()
						.execute(request);
				int iWebStatus = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + iWebStatus);

				if (iWebStatus == HttpStatus.SC_OK) {
					String Line = EntityUtils.toString(response.getEntity());
					System.out.println("Line===>" + Line);
					// The body must be a JSON array; an object or other text throws JSONException,
					// which the outer catch turns into false.
					JSONArray jsonArray = new JSONArray(Line);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						ModelClassCompletedAll completedObject = new ModelClassCompletedAll();
						
						
						
						// These four reads sit outside the inner try, so a missing key here ends
						// the task with false through the outer catch, while elements already
						// added stay in the list.
						String allComp=jsonobject.getString("allcomp");
						String todayComp=jsonobject.getString("todaycomp");
						String todayTravel=jsonobject.getString("todaytravel");
						String allTimeTravel=jsonobject.getString("alltimetravel");
						// If either tracking key is missing, or a figure is not a number (null or
						// empty), this element is dropped and the task returns at once, so later
						// elements are not processed.
						try {
							String todayTracking=jsonobject.getString("todaytracking");
							String allTimeTracking=jsonobject.getString("alltimetracking");
							
							
							System.out.println("All Complete...:-"+allComp);
							System.out.println("Today Complete...:-"+todayComp);
							System.out.println("todaytravel...:-"+todayTravel);
							System.out.println("alltimetravel...:-"+allTimeTravel);
							System.out.println("todaytracking...:-"+todayTracking);
							System.out.println("alltimetracking...:-"+allTimeTracking);
					
						completedObject.setAllcomp(jsonobject
								.getString("allcomp"));
						completedObject.setTodaycomp(jsonobject
								.getString("todaycomp"));
						completedObject.setTodaytravel(jsonobject
								.getString("todaytravel"));
						completedObject.setAlltimetravel(jsonobject
								.getString("alltimetravel"));
						completedObject.setTodaytracking(jsonobject
								.getString("todaytracking"));
						completedObject.setAlltimetracking(jsonobject
								.getString("alltimetracking"));
				
						// km conversion
						String strMeterToKm= completedObject.getTodaytravel();
						// The travel figure is treated as metres; for example, "2500" gives 2.5
						// and formats as "2.50".
						mtokm=Double.parseDouble(strMeterToKm);
						mtokm=mtokm/1000;
						strMeterToKmConversion = new DecimalFormat("#0.00")
										.format(mtokm);
						System.out.println("meter to km conversion: "+strMeterToKmConversion);
						
					
                        // hours to days conversion
						 String strHrsToDays= completedObject.getAlltimetracking();
						 // The minutes are divided by 60 and cut to whole hours of at least
						 // two digits, for example "135" gives 2.25 and then "02".
						 dd=Double.parseDouble(strHrsToDays);
						 dd=dd/60;
						// For example, 3725 gives 62.08, which is floored to 62 and shown as "62".
						strhh2dd=new DecimalFormat("#00").format(Math.floor(dd));
						System.out.println("hours to days conversion:"+strhh2dd);
						
						
						 dd1=Double.parseDouble(strHrsToDays);
						 // The minutes left over, for example 135 % 60 = 15, which formats as "15".
						 dd1=dd1%60;
						// For 3725 the remainder is 5, formatted as "05"; the pattern has no
						// fraction digits, so a remainder such as 5.6 rounds to "06".
						strhh22dd = new DecimalFormat("00").format(dd1);
						// The pattern prints no decimal point, so indexOf returns -1 and the
						// substring from index 0 keeps the whole string.
						conv = strhh22dd.substring(strhh22dd.indexOf(".") + 1,strhh22dd.length());
						System.out.println("<<< hour conversion:" + conv);
						
						// hour to mintt conversion
						 String strHrsToMintt= completedObject.getTodaytracking();
						 conversion1 = Double.parseDouble(strHrsToMintt);
						// This follows the same steps as the all-time figure, for example "135"
						// gives "02", and the minutes part is "15".
						conversion1 = conversion1 / 60;
						strTodayTracking = new DecimalFormat("#00").format(Math.floor(conversion1));
						System.out.println("hrs:"+strTodayTracking);
						
						//hr m  
						con = Double.parseDouble(strHrsToMintt);
						con = con %60;
						strTodayTracking1= new DecimalFormat("00").format(con);
						// As with the all-time figure, no '.' is printed, so the whole formatted
						// string is kept.
						conversion = strTodayTracking1.substring(strTodayTracking1.indexOf(".") + 1,strTodayTracking1.length());
						System.out.println("--->min is:" + conversion);
						
						
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
						// Returning true keeps the failure toast hidden, and elements added before
						// this one stay in the list.
						return true;
					}
					
						// Only elements that pass the inner try are added, and the static strings
						// hold what the last processed element left.
						completedAllCount.add(completedObject);
						store = completedAllCount.get(0)
								.getAlltimetravel();
					}
					// An empty array also returns true, which leaves the list empty so
					// onPostExecute shows N/A without the toast.
					return true;
				}
			}catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A status other than 200, an IOException or a JSONException returns false, and
			// onPostExecute shows the error toast.
			return false;

		}

		@Override
		protected void onPostExecute(Boolean success) {
			
			System.out.println("list size: " + completedAllCount.size());
			// The counts come from the first element, while the converted strings come from
			// whatever the last processed element left in the statics.
			if (completedAllCount.size() > 0) {
				txtAllCompleted.setText("" + completedAllCount.get(0)
						.getAllcomp());
				txtCompleteToday.setText(""
						+ completedAllCount.get(0).getTodaycomp());
				txtTodayTravelDist.setText("" + strMeterToKmConversion);

				// The all-time distance is shown as received, without the km conversion that
				// today's figure gets.
				txtAllTimeTravelDist.setText(""
						+ completedAllCount.get(0).getAlltimetravel());

				// Shown as whole hours, ":", then the minutes left over.
				txtTodayTrackingDuration.setText("" + strTodayTracking + ":"+conversion);

				txtAllTimeDuration.setText("" + strhh2dd + ":"+conv);

			} else {

				txtAllCompleted.setText("N/A");
				txtCompleteToday.setText("N/A");
				txtTodayTravelDist.setText("N/A");
				txtAllTimeTravelDist.setText("N/A");
				txtTodayTrackingDuration.setText("N/A");
				txtAllTimeDuration.setText("N/A");
			}

			// The toast does not depend on the list: a failure after some elements were added
			// shows both the figures and the message.
			if (!success) {
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

}

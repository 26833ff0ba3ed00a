/*
 * Runs as a started Android service that asks for location updates, takes one fix that is accurate
 * enough, sends it to a server by filling a URL template, and then stops itself. onStartCommand
 * resets the one-shot flag and calls startTracking. startTracking registers this service as the
 * listener with the GPS or network provider. onLocationChanged filters fixes by accuracy and by
 * the tracking preference, and passes at most one fix per start to sendLocationDataToWebsite. That
 * method skips a fix whose timestamp equals the last one sent, updates the on-screen status views
 * and the stored last-location and distance preferences, and posts the URL; a failed post stores
 * the URL in a local database.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;

/**
 * The service is its own LocationListener, and startTracking registers it through the static
 * locationListener field.
 */
public class LocationService extends Service implements LocationListener {

	// last sent location as "lat,lon"
	static String lastlatlong;

	/**
	 * One-shot gate: false means no fix has been sent since the last start. onLocationChanged sets
	 * it true just before calling sendLocationDataToWebsite, which only proceeds when it is true.
	 * onCreate, onStartCommand and startTracking reset it.
	 */
	private boolean firsttimesend = false;
	/**
	 * Static, so that a later instance's onCreate can reach and unregister the listener of an
	 * earlier one. getLocationManager returns null until onCreate has run once.
	 */
	private static LocationManager locationManager;
	private static LocationListener locationListener;
	/**
	 * Minimum movement in metres between updates, passed to every requestLocationUpdates call.
	 */
	private static float distanceUpdateInterval = 100;
	/**
	 * Update period in minutes; startTracking overwrites it from preferences before it is used.
	 */
	private static int locationUpdateInterval =5;
	private Context context1;
	/**
	 * Created and opened lazily on the first failed post, then reused for later failures of this
	 * instance.
	 */
	private GcmMessageDataSource gcmMessageDataSource;
	double ttldist = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("------------location service oncreate---------");

		context1 = this;
		// the listener of an earlier start of the service is replaced, not added to
		if (locationListener != null) locationManager.removeUpdates(locationListener);
		locationListener = this;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
		// Loads the stored identifier into Config so that the <imi> placeholder can be filled when
		// a URL is built; it is an empty string when none is stored.
		Config.EMEI_SAVEDSTRING = prefs.getString(Config.EMEI_PREFERENCE, "");
		firsttimesend = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("--------location service onStartCommand-------=");
		stopSelf();
		firsttimesend = false;
		// Resets the gate so that the next accurate fix from the new registration gets sent.
		startTracking();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again.
		return START_STICKY;
	}

	/**
	 * Shows str as a toast only when the currentlyDebug preference is true; otherwise it does
	 * nothing.
	 */
	public void debug(String str) {
		SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs",
				Context.MODE_PRIVATE);
		boolean currentlyDebug = prefs.getBoolean("currentlyDebug", false);
		if (currentlyDebug) {
			Toast.makeText(context1, "" + str, Toast.LENGTH_SHORT).show();
		}
	}

	private void startTracking() {
		System.out.println("startTracking");
		SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs",
				Context.MODE_PRIVATE);
		// default interval of 10, in minutes
		locationUpdateInterval = prefs.getInt("intervalInMinutes", 10);

		// true means GPS only; false lets either GPS or the network provider be used, trying GPS
		// first.
		boolean connectionMode = prefs.getBoolean("currentlyGPS", true);
		System.out.println("interval==" + locationUpdateInterval);
		try {
			if (connectionMode) {
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

					if (ContextCompat
							.checkSelfPermission(
									this,
									android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						// Minutes are converted to milliseconds; for example the default 10 gives
						// 10*60*1000 = 600000 ms. The L suffix keeps the product in long
						// arithmetic. Without fine-location permission no request is made and no
						// message is shown.
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								locationUpdateInterval * 60 * 1000L,
								distanceUpdateInterval, locationListener);

					}
					System.out.println("gpssssssssss");

				} else {
					// In GPS-only mode with GPS off, the user gets a toast and the location
					// settings screen. FLAG_ACTIVITY_NEW_TASK is required because the activity is
					// started from a service context.
					Toast.makeText(context1, "Please enable GPS Location Service.",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			} else {
				// use battery saving mode, either network or gps
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// request gps location updates
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							locationUpdateInterval * 60 * 1000L,
							distanceUpdateInterval, locationListener);

				} else if (locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					// request network location updates
					locationManager
							.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									locationUpdateInterval * 60 * 1000L,
									distanceUpdateInterval, locationListener);
				} else if (MainActivity.currentlyTracking
						&& !MainActivity.gps_on) {
					// With neither provider enabled, this toast is shown instead of the settings
					// screen when MainActivity reports tracking with gps_on false.
					Toast.makeText(getApplication(), R.string.msg1, Toast.LENGTH_LONG).show();
				} else {
					// both gps and network provider is disabled - ask user to
					// enable this
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any exception from the provider calls, such as a SecurityException, is printed and
			// otherwise ignored.
			System.out.println("error in startTracking");
			e.printStackTrace();
		}
		firsttimesend = false;

	}

	/**
	 * Precondition: the caller has set firsttimesend; otherwise the service just stops. Every path
	 * ends in stopSelf, either directly or from an HTTP callback, so one call ends this run of the
	 * service.
	 */
	protected void sendLocationDataToWebsite(final Location location) {

		if (firsttimesend) {
			System.out.println("sendLocationDataToWebsite");

			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getDefault());
			final Date date = new Date(location.getTime());
			// Formats the fix time in the device time zone to whole seconds. This string is the
			// duplicate key compared with LocTime, so two fixes in the same second count as one.
			String fDate = sdf.format(location.getTime());
			SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs",
					Context.MODE_PRIVATE);

			// The default "0" never matches a formatted time, so the first fix ever always passes.
			String olddate = prefs.getString("LocTime", "0");

			if (!olddate.equalsIgnoreCase(fDate)) {

				// remember the time of this fix so it is not sent twice

				SharedPreferences pref = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs",
						Context.MODE_PRIVATE);
				Editor editor = pref.edit();
				// Saved before the post, so this fix is not sent again even if the post fails; a
				// failed URL goes to the database instead.
				editor.putString("LocTime", fDate);
				editor.commit();

				// from here we get speed in m/sec so multiply by 3.6 to get
				// speed in km/hr
				double sped = 3.6 * location.getSpeed();
				// Locale.ROOT keeps '.' as the decimal separator, so URL values do not depend on
				// the device locale. For example, 5 m/s becomes "18.00".
				final DecimalFormat f = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
				final String speed = f.format(sped);

				System.out.println("Total Speed Updated : -----" + speed);

				double acc = location.getAccuracy();

				final DecimalFormat f2 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
				final String accuracy = f2.format(acc);

				double altitude = location.getAltitude();

				final DecimalFormat f3 = new DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
				final String alt = f3.format(altitude);
				String url = Config.posturl;

				// Eight decimals for coordinates; for example 12.5 becomes "12.50000000".
				final DecimalFormat f4 = new DecimalFormat("#0.00000000", DecimalFormatSymbols.getInstance(Locale.ROOT));

				double la = location.getLatitude();
				final String lat = f4.format(la);

				double lo = location.getLongitude();
				final String lng = f4.format(lo);

				// String.replace swaps every occurrence of a placeholder, and a placeholder that
				// is absent from the template is skipped without error. Only the date is
				// URL-encoded, because it contains a space and colons.
				url = url.replace("<lat>", lat);
				url = url.replace("<lng>", lng);
				url = url.replace("<spd>", speed);
				url = url.replace("<alt>", alt);
				url = url.replace("<imi>", Config.EMEI_SAVEDSTRING);
				url = url.replace("<dt>", URLEncoder.encode(sdf.format(date)));
				url = url.replace("<acr>", accuracy);

				System.out.println("altitude is: " + alt);
				final String finalurl = url;
				System.out.println("senddata==" + finalurl);
				String str = "Lat:" + location.getLatitude() + ", Lon:"
						+ location.getLongitude() + ", Date:"
						+ android.text.format.DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date(location.getTime()));

				// Stored as plain double text joined by a comma, which is the form the distance
				// parsing below expects on the next send.
				lastlatlong = location.getLatitude() + "," + location.getLongitude();
				// The status views are static fields of GpsTrackerActivity and are null while no
				// screen has set them, hence a null check before each one.
				if (GpsTrackerActivity.lastlocTextView != null)
					GpsTrackerActivity.lastlocTextView.setText(str + "");
				if (GpsTrackerActivity.statusTextViewspeed != null)
					GpsTrackerActivity.statusTextViewspeed
							.setText(speed + " km/hr");
				if (GpsTrackerActivity.statusTextViewmode != null)
					GpsTrackerActivity.statusTextViewmode.setText(location
							.getProvider() + "");
				if (GpsTrackerActivity.statusTextViewacc != null)
					GpsTrackerActivity.statusTextViewacc.setText(location
							.getAccuracy() + "");

				SharedPreferences prefs2 = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
				// Read before the commit below overwrites it, so it holds the previously sent
				// position. The default "0,0" has only 3 characters, fails the length test and
				// skips the distance step on the first send.
				String latlonglastlatlongset = prefs2.getString("lastlocation4distance", "0,0");

				Editor last = prefs2.edit();
				last.putString("lastlocation", str);
				last.putString("lastlocation4distance", lastlatlong);
				last.putString("lastspeed", speed);
				last.putString("lastmode1", location.getProvider() + "");
				last.putString("lastaccuracy1", location.getAccuracy() + "");
				last.commit();

				// Requires more than five characters and a comma, then splits at the first comma
				// into latitude and longitude.
				if (latlonglastlatlongset.length() > 5
						&& latlonglastlatlongset.contains(",")) {
					String oldlat = latlonglastlatlongset
							.substring(
									0,
									latlonglastlatlongset.indexOf(","))
							.trim();
					String oldlng = latlonglastlatlongset
							.substring(
									latlonglastlatlongset.indexOf(",") + 1,
									latlonglastlatlongset.length())
							.trim();

					double oldlatsetd = Double.parseDouble(oldlat);
					double oldlngsetd = Double.parseDouble(oldlng);

					double ttldistance = calculateDistanceMeter(oldlatsetd, oldlngsetd,location.getLatitude(),location.getLongitude());
					
					System.out.println("Total Distance in : ... " + ttldist);

					SharedPreferences prefs1 = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
					// get all time saved traveled distance
					long alldistance = prefs1.getLong("lastdistanceMtr", 0);
					// add new distance with old one
					if (!speed.equals("0.00")) {
						// Distance is only added when the formatted speed is not 0.00, so position
						// drift while standing still is not counted. The compound assignment
						// narrows the sum to long and drops fractional metres; for example, adding
						// 111.12 m adds 111.
						alldistance += ttldistance;
						// add into prefs
						Editor lastdis = prefs1.edit();
						lastdis.putLong("lastdistanceMtr", alldistance);
						lastdis.commit();
					}

				}
				// The post is asynchronous: this method returns before either callback runs, and
				// the service stops only inside a callback.
				LoopjHttpClient.post(finalurl, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						System.out.println("sendLocationDataToWebsite onSuccess statusCode: "
								+ statusCode);
						debug("Sending location data. Accuracy is "
								+ location.getAccuracy() + ".("
								+ location.getProvider() + ")");
						stopSelf();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// keep the url so it can be sent later
						if (gcmMessageDataSource == null) {
							gcmMessageDataSource = new GcmMessageDataSource(
									context1);
							gcmMessageDataSource.open();
						}

						// Stores the complete URL so that it can be sent later exactly as built.
						gcmMessageDataSource.saveUrl(finalurl);
						System.out
								.println("save url in database from service--"
										+ finalurl);
						System.out
								.println("sendLocationDataToWebsite onFailure statusCode: "
										+ statusCode);
						debug("Error To Sending location data.");
						stopSelf();
					}

				});
			} else {
				// Same timestamp as the last sent fix, so nothing is sent.
				stopSelf();
			}
		} else {
			stopSelf();
		}
	}

	/**
	 * Haversine great-circle distance in metres on a sphere of radius 6367000 m. Example: two
	 * points 0.001° of latitude apart on one meridian give diffLat ≈ 1.745e-5 rad, a ≈ 7.6e-11, c
	 * ≈ 1.745e-5, which is about 111 m.
	 */
	private double calculateDistanceMeter(double lat1, double lon1, double lat2,
									 double lon2) {
		final int EARTH_RADIUS = 6367000;
		double diffLat = (lat2 - lat1) * (Math.PI / 180);
		double diffLng = (lon2 - lon1) * (Math.PI / 180);
		double a = Math.sin(diffLat / 2) * Math.sin(diffLat / 2)
				+ Math.cos(lat1 * (Math.PI / 180)) * Math.cos(lat2 * (Math.PI / 180))
				* Math.sin(diffLng / 2) * Math.sin(diffLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return (EARTH_RADIUS * c);//Returns the distance between the specified location and this location in meters.
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("--------location service ondestroy-------");
	}

	@Override
	public void onLocationChanged(Location location) {

		// A fix is passed on only when it is non-null, its accuracy is below the threshold,
		// tracking is on, and nothing has been sent since the last start.
		if (location != null) {
			System.out.println("position: " + location.getLatitude() + ", "
					+ location.getLongitude() + " accuracy: "
					+ location.getAccuracy());

			SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs",
					Context.MODE_PRIVATE);
			// Refreshes the shared threshold from the distaccuracy preference and keeps the
			// current value when none is stored.
			GpsTrackerActivity.distanceAccuracy = prefs.getFloat("distaccuracy",GpsTrackerActivity.distanceAccuracy);


			// Accuracy is a radius in metres, so smaller is better. With a threshold of 50, a fix
			// of 20 passes and a fix of 50 does not.
			if (location.getAccuracy() < GpsTrackerActivity.distanceAccuracy) {
				System.out.println("location.getAccuracy() "
						+ location.getAccuracy() + " < "
						+ GpsTrackerActivity.distanceAccuracy);

				boolean currentlyTracking = prefs.getBoolean("currentlyTracking",
						false);
				if (currentlyTracking) {
					if (!firsttimesend) {
						// The gate is set before sending, so fixes that arrive while the post is
						// pending are ignored.
						firsttimesend = true;
						sendLocationDataToWebsite(location);

					}
				}

			}

		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so there is no binder.
		return null;
	}

	public static LocationManager getLocationManager() {
		return locationManager;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		String str = "onStatusChanged=" + provider; // Provider
		System.out.println(str);

		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			str = "Status Changed: Out of Service." + "provider:" + provider;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			str = "Status Changed: Temporarily Unavailable." + "provider:"
					+ provider;
			break;
		case LocationProvider.AVAILABLE:
			str = "Status Changed: Available:" + provider;
			break;
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		String str = "onProviderEnabled=" + provider; // Provider

		System.out.println(str);

		if (!provider.equals(LocationManager.GPS_PROVIDER)) {
			provider.equals(LocationManager.NETWORK_PROVIDER);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

		String str = "onProviderDisabled=" + provider; // Provider

		System.out.println(str);

		if (!provider.equals(LocationManager.GPS_PROVIDER)) {
			provider.equals(LocationManager.NETWORK_PROVIDER);
		}
	}

}

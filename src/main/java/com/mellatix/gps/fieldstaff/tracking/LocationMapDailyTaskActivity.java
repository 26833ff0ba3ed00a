/*
 * Plots the static DailyTaskActivity.dailyTaskList on a Google map, one marker per task whose
 * geoaddress parses as "lat,long". The map is requested from onCreate and onResume through
 * setUpMapIfNeeded, arrives in onMapReady and is stored once. Only then does setUpMapDailyTaskPin
 * walk the list, moving the camera, adding markers titled with the task description and filling
 * their snippets from GeoCoderUtil.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationMapDailyTaskActivity extends FragmentActivity implements
		OnMapReadyCallback {
	private String add;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map_assign);
		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * getMapAsync returns before the map exists, so the inner check finds googleMap null on the
	 * first call and drawing happens in onMapReady.
	 */
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map1)).getMapAsync(this);
			if (googleMap != null) {
				setUpMapDailyTaskPin();
			}
		}
	}


	/**
	 * An empty list leaves the map bare. The zoom-12 camera move repeats for each valid task, so
	 * the last one in the list decides the final view. The UI settings set inside the loop are the
	 * same on every pass.
	 */
	private void setUpMapDailyTaskPin() {
		for (int i = 0; i < DailyTaskActivity.dailyTaskList.size(); i++) {
			ModelClassDailyTask dt = DailyTaskActivity.dailyTaskList.get(i);
			String geoDailyTask = dt.getGeoaddress();
			System.out.println("" + geoDailyTask);
			// Geoaddress must be non-null and in "lat,long" form, split at the first comma, so
			// "23.02, 72.57" gives 23.02 and 72.57. Text holding "null", such as "null,null" (no
			// location recorded), is skipped.
			if (geoDailyTask.contains(",") && !geoDailyTask.contains("null")) {
				String _latt = geoDailyTask.substring(0,
						geoDailyTask.indexOf(",")).trim();
				System.out.println("lat is:" + _latt);
				String _lgongg = geoDailyTask.substring(
						geoDailyTask.indexOf(",") + 1,
						geoDailyTask.length()).trim();
				System.out.println("long is:" + _lgongg);
				double lattLocation=Double.parseDouble(_latt);
				// A half that is not a number, for example "abc", makes parseDouble throw
				// NumberFormatException, which ends the loop.
				double longLocation=Double.parseDouble(_lgongg);
				
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(lattLocation, longLocation))
							.zoom(12).bearing(0).tilt(0).build();
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);

					Marker taskMarker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(lattLocation,longLocation))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_marker2))
							.title(dt.getTaskdescr())
							.snippet("Devloper: Android"));

					// Only the final marker's info window stays visible, as a Google map opens one
					// at a time.
					add = GeoCoderUtil
							.getAddress(taskMarker.getPosition(), this);
					taskMarker.setSnippet(add);
					taskMarker.showInfoWindow();

			}
		}
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
		this.googleMap = googleMap;
		setUpMapDailyTaskPin();
	}

}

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

/**
 * Shows the daily task location from DailyTaskActivity.geoDaily as one marker titled geoDailyDesc.
 */
public class LocationMapViewFeedbackDailyTaskViewMap extends
		FragmentActivity implements OnMapReadyCallback {

	private GoogleMap googleMap;

	private String add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must hold the platform MapFragment with id map1 before setUpMapIfNeeded
		// looks it up.
		setContentView(R.layout.activity_location_map_view_feedback_daily_task_view_map);

		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/***** Sets up the map if it is possible to do so *****/

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (googleMap == null) {
			// Try to obtain the map from the MapFragment.
			((MapFragment) getFragmentManager().findFragmentById(R.id.map1))
					.getMapAsync(this); 
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {

				// The Map is verified. It is now safe to manipulate the map.
				setUpMap();
			}
		}
	}

	/**
	 * **** The method decides what map feature the activity will support
	 ****** and draws the marker for the daily task location ****
	 */

	private void setUpMap() {

			String s = DailyTaskActivity.geoDaily;
			System.out.println("geolocation is pin:" + s);

			// Text without a comma, or holding "null" as in "null,null", is skipped. Latitude is
			// the text before the first comma and longitude is all after it, as in "23.02, 72.57".
			if (s.contains(",") && !s.contains("null")) {

				String s1 = s.substring(0, s.indexOf(","));
				s1 = s1.trim();
				System.out.println("lat is:" + s1);
				String s2 = s.substring(s.indexOf(",") + 1, s.length());
				s2 = s2.trim();
				System.out.println("long is:" + s2);

				double lat = Double.parseDouble(s1);
				double lang = Double.parseDouble(s2);

				// Zoom 12, north up, no tilt.
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(lat, lang)).zoom(12).bearing(0)
						.tilt(0).build();

				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				// Enable / Disable zooming controls
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				// Enable / Disable my location button
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);

				Marker taskMarker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(lat, lang))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_marker2))
						.title(DailyTaskActivity.geoDailyDesc)
						.snippet("Devloper: Android"));
				// Replaces the placeholder snippet with the address for the marker.
				add = GeoCoderUtil.getAddress(taskMarker.getPosition(),
						LocationMapViewFeedbackDailyTaskViewMap.this);
				taskMarker.setSnippet(add);
				taskMarker.showInfoWindow();

			}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
		// Once the map is stored, onResume no longer requests it.
		this.googleMap = googleMap;
		setUpMap();
	}

}

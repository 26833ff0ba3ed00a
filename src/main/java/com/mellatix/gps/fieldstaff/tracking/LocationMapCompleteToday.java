/*
 * Pins each entry of the static CompletedTodayActivity.Todaycompleted list on a Google map.
 * onCreate and onResume both go through setUpMapIfNeeded to request the map, and onMapReady stores
 * it once and calls setUpMap. setUpMap parses each entry's "lat,long" text, aims the camera there,
 * adds a marker titled with the task description and swaps its snippet for a GeoCoderUtil address.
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

public class LocationMapCompleteToday extends FragmentActivity implements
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
	 * getMapAsync delivers the map later through onMapReady, so right after the request googleMap
	 * is still null and drawing is left to the callback. Once the map is stored, later calls do
	 * nothing.
	 */
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map1)).getMapAsync(this);
			if (googleMap != null) {
				setUpMap();
			}
		}
	}
	/**
	 * Needs googleMap set. An empty list adds no markers. Each valid entry re-aims the camera at
	 * zoom 12, and a later animation replaces the one before it, so the view settles on the last
	 * drawable entry.
	 */
	private void setUpMap() {
		for (int i = 0; i < CompletedTodayActivity.Todaycompleted.size(); i++) {
			ModelClassTodayCompleted ct = CompletedTodayActivity.Todaycompleted
					.get(i);
			String geoCompleteToday = ct.getGeoaddress();
			System.out.println("" + geoCompleteToday);
			// Geoaddress must be non-null and in "lat,long" form; text holding "null", such as
			// "null,null" (no location recorded), is skipped. It is split at the first comma,
			// so "23.02, 72.57" gives 23.02 and 72.57. Any other non-numeric half makes parseDouble
			// throw NumberFormatException, which is not caught here.
			if (geoCompleteToday.contains(",") && !geoCompleteToday.contains("null")) {
				String _latt = geoCompleteToday.substring(0,
						geoCompleteToday.indexOf(",")).trim();
				System.out.println("lat is:" + _latt);
				String _lgongg = geoCompleteToday.substring(
						geoCompleteToday.indexOf(",") + 1,
						geoCompleteToday.length()).trim();
				System.out.println("long is:" + _lgongg);

				double lattLocation=Double.parseDouble(_latt);
				double longLocation=Double.parseDouble(_lgongg);
				 
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(lattLocation, longLocation))
							.zoom(12).bearing(0).tilt(0).build();
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);

					// The placeholder snippet is replaced with the geocoded address two steps
					// below.
					Marker taskMarker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(lattLocation,longLocation))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_marker2))
							.title(ct.getTaskdescr())
							.snippet("Devloper: Android"));

					add = GeoCoderUtil
							.getAddress(taskMarker.getPosition(), this);
					taskMarker.setSnippet(add);
					// A Google map shows one info window at a time, so the last marker drawn keeps
					// its window open.
					taskMarker.showInfoWindow();
				
					

			}
		}
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
		this.googleMap = googleMap;
		setUpMap();
	}

}

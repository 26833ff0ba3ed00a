/*
 * Shows a map with a marker for each task in AssignActivity.assignList whose geo address parses as
 * "latitude,longitude". onCreate and onResume both request the map asynchronously, and onMapReady
 * keeps the first map it gets and draws markers from it. For each usable task the camera animates
 * to that spot, so the view settles on the last one drawn. Each marker's placeholder snippet is
 * replaced by an address looked up through GeoCoderUtil.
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

public class LocationMapAssignActivity extends FragmentActivity implements
		OnMapReadyCallback {

	private GoogleMap googleMap;
	private String add;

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
	 * getMapAsync hands the map back later through onMapReady. The check after the request only
	 * draws if the field was already set, so drawing normally happens in onMapReady.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (googleMap == null) {
			// Request the map from the map fragment.
			((MapFragment) getFragmentManager().findFragmentById(R.id.map1))
					.getMapAsync(this);
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Reads the static task list directly, so the markers match whatever it holds when drawing
		// runs.
		for (int i = 0; i < AssignActivity.assignList.size(); i++) {
			ModelClassAssign vmp;
			vmp = AssignActivity.assignList.get(i);

			String getaddress = vmp.getGeoaddress();
			// The geo address holds "latitude,longitude".
			if (getaddress.contains(",")) {

				// Skips addresses containing the text "null", such as "null,null".
				if (!getaddress.contains("null")) {

					// Splits at the first comma and trims both halves, so " 12.97 , 77.59 " gives
					// "12.97" and "77.59". Any further comma leaves text that parseDouble rejects
					// with NumberFormatException.
					String value1 = getaddress.substring(0,
							getaddress.indexOf(",")).trim();

					String value2 = getaddress.substring(
							getaddress.indexOf(",") + 1, getaddress.length())
							.trim();

					double lat = Double.parseDouble(value1);
					double lng = Double.parseDouble(value2);

					// Each usable task moves the camera at zoom 12 with no bearing or tilt, so
					// only the last task's position stays centered.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(lat, lng)).zoom(12)
							.bearing(0).tilt(0).build();

					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));

					// These UI settings are reapplied for every marker, and applying them once
					// would have the same effect.
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(
							true);

					Marker marker1 = googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(lat, lng))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker1))
							.title(vmp.getTaskdescr())
							.snippet("Devloper: " + "Android"));

					// The looked-up address replaces the placeholder snippet, and the info window
					// is shown. Since a map shows one info window at a time, the last marker's
					// window stays open.
					add = GeoCoderUtil.getAddress(marker1.getPosition(), this);
					marker1.setSnippet(add);
					marker1.showInfoWindow();
				}

			}

		}

	}

	@Override
	public void onMapReady(GoogleMap map) {
		if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
		// Stored before drawing, because setUpMap reads the field for every marker.
		this.googleMap = map;
		setUpMap();
	}

}

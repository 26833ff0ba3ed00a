/*
 * Requests a Google map on create and on every resume, and onMapReady keeps only the first map it
 * gets and draws pins on it. setUpMap turns each feedback's "lat,long" location into a marker
 * titled with the remark. The camera follows each pin, and the snippet is replaced by the address
 * GeoCoderUtil returns for that point.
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

/**
 * Map screen that pins the feedback locations in AssignActivity.viewFeedBackList. The static list
 * must be filled before this activity starts.
 */
public class LocationMapDailyTask extends FragmentActivity implements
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
	 * The first call only issues the request: the map reaches onMapReady later, so the null check
	 * just after it fails and setUpMap runs from the callback instead. With the map stored,
	 * further calls skip everything.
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

	private void setUpMap() {
		for (int i = 0; i < AssignActivity.viewFeedBackList.size(); i++) {
			ModelClassViewFeedback viewFeed = AssignActivity.viewFeedBackList
					.get(i);
				String feedbackLocation = viewFeed.getFlocation();


				System.out.println("geolocation is pin:" + feedbackLocation);
				// A null location throws NullPointerException here. Text with "null" in it, like
				// "null,null", is skipped. Otherwise the text is split at its first comma, so
				// "23.02, 72.57" gives 23.02 and 72.57, and a non-numeric half makes parseDouble
				// throw NumberFormatException.
				if (feedbackLocation.contains(",") && !(feedbackLocation.contains("null"))) {
					String _latt = feedbackLocation.substring(0,
							feedbackLocation.indexOf(",")).trim();
					System.out.println("lat is:" + _latt);
					String _lgongg = feedbackLocation.substring(
							feedbackLocation.indexOf(",") + 1,
							feedbackLocation.length()).trim();
					System.out.println("long is:" + _lgongg);
					double lattLocationPin=Double.parseDouble(_latt);
					double longLocationPin=Double.parseDouble(_lgongg);

					
						// Every pin re-aims the camera at zoom 12 with no tilt or bearing. Each
						// animation replaces the last, so the view ends on the final valid pin.
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(lattLocationPin, longLocationPin))
								.zoom(12).bearing(0).tilt(0).build();
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						googleMap.getUiSettings().setCompassEnabled(true);
						googleMap.getUiSettings().setZoomControlsEnabled(true);
						googleMap.getUiSettings().setMyLocationButtonEnabled(true);

						Marker feedbackMarker = googleMap
								.addMarker(new MarkerOptions()
										.position(
												new LatLng(lattLocationPin,longLocationPin))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.marker))
										.title(viewFeed.getRemark())
										.snippet("Devloper: Android"));

						add = GeoCoderUtil.getAddress(feedbackMarker.getPosition(),
								this);
						feedbackMarker.setSnippet(add);
						feedbackMarker.showInfoWindow();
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

/*
 * Draws a task's assign point and the locations of its feedback entries on one Google map, reading
 * the static AssignActivity.geoAssign, desc and viewFeedBackList. setUpMapIfNeeded asks for the
 * map from onCreate and onResume, and onMapReady stores the first map and runs setUpMap. For each
 * feedback whose location and the assign point both parse as "lat,long", setUpMap adds an assign
 * marker and a feedback marker, moves the camera, and replaces both snippets with GeoCoderUtil
 * addresses.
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

public class LocationMapViewFeedback extends FragmentActivity implements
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
	 * getMapAsync answers asynchronously, so the inner null check fails right after the first
	 * request and setUpMap is reached only through onMapReady.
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
	 * The body runs once per viewFeedBackList entry. The assign point and title come from the
	 * static AssignActivity.geoAssign and desc, so the same assign marker is added on every pass.
	 */
	private void setUpMap() {
			// An empty feedback list draws nothing at all, not even the assign point.
			for (int j = 0; j < AssignActivity.viewFeedBackList.size(); j++) {
				ModelClassViewFeedback feedback = AssignActivity.viewFeedBackList
						.get(j);

				// geoAssign is read and parsed again on every pass. A null value throws
				// NullPointerException at the contains check below, as does a null feedback
				// location.
				String geoAssign = AssignActivity.geoAssign;
				System.out.println(""+AssignActivity.geoAssign);
				System.out.println("geolocation is assign"+AssignActivity.desc);

				String feedbackLocation = feedback.getFlocation();
				System.out.println("geolocation is Feedback:"+AssignActivity.geoFeedback);
				// Both locations need a comma and must not contain "null", so a "null,null"
				// location (none recorded) is skipped.
				if (geoAssign.contains(",")
						&& feedbackLocation.contains(",")
						&& !geoAssign.contains("null") && !feedbackLocation.contains("null")) {
					String _latt = geoAssign.substring(0,
							geoAssign.indexOf(",")).trim();
					System.out.println("lat is:" + _latt);
					String _lgongg = geoAssign.substring(
							geoAssign.indexOf(",") + 1, geoAssign.length())
							.trim();
					System.out.println("long is:" + _lgongg);

					// Each location is split at its first comma, so "23.02, 72.57" gives 23.02 and
					// 72.57. A non-numeric half makes parseDouble throw NumberFormatException.
					String feedbackLatt = feedbackLocation.substring(0,
							feedbackLocation.indexOf(",")).trim();
					System.out.println("lat is Feedback :" + feedbackLatt);
					String feedbackLgongg = feedbackLocation.substring(
							feedbackLocation.indexOf(",") + 1,
							feedbackLocation.length()).trim();
					System.out.println("long is Feedback :" + feedbackLgongg);

					double lattLocation = Double.parseDouble(_latt);
					double longLocation = Double.parseDouble(_lgongg);

					double feedbackLattLocation = Double
							.parseDouble(feedbackLatt);
					double feedbackLongLocation = Double
							.parseDouble(feedbackLgongg);
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(lattLocation, longLocation))
							.zoom(12).bearing(0).tilt(0).build();
					CameraPosition feedbackCameraPosition = new CameraPosition.Builder()
							.target(new LatLng(feedbackLattLocation,
									feedbackLongLocation)).zoom(12).bearing(0)
							.tilt(0).build();
					// The second animation starts right away and replaces the first, so the camera
					// lands on the feedback point. The last valid entry decides the final view.
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(feedbackCameraPosition));
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);

					Marker taskMarker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(lattLocation,longLocation))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_marker2))
							.title(AssignActivity.desc)
							.snippet("Devloper: Android"));

					Marker feedbackMarker = googleMap
							.addMarker(new MarkerOptions()
									.position(
											new LatLng(feedbackLattLocation,feedbackLongLocation))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker))
									.title(feedback.getRemark())
									.snippet("Devloper: Android"));
					// Both address lookups run after both markers exist, each using its own
					// marker's position.
					add = GeoCoderUtil
							.getAddress(taskMarker.getPosition(), this);
					String feedbackAdd = GeoCoderUtil.getAddress(feedbackMarker.getPosition(),
							this);

					taskMarker.setSnippet(add);
					feedbackMarker.setSnippet(feedbackAdd);
					// A Google map shows one info window at a time, so the feedback window opened
					// next is the one left visible.
					taskMarker.showInfoWindow();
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

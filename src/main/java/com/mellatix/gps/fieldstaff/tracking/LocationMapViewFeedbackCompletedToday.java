/*
 * Puts the task completed today and the places of its feedback entries on one Google map, drawn
 * from the static CompletedTodayActivity.geoCompleteToday, geoCompleteTodayDesc and
 * viewFeedBackList. The map is requested from onCreate and onResume through setUpMapIfNeeded and
 * stored once by onMapReady, and then setUpMap runs. Each feedback whose location and the
 * completed point both parse as "lat,long" gets a feedback marker next to a completed-task marker.
 * It also gets a camera move, and both snippets are replaced by GeoCoderUtil addresses.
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

public class LocationMapViewFeedbackCompletedToday extends FragmentActivity
		implements OnMapReadyCallback {
	/**
	 * These hold the addresses of the task and feedback markers from the latest pass, and each
	 * pass overwrites both.
	 */
	private String add, FeedbackAdd;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map_view_feedback_completed_today);
		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * The map arrives later through onMapReady, so on the first call the inner check finds
	 * googleMap null and the callback draws instead.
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
	 * There is one pass per viewFeedBackList entry. The completed point and title come from the
	 * static geoCompleteToday and geoCompleteTodayDesc, so each pass adds the same marker again.
	 */
	private void setUpMap() {
			// No feedback entries means no markers, not even the completed-task point.
			for (int j = 0; j < CompletedTodayActivity.viewFeedBackList.size(); j++) {
				ModelClassViewFeedback feedback = CompletedTodayActivity.viewFeedBackList
						.get(j);
				// The completed point is read and parsed again on each pass.
				String geoCompleteToday = CompletedTodayActivity.geoCompleteToday;
				System.out.println(""+CompletedTodayActivity.geoCompleteToday);
				System.out.println("Task Desc"+CompletedTodayActivity.geoCompleteTodayDesc);

				String feedbackLocation = feedback.getFlocation();
					System.out.println("geolocation is Feedback:"+DailyTaskActivity.geoFeedback);
				// Both need a comma, and a location holding "null", such as "null,null", is
				// skipped. Any other non-numeric half makes parseDouble throw
				// NumberFormatException. Both strings must also be non-null.
				if (geoCompleteToday.contains(",")
						&& feedbackLocation.contains(",")
						&& !geoCompleteToday.contains("null") && !feedbackLocation.contains("null")) {
					// Each location is split at the first comma. "23.02, 72.57" gives 23.02 and
					// 72.57, and "1,2,3" leaves "2,3" as the longitude, which parseDouble rejects.
					String _latt = geoCompleteToday.substring(0,
							geoCompleteToday.indexOf(",")).trim();
					System.out.println("lat is:" + _latt);
					String _lgongg = geoCompleteToday.substring(
							geoCompleteToday.indexOf(",") + 1, geoCompleteToday.length())
							.trim();
					System.out.println("long is:" + _lgongg);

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
					// The feedback animation starts immediately and replaces this one, so each
					// pass ends aimed at its feedback point. The last valid entry sets the final
					// view.
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(feedbackCameraPosition));
					googleMap.getUiSettings().setCompassEnabled(true);
					googleMap.getUiSettings().setZoomControlsEnabled(true);
					googleMap.getUiSettings().setMyLocationButtonEnabled(true);

					// The placeholder snippets on both markers are replaced by the geocoded
					// addresses below.
					Marker taskMarker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(lattLocation,longLocation))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_marker2))
							.title(CompletedTodayActivity.geoCompleteTodayDesc)
							.snippet("Devloper: Android"));

					Marker feedbackMarker = googleMap
							.addMarker(new MarkerOptions()
									.position(
											new LatLng(feedbackLattLocation,feedbackLongLocation))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.marker))
									.title(feedback.getRemark())
									.snippet("Devloper: Android"));
					add = GeoCoderUtil
							.getAddress(taskMarker.getPosition(), this);
					FeedbackAdd = GeoCoderUtil.getAddress(feedbackMarker.getPosition(),
							this);

					taskMarker.setSnippet(add);
					feedbackMarker.setSnippet(FeedbackAdd);
					// Only one info window is visible at a time on a Google map, so the feedback
					// window opened after it is the one that stays.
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

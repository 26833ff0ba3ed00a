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

public class LocationMapViewStatusHistoryPinDailyTask extends FragmentActivity implements OnMapReadyCallback
{
	private String add;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map_view_status_history_pin_daily_task);
		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/***** Sets up the map if it is possible to do so *****/
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (googleMap == null) 
		{
			// Request the map from the MapFragment.
			((MapFragment) getFragmentManager().findFragmentById(R.id.map1))
					.getMapAsync(this);

			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
				setUpMap();
			}
		}

	}

	private void setUpMap() 
	{

			String geolocation=DailyTaskActivity.geoViewHistoryDailyTask;
			System.out.println("geolocation is pin:"+geolocation);
			if(geolocation.contains(",") && !geolocation.contains("null")){
				String lat=geolocation.substring(0,geolocation.indexOf(",")).trim();
				System.out.println("lat is:"+lat);
				String lng=geolocation.substring(geolocation.indexOf(",")+1, geolocation.length()).trim();
				System.out.println("long is:"+lng);
				double Lat = Double.parseDouble(lat);
			double Lng =  Double.parseDouble(lng);
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(Lat, Lng)).zoom(12)
					.bearing(0) // Sets the orientation of the camera to north
					.tilt(0) // Sets the tilt of the camera to 0 degrees
					.build(); // Creates a CameraPosition from the builder
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			googleMap.getUiSettings().setCompassEnabled(true);//compass on off
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);

			Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(Lat, Lng))
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)).title(DailyTaskActivity.descViewHistoryDailyTask).snippet("Devloper: Android"));
			add = GeoCoderUtil.getAddress(marker.getPosition(), this);
			marker.setSnippet(add);
			marker.showInfoWindow();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
		googleMap = map;
		setUpMap();
	}

}

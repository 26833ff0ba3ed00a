/*
 * Shows the static UnAssignActivity.unassignList as markers on a Google map placed in its own
 * unassign layout. The map is requested on create and resume and kept once in onMapReady. setUpMap
 * then parses each task's "lat,long" geoaddress, aims the camera there and adds a marker whose
 * snippet becomes the GeoCoderUtil address.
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

public class LocationMapUnAssignActivity extends FragmentActivity implements
		OnMapReadyCallback {

	private GoogleMap googleMap;
	private String add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map_unassign);
		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * The map arrives later via onMapReady, not during getMapAsync, so the inner check is false on
	 * first use and the callback does the drawing.
	 */
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			((MapFragment) getFragmentManager().findFragmentById(R.id.map1))
					.getMapAsync(this);
			if (googleMap != null) {
				setUpMap();
			}
		}
	}
	private void setUpMap() {
		for (int i = 0; i < UnAssignActivity.unassignList.size(); i++) {
			ModelClassUnAssign un = UnAssignActivity.unassignList.get(i);
			String geolocation = un.getGeoaddress();
			System.out.println("wholestr="+i+"=="+geolocation);
			// A null geoaddress throws here, and text containing "null" is skipped. The split is
			// at the first comma, so "23.02,72.57" yields 23.02 and 72.57, while "1,2,3" leaves
			// "2,3" for the longitude and parseDouble throws.
			if (geolocation.contains(",") && !(geolocation.contains("null"))) {
				String _latt = geolocation.substring(0,
						geolocation.indexOf(",")).trim();
				String _lgongg = geolocation.substring(
						geolocation.indexOf(",") + 1, geolocation.length())
						.trim();

				double lattLocation = Double.parseDouble(_latt);
				double longLocation = Double.parseDouble(_lgongg);

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(lattLocation, longLocation))
						.zoom(12).bearing(0).tilt(0).build();
				// Each valid task re-aims the camera at zoom 12, so the view ends on the last one
				// listed.
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);

				Marker taskMarker = googleMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(lattLocation,longLocation))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker1))
						.title(un.getTaskdescr())
						.snippet("Devloper: Android"));

				add = GeoCoderUtil.getAddress(taskMarker.getPosition(), this);
				taskMarker.setSnippet(add);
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

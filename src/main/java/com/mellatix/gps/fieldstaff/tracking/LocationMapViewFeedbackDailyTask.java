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
 * Draws the daily task point from DailyTaskActivity.geoDaily and one point per viewFeedBackList
 * entry, using a different icon for each kind.
 */
public class LocationMapViewFeedbackDailyTask extends FragmentActivity implements OnMapReadyCallback {
	  
	   private GoogleMap googleMap;
	
	   private String add,add1;
		
	   @Override
		   protected void onCreate(Bundle savedInstanceState) {
		       super.onCreate(savedInstanceState);    
		       setContentView(R.layout.activity_location_map_view_feedback_daily_task);		
		   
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
		      if (googleMap == null) {
		          // Try to obtain the map from the MapFragment.

		         ((MapFragment)getFragmentManager()
		                                .findFragmentById(R.id.map1))
		         .getMapAsync(this); 
		          
		          // Check if we were successful in obtaining the map.
		          if (googleMap != null) {

		              // The Map is verified. It is now safe to manipulate the map.

		          setUpMap();
		          }
		      }
		  }
		 
		  /**** The method decides what map feature the activity will support
		     **** and draws the markers for the task and feedback locations
		 	 ****/
		  
		  private void setUpMap() {
			  // One pass per feedback entry, each adding two markers. The task point comes from the
			  // same static string on every pass; only the feedback point changes with j.
			for(int j=0; j<DailyTaskActivity.viewFeedBackList.size(); j++)
			{
			      
			      ModelClassViewFeedback p1 = DailyTaskActivity.viewFeedBackList.get(j);
				  String s = DailyTaskActivity.geoDaily;
			      System.out.println(""+DailyTaskActivity.geoDailyDesc);
			      System.out.println("Task Desc"+DailyTaskActivity.geoDailyDesc);
			      
			      String s2 = p1.getFlocation();
					System.out.println("geolocation is Feedback:"+DailyTaskActivity.geoFeedback);
			     
			      
			      // Both strings need a comma and no "null" text (as in "null,null"), or that pair
			      // is skipped. A null feedback location throws here.
			      if(s.contains(",") && s2.contains(",") && !s.contains("null") && !s2.contains("null"))
			      {
			       // Each string is split at its first comma and trimmed, so "23.02, 72.57" gives
			       // latitude 23.02 and longitude 72.57. A second comma makes parseDouble throw.
			       String loc1=s.substring(0, s.indexOf(","));
			       loc1=loc1.trim();
			       System.out.println("lat is:"+loc1);
			       String loc2=s.substring(s.indexOf(",")+1,s.length());
			       loc2=loc2.trim();
			       System.out.println("long is:"+loc2);
			       
			       String loc3 = s2.substring(0, s2.indexOf(","));
					loc3 = loc3.trim();
					System.out.println("lat is Feedback :"+loc3);
					String loc4 = s2.substring(s2.indexOf(",") + 1,
							s2.length());
					loc4 = loc4.trim();
					System.out.println("long is Feedback :"+loc4);
			       
			       double lat=Double.parseDouble(loc1);
			       double lang=Double.parseDouble(loc2);
			       
			       double lat2 = Double.parseDouble(loc3);
					double lng2 = Double.parseDouble(loc4);

			     // Zoom 12 with bearing 0 and tilt 0 keeps north up and the map flat.
			     CameraPosition cameraPosition = new CameraPosition.Builder()
			      .target(new LatLng(lat,lang)).zoom(12).bearing(0).tilt(0)
			      .build();
			     CameraPosition cameraPosition_1 = new CameraPosition.Builder()
			     .target(new LatLng(lat2, lng2)).zoom(12)
						.bearing(0).tilt(0).build();

			      googleMap.animateCamera(CameraUpdateFactory
			      .newCameraPosition(cameraPosition));

			      // This second animation replaces the first, so the camera ends on the feedback
			      // point.
			      googleMap.animateCamera(CameraUpdateFactory
			    	         .newCameraPosition(cameraPosition_1));
			      // Enable / Disable zooming controls
			           googleMap.getUiSettings().setCompassEnabled(true);
			               googleMap.getUiSettings().setZoomControlsEnabled(true);
			               // Enable / Disable my location button
			               googleMap.getUiSettings().setMyLocationButtonEnabled(true);

			      // The task marker uses ic_marker2 and the feedback marker uses marker. Both
			      // start with a placeholder snippet that the address replaces below.
			      Marker taskMarker = googleMap.addMarker(new MarkerOptions()
			      .position(new LatLng(lat,lang ))
			      .icon(BitmapDescriptorFactory
			                       .fromResource(R.drawable.ic_marker2)).title(DailyTaskActivity.geoDailyDesc)
			      .snippet("Devloper: Android"));
			      
			      Marker feedbackMarker = googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat2, lng2))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.marker))
					.title(p1.getRemark()).snippet("Devloper: Android"));
			      
			      add = GeoCoderUtil.getAddress(taskMarker.getPosition(), LocationMapViewFeedbackDailyTask.this);
			      add1 = GeoCoderUtil.getAddress(feedbackMarker.getPosition(), LocationMapViewFeedbackDailyTask.this);
			      taskMarker.setSnippet(add);
			      feedbackMarker.setSnippet(add1);
			      // The map shows only one info window at a time, so the feedback marker's window
			      // stays open because it is opened last.
			      taskMarker.showInfoWindow();
			      feedbackMarker.showInfoWindow();

			      }
			      }
		  }

		@Override
		public void onMapReady(GoogleMap googleMap) {
			if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
			// Once the map is stored, later onResume calls no longer request it.
			this.googleMap= googleMap;
		    setUpMap();
		}

		
	}

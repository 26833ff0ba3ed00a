/*
 * Drives the home screen of a field-tracking app: it shows the last recorded distance and speed,
 * switches GPS tracking on or off, opens the task and map screens, and collects push messages.
 * Tracking state lives in a private preferences file under currentlyTracking, next to
 * lastdistanceMtr and lastspeed. onCreate, the 10-second refresh runnable and the toggle handlers
 * all read or write that file, and the toggle paths end by finishing and relaunching this activity
 * so onCreate redraws from the stored values. Push messages reach a static list through
 * addNotification from a broadcast receiver, and that list is loaded from a local message store.
 * Horizontal swipes seen by a gesture detector open the report screen.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own GestureDetector listener. Only onScroll does anything, and every touch is fed to
 * the detector from dispatchTouchEvent.
 */
public class MainActivity extends BaseActivity implements GestureDetector.OnGestureListener{

	private Button btnMain,btnOptionMenu,imgTrackingSymbol;
	private LinearLayout relTrackingStatus;
	
	private CardView btnDailyMap,btnAssignTask,btnUnAssignTask,btnDailyTask,btn_Distance,btn_Speed,copy;

	private TextView txtTrackingStatus,txtDistance,txtSpeed;
	/**
	 * These flags are static, so they are shared by every instance of this activity. Each toggle
	 * path reloads them from location services and preferences before it uses them.
	 */
	static boolean currentlyTracking,gps_on;
	private double Speed = 3.6;
	AsyncTask<Void, Void, Void> mRegisterTask;
	private Handler handler;
	private GestureDetector gestureScanner;
	/**
	 * Holds the default preferences from which the account fields (username, mobile number, email)
	 * are read in onCreate.
	 */
	static SharedPreferences sharedPrefs;
	/**
	 * Age in days of the cutoff sent to the message store's delete in onCreate.
	 */
	int olderDeleteDays = 30;

	/**
	 * Set to the current instance in onCreate. updateRunnable reads preferences through it, and
	 * the push-message dialogs are built on it.
	 */
	public static Context context1122;

	// gcm message
	
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();
	/**
	 * The message store opened in onCreate and used to seed the static notification list.
	 */
	static GcmMessageDataSource gcmMessageDataSource;
	
	 /**
	  * Fixed to Locale.US so the timestamps that go to the message store and onto new messages use
	  * ASCII digits whatever the device language.
	  */
	 private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			   "yyyy-MM-dd HH:mm:ss", Locale.US);
	 /**
	  * Set back to 0 each time the reason dialog is built for stopping tracking.
	  */
	 public static double ttldist2 = 0;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				System.out.println("oncreate mainactivity");
				// Inflates this screen's layout into the content container supplied by
				// BaseActivity, so the views looked up below come from that inflated tree.
				ViewGroup.inflate(this, R.layout.activity_main, linearContentLayout);
				context1122 = this;
				
				
				handler = new Handler();
				// Built with this activity as its listener. The detector reports scrolls to
				// onScroll below.
				gestureScanner = new GestureDetector(this);
				
				Config.Activity_flag = "0";
				btnUnAssignTask=(CardView)findViewById(R.id.btn_main_unassign);
				btnAssignTask=(CardView)findViewById(R.id.btn_main_assigntask);
				btnDailyTask=(CardView)findViewById(R.id.btn_main_dailytask);
				btnDailyMap=(CardView)findViewById(R.id.btn_main_dailyMap);
			
				btnMain=(Button)findViewById(R.id.btnMain);
				btnOptionMenu=(Button)findViewById(R.id.btnOptionMenu);
				// The main button is shown and the option-menu button hidden, so this screen
				// exposes only the main button in the shared header.
				btnMain.setVisibility(View.VISIBLE);
				btnOptionMenu.setVisibility(View.GONE);
				
				relTrackingStatus=(LinearLayout)findViewById(R.id.relTrackingStatus);
				copy=(CardView)findViewById(R.id.copy);
				txtTrackingStatus=(TextView)findViewById(R.id.txtTrackingStatus);
				imgTrackingSymbol=(Button)findViewById(R.id.imgTrackingSymbol);
				
				//push notification

				checkNotNull("https://sms-gateway.example:8080/gcm/", "SERVER_URL");
				// Throws with a configuration error message if the sender ID constant is null. The
				// literal on the line before is never null, so that check always passes.
				checkNotNull(GCMIntentService.SENDER_ID, "SENDER_ID");
				gcmMessageDataSource = new GcmMessageDataSource(this);
				gcmMessageDataSource.open();
				// The cutoff is the current time moved back by olderDeleteDays (30) days,
				// formatted as yyyy-MM-dd HH:mm:ss.
				Calendar currentDateForDeletion = Calendar.getInstance();
				currentDateForDeletion.add(Calendar.DATE,
						-olderDeleteDays);
				gcmMessageDataSource.delete(simpleDateFormat
						.format(currentDateForDeletion.getTime()));
				// Whatever the store returns for "1000" becomes the full content of the shared
				// list, in the store's order.
				List<GcmMessage> activeMessages = gcmMessageDataSource
						.get("1000");

				// The list is static and outlives any one instance, so it is cleared first to
				// avoid duplicating entries when the activity is recreated.
				notificationListmsg.clear();
				notificationListmsg.addAll(activeMessages);
				
				// The adapter is kept so addNotification can refresh it when a broadcast adds a
				// message. In this path it is not attached to any ListView.
				adaptermsg1 = new LazyAdapter(this,
						notificationListmsg, "M");
				adaptermsg1.notifyDataSetChanged();
				// Subscribes to the display-message broadcast. The matching unregisterReceiver
				// call is in onDestroy.
				registerReceiver(mHandleMessageReceiver,new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
				
				sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
				userName = sharedPrefs.getString("username", "");
				mobNo = sharedPrefs.getString("mobile_number", "");
				emailAddress = sharedPrefs.getString("email", "");
				
				// The current Firebase token is written under regId in the ah_firebase preferences
				// and then read back. A null token removes the key, so regId falls back to "".
				String token = FirebaseInstanceId.getInstance().getToken();
				final SharedPreferences prefs = getApplicationContext().getSharedPreferences("ah_firebase",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("regId", token);
				// commit writes synchronously, so the getString a few lines down sees the value
				// just stored.
				editor.commit();

				// Notify UI
				Intent registrationComplete = new Intent("registrationComplete");
				registrationComplete.putExtra("token", token);
				// Announces the token to any local receiver listening for registrationComplete.
				LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);			
												
				final String regId = prefs.getString("regId","");		
				
				System.out.println("regid="+regId);

				// With no stored token the app asks GCMRegistrar to register, but only when a
				// username is saved. With a token it either adds the "No message." placeholder or
				// sends the token to the registration server.
				if (regId.equals("")) {

					// Automatically registers application on startup.
					if(userName.length() > 0){

					GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
					}
				} else {
					// When the registrar reports that this device is already registered on the
					// server and no messages are stored, one placeholder entry is inserted.
					// addNotification later removes that entry when a real message arrives.
					if (GCMRegistrar.isRegisteredOnServer(this)) {
						if(notificationListmsg.size() == 0){
							addNotification("", "No message.","", "no message");
						}
					}
					else {
						// Try to register again, but not on the UI thread.
						// It's also necessary to cancel the thread onDestroy(),
						// hence the use of AsyncTask instead of a raw thread.

						mRegisterTask = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								post(regId, userName,
										mobNo, emailAddress);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mRegisterTask = null;
							}

						};
						// The network call in post runs off the UI thread. onPostExecute clears
						// the field so onDestroy cancels only a task that is still running.
						mRegisterTask.execute(null, null, null);
					}
				}
				
				//end push notification
				
				btnAssignTask.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Every navigation card checks connectivity first. If there is none, it
						// shows the connection-error dialog and stays on this screen.
						if(!isInternetAvail(MainActivity.this))
							
						{
							popup.showMessageDialog(MainActivity.this, null,getResources().getString(R.string.strInternerConError));

						}
						else
						{
						// Finishes this screen before starting the target, so back from the target
						// does not return here. The slide animation matches the one used in
						// navigateScreen.
						finish();
						Intent intent=new Intent(MainActivity.this,AssignActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						
						}
					}
				});
				
				btnUnAssignTask.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!isInternetAvail(MainActivity.this))
						
							{

								popup.showMessageDialog(MainActivity.this, null,getResources().getString(R.string.strInternerConError));

							}
							else
							{
						finish();
						Intent intent=new Intent(MainActivity.this,UnAssignActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}
					}
				});
				
				btnDailyTask.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
				       if(!isInternetAvail(MainActivity.this))
						
							{

								popup.showMessageDialog(MainActivity.this, null,getResources().getString(R.string.strInternerConError));

							}
							else
							{
						  finish();
						  Intent intent=new Intent(MainActivity.this,DailyTaskActivity.class);
						  startActivity(intent);
					      overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}
					}
				});
				
				btnDailyMap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!isInternetAvail(MainActivity.this))
							
							{

								popup.showMessageDialog(MainActivity.this, null,getResources().getString(R.string.strInternerConError));

							}
							else
							{
						  	finish();
						    Intent intent=new Intent(MainActivity.this,DailyMapActivity.class);
						    startActivity(intent);
					        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}
				      }
				});
				
				txtDistance = (TextView) findViewById(R.id.txtDistance);
				btn_Distance = (CardView) findViewById(R.id.btn_Distance);
				
				// The distance card leads to the same daily map screen as the daily-map card, with
				// the same connectivity check.
				btn_Distance.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!isInternetAvail(MainActivity.this))
							
							{

								popup.showMessageDialog(MainActivity.this, null,getResources().getString(R.string.strInternerConError));

							}
							else
							{
								finish();
						   
							Intent intent=new Intent(MainActivity.this,DailyMapActivity.class);
						    startActivity(intent);
					        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}
					}
				});
				
				txtSpeed = (TextView) findViewById(R.id.txtSpeed);
				btn_Speed = (CardView) findViewById(R.id.btn_Speed);
				
				btn_Speed.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				 // Tapping this card runs the tracking toggle. The anonymous class declares its
				 // own private trackingStatus, which shadows the activity's method of the same
				 // name.
				 copy.setOnClickListener(new View.OnClickListener() {
					



						@Override
					    public void onClick(View v) {
						// Resolves to the trackingStatus declared inside this listener, not to the
						// activity's method.
						trackingStatus();
					    	
					   }
					    
					    
					    private void trackingStatus() {
					    	
							// Reads whether the GPS provider is enabled right now, and reads the
							// stored tracking flag on the next lines. Together they pick one of
							// the four branches below.
							gps_on = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
									.isProviderEnabled(LocationManager.GPS_PROVIDER);

							SharedPreferences pref = MainActivity.this.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
							currentlyTracking = pref.getBoolean("currentlyTracking", false);
							// Tracking on: asks for a reason before stopping. Tracking off with
							// GPS off: shows a non-cancelable prompt. Tracking off with GPS on:
							// starts tracking at once.
							if (currentlyTracking) {
								// currentlyTracking
								
								AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
								

								alert.setTitle("Reason");
								LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						        View view = inflater.inflate(R.layout.option, null);
								alert.setView(view);
								final Spinner spinnercategory=(Spinner)view.findViewById(R.id.viewSpin);
								ttldist2 = 0;
		          			 	
								
								alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int whichButton)
									{
									
									// The selected spinner text, trimmed. It is "None" when no
									// reasons were loaded.
									String value = spinnercategory.getSelectedItem().toString().trim();

						String urlSend = "https://api.tracking-service.example/emp/EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>";
					
											// Fills the placeholders in the reason endpoint URL.
											// The reason is URL-encoded, and the imei value comes
											// from em as it stands.
											urlSend = urlSend.replace("<imei>", em);													
											urlSend = urlSend.replace("<reason>",URLEncoder.encode(value));
											
											  // The request runs in CustomAsyn. Only a success
											  // response there flips the tracking flag, after the
											  // user confirms.
											  new CustomAsyn(getApplicationContext()).execute(urlSend);
											
										}
									});										
										alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
											  public void onClick(DialogInterface dialog, int whichButton) {
											        return;
											        

											  }
										

											});
											
										
										// The dialog is shown before its spinner is filled. The
										// spinner lives in the dialog's view, so setting the
										// adapter afterwards still fills the visible dialog.
										alert.show();
										
										// fill the reason spinner
										
										resnlist.clear();
										
										// Rebuilds the shared reason-text list from gpsReasonList,
										// trimming each entry. For example, two reasons give a
										// two-item spinner.
										for(int i=0;i<gpsReasonList.size();i++){
											
											ModelClassGPSReason obj=gpsReasonList.get(i);
											resnlist.add(obj.getReason().trim());
										}
										
										
										// An empty reason list still yields one "None" item, so
										// getSelectedItem in the OK handler has a value.
										if(gpsReasonList.size() <=0)
										{
											resnlist.add("None");
											
										}
										
										adapter_reason = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item,resnlist);	
										adapter_reason.notifyDataSetChanged();
										
										
										spinnercategory.setAdapter(adapter_reason);
											
							} else if (!currentlyTracking && !gps_on) {
								// Tracking off and GPS disabled: the prompt cannot be dismissed by
								// back or outside taps, so one of its two buttons must be chosen.
								System.out
										.println("GPS is Disable && Tracking is OFF");
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle("");
								builder.setMessage(R.string.msg);
								builder.setCancelable(false);
								builder.setPositiveButton("Goto GPS Setting",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {
												// Re-reads the flag when the button is pressed,
												// because the stored state may have changed while
												// the dialog was open.
												SharedPreferences pref = getSharedPreferences(
														"com.mellatix.gps.employee.tracking.prefs",
														Context.MODE_PRIVATE);
												currentlyTracking = pref
														.getBoolean(
																"currentlyTracking",
																false);
												SharedPreferences.Editor editor = pref
														.edit();
												// Clears the stored distance and speed so the
												// relaunched screen starts from 0.000 km and 0.00.
												editor.putLong(
														"lastdistanceMtr", 0);
												editor.putString("lastspeed",
														"0.00");
												editor.commit();
												if (currentlyTracking) {
													SharedPreferences.Editor e = pref
															.edit();
													e.putBoolean(
															"currentlyTracking",
															false);
													e.commit();
												} else {
													SharedPreferences.Editor e = pref
															.edit();
													e.putBoolean(
															"currentlyTracking",
															true);
													e.commit();

													currentlyTracking = true;
													if (currentlyTracking) {
														// When tracking is switched on, cancelAlarmManager
														// is called on context11 before startAlarmManager.
														GpsTrackerActivity.cancelAlarmManager(context11);
														GpsTrackerActivity
																.startAlarmManager(context11);
													}
												}
												// Relaunches this activity so onCreate redraws the
												// icon, distance and speed from the updated
												// preferences.
												navigateScreen(MainActivity.class,
														null);
											}
										});

								builder.setNegativeButton("Ignore",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {
												// Ignore changes nothing and just relaunches the
												// screen.
												navigateScreen(MainActivity.class,
														null);
											}
										});

								builder.show();

							} else if (!currentlyTracking && gps_on) {
								// Tracking off with GPS on starts tracking with no prompt. It
								// resets the counters, stores true, restarts the alarm and
								// relaunches.
								System.out
										.println("GPS is Enable && Tracking is OFF");
								pref = getSharedPreferences(
										"com.mellatix.gps.employee.tracking.prefs",
										Context.MODE_PRIVATE);
								currentlyTracking = pref.getBoolean(
										"currentlyTracking", false);
								SharedPreferences.Editor editor = pref.edit();
								editor.putLong("lastdistanceMtr", 0);
								editor.putString("lastspeed", "0.00");
								editor.commit();
								if (currentlyTracking) {
									SharedPreferences.Editor e = pref.edit();
									e.putBoolean("currentlyTracking", false);
									e.commit();

								} else {
									SharedPreferences.Editor e = pref.edit();
									e.putBoolean("currentlyTracking", true);
									e.commit();
									currentlyTracking = true;
									if (currentlyTracking) {
										GpsTrackerActivity.cancelAlarmManager(context11);
										GpsTrackerActivity
												.startAlarmManager(context11);
									}
								}
								navigateScreen(MainActivity.class, null);
							} else if (currentlyTracking && !gps_on) {
								System.out
										.println("GPS is OFF and Tracking is ON");
								
							}

						}	
				});

						
				// The tracking-status row runs the same four-way toggle as the copy card, through
				// its own nested trackingStatus.
				relTrackingStatus.setOnClickListener(new View.OnClickListener() {
					



				@Override
			    public void onClick(View v) {
				
			    	trackingStatus();
			    	
			   }
			    
			    
			    private void trackingStatus() {
			    	
					gps_on = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
							.isProviderEnabled(LocationManager.GPS_PROVIDER);

					SharedPreferences pref = MainActivity.this.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
					currentlyTracking = pref.getBoolean("currentlyTracking", false);
					if (currentlyTracking) {
						// currentlyTracking
						
						AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
						

						alert.setTitle("Reason");
						LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View view = inflater.inflate(R.layout.option, null);
						alert.setView(view);
						final Spinner spinnercategory=(Spinner)view.findViewById(R.id.viewSpin);
						ttldist2 = 0;
  			 	
						
						alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int whichButton)
							{
							
							String value = spinnercategory.getSelectedItem().toString().trim();

								String urlSend = "https://api.tracking-service.example/emp/EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>";
							
													urlSend = urlSend.replace("<imei>", em);													
													urlSend = urlSend.replace("<reason>",URLEncoder.encode(value));
													
													  new CustomAsyn(getApplicationContext()).execute(urlSend);
													
												}
											});										
												alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
													  public void onClick(DialogInterface dialog, int whichButton) {
													        return;
													        

													  }
												

													});
													
												
												alert.show();
												
												// fill the reason spinner
												
												resnlist.clear();
												
												for(int i=0;i<gpsReasonList.size();i++){
													
													ModelClassGPSReason obj=gpsReasonList.get(i);
													resnlist.add(obj.getReason().trim());
												}
												
												
												if(gpsReasonList.size() <=0)
												{
													resnlist.add("None");
													
												}
												
												adapter_reason = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item,resnlist);	
												adapter_reason.notifyDataSetChanged();
												
												
												spinnercategory.setAdapter(adapter_reason);
													
									} else if (!currentlyTracking && !gps_on) {
										System.out
												.println("GPS is Disable && Tracking is OFF");
										AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
										builder.setTitle("");
										builder.setMessage(R.string.msg);
										builder.setCancelable(false);
										builder.setPositiveButton("Goto GPS Setting",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0, int arg1) {
														SharedPreferences pref = getSharedPreferences(
																"com.mellatix.gps.employee.tracking.prefs",
																Context.MODE_PRIVATE);
														currentlyTracking = pref
																.getBoolean(
																		"currentlyTracking",
																		false);
														SharedPreferences.Editor editor = pref
																.edit();
														editor.putLong(
																"lastdistanceMtr", 0);
														editor.putString("lastspeed",
																"0.00");
														editor.commit();
														if (currentlyTracking) {
															SharedPreferences.Editor e = pref
																	.edit();
															e.putBoolean(
																	"currentlyTracking",
																	false);
															e.commit();
														} else {
															SharedPreferences.Editor e = pref
																	.edit();
															e.putBoolean(
																	"currentlyTracking",
																	true);
															e.commit();

															currentlyTracking = true;
															if (currentlyTracking) {
																GpsTrackerActivity.cancelAlarmManager(context11);
																GpsTrackerActivity
																		.startAlarmManager(context11);
															}
														}
														navigateScreen(MainActivity.class,
																null);
													}
												});

										builder.setNegativeButton("Ignore",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0, int arg1) {
														navigateScreen(MainActivity.class,
																null);
													}
												});

										builder.show();

									} else if (!currentlyTracking && gps_on) {
										System.out
												.println("GPS is Enable && Tracking is OFF");
										pref = getSharedPreferences(
												"com.mellatix.gps.employee.tracking.prefs",
												Context.MODE_PRIVATE);
										currentlyTracking = pref.getBoolean(
												"currentlyTracking", false);
										SharedPreferences.Editor editor = pref.edit();
										editor.putLong("lastdistanceMtr", 0);
										editor.putString("lastspeed", "0.00");
										editor.commit();
										if (currentlyTracking) {
											SharedPreferences.Editor e = pref.edit();
											e.putBoolean("currentlyTracking", false);
											e.commit();

										} else {
											SharedPreferences.Editor e = pref.edit();
											e.putBoolean("currentlyTracking", true);
											e.commit();
											currentlyTracking = true;
											if (currentlyTracking) {
												GpsTrackerActivity.cancelAlarmManager(context11);
												GpsTrackerActivity
														.startAlarmManager(context11);
											}
										}
										navigateScreen(MainActivity.class, null);
									} else if (currentlyTracking && !gps_on) {
										System.out
												.println("GPS is OFF and Tracking is ON");
										
									}

								}	
						
				});

				// Fills the distance and speed once at creation. updateRunnable repeats the same
				// reads every 10 seconds while the screen is resumed.
				SharedPreferences sharedpreferences = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", 
						Context.MODE_PRIVATE);
				
				
				double Distance = sharedpreferences.getLong("lastdistanceMtr", 0);
				// The stored value is whole metres. For example, 12345 becomes 12.345 and 500
				// becomes 0.500 with the "#0.000" pattern.
				Distance = Distance/ 1000.; // in kilometer
				DecimalFormat kmformat = new DecimalFormat("#0.000");
				String dist=kmformat.format(Distance);
				System.out.println("Distance is :-- "+dist);
				
				txtDistance.setText(dist);
				
				
				String lastspeed = sharedpreferences.getString("lastspeed",
						"0");
				System.out.println("Speed is :-- "+lastspeed);
				txtSpeed.setText(lastspeed);
			
				// Chooses the on or off icon from the stored flag. Every toggle path relaunches
				// the activity, so this line refreshes the icon.
				currentlyTracking = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE).getBoolean("currentlyTracking", false);
				if(currentlyTracking){
					imgTrackingSymbol.setBackgroundResource(R.drawable.on);
				}
				else{
					imgTrackingSymbol.setBackgroundResource(R.drawable.off);
				}
				
				
				 System.out.println("enter in mainactivity intent");
			        // A launch with noti equal to "gcm", ignoring case, opens the full-screen
			        // message list. Other values or no extras only log.
			        Bundle extras = getIntent().getExtras();
			        if (extras != null) {
			        	String noti = extras.getString("noti");
			        	System.out.println("bundle extra != null\nnoti="+noti);
			        	if (noti != null && !noti.equalsIgnoreCase("")) {			        
			        		if(noti.equalsIgnoreCase("gcm")){
			        			// The dialog uses a blur-behind window with no title and fills the
			        			// screen.
			        			Dialog dialog = new Dialog(context1122);		
				    			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				    					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				    			// The no-title feature is requested before setContentView, because
				    			// Android rejects feature requests once content is set.
				    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    			
				    			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				    			   View msgview = layoutInflater.inflate(R.layout.gcmmsglayout, null);
				    			
				    			dialog.setContentView(msgview);
				    			dialog.getWindow().setLayout(
				    					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				    					android.view.ViewGroup.LayoutParams.MATCH_PARENT);

				    			dialog.show();
				    			ListView listmsg = (ListView)msgview.findViewById(R.id.listmsg);
				    			gcmMessageDataSource1 = new GcmMessageDataSource(this);
								gcmMessageDataSource1.open();
								// Same prune-then-load sequence as onCreate, but with the second
								// store, its own day count and formatter, and the second static
								// list.
								Calendar currentDateForDeletion1 = Calendar.getInstance();
								currentDateForDeletion1.add(Calendar.DATE,
										-olderDeleteDays1);
								gcmMessageDataSource1.delete(simpleDateFormat1
										.format(currentDateForDeletion1.getTime()));
								List<GcmMessage> activeMessages1 = gcmMessageDataSource1
										.get("1000");

								notificationListmsg1.clear();
								notificationListmsg1.addAll(activeMessages1);
								
								adaptermsg1 = new LazyAdapter(this,
										notificationListmsg1, "M");
								// Reassigning adaptermsg1 here means addNotification refreshes
								// this list's adapter from now on.
								listmsg.setAdapter(adaptermsg1);
								adaptermsg1.notifyDataSetChanged();
			        		}	
			        				
			        	} 
			        } else {
			        	System.out.println("bundle extra null");
			        }
		}

	
	/**
	 * Sends the token and account details to the registration endpoint with a blocking HTTP GET.
	 * It is called only from mRegisterTask's background thread.
	 */
	private void post(String regId, String userName2,
			String mobNo2, String emailAddress2) {

		String return_str = "";

		try {
			
			String urlSend = "https://push-register.example/register?&defaultAppGrpName=<default>&mobile_number=<mobile>&user_name=<username>&email_id=<email>&client_name=acmestafftracker&regId=<regid>";

			// Mobile, email and token are URL-encoded as UTF-8. The default group and user name
			// are fixed strings.
			urlSend = urlSend.replaceAll("<default>", "default");
			urlSend = urlSend.replace("<mobile>", URLEncoder.encode(mobNo2, "UTF-8"));
			urlSend = urlSend.replaceAll("<username>", "AcmeStaffTracker");
			urlSend = urlSend.replace("<email>", URLEncoder.encode(emailAddress2, "UTF-8"));
			urlSend = urlSend.replace("<regid>", URLEncoder.encode(regId, "UTF-8"));

			System.out.println("login1 : " + urlSend);
			Log.d("ServerUtilities", "firebaselite       " + urlSend);

			// The trimmed response is only logged. Any exception, including a null response, is
			// printed and swallowed, so registration failures do not reach the user.
			String response = CustomHttpClient.executeHttpGet(urlSend);
			return_str = response.toString().trim();
			System.out.println("login resp==" + return_str);
			if (return_str != null && !return_str.equals("")) {
				Log.d("ServerUtilities", "response      " + response);
				Log.d("ServerUtilities", "res      " + return_str);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	  /**
	   * Removing the runnable before posting it keeps a single refresh chain running when onResume
	   * is called again.
	   */
	  @Override
	    protected void onResume() 	
	    {
	    		
	        handler.removeCallbacks(updateRunnable);
	    	handler.post(updateRunnable);
	    	super.onResume();
	    }
	    
	    @Override
	    protected void onPause() {
	    	// Stops the 10-second refresh while the screen is not in the foreground.
	    	handler.removeCallbacks(updateRunnable);
	    	super.onPause();
	    }
	
	  
	  /**
	   * Returns true if either the Wi-Fi or the mobile network reports connected, checked in that
	   * order. Any other network type, or none, gives false.
	   */
	  public boolean isInternetAvail(Context context){

			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			 if (wifi != null && wifi.isConnected()) {
		            return true;
		        } else if (mobile != null && mobile.isConnected()) {
		            return true;
		        } else {
		            return false;
		        }
	     
	}    
	

	/**
	 * Refreshes the distance and speed text from preferences, then schedules itself again after 10
	 * seconds, until onPause removes it.
	 */
	Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {

        
        	SharedPreferences sharedpreferences = context1122.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", 
					Context.MODE_PRIVATE);
			
				double Distance = sharedpreferences.getLong("lastdistanceMtr", 0);
				Distance = Distance/ 1000.; // in kilometer
				DecimalFormat kmformat = new DecimalFormat("#0.000");
				String dist=kmformat.format(Distance);
				System.out.println("Distance is :-- "+dist);
				
				txtDistance.setText(dist);
				
			
			
				String lastspeed = sharedpreferences.getString("lastspeed",
						"0");
				System.out.println("Speed is :-- "+lastspeed);
				txtSpeed.setText(lastspeed);
				
        	// 10 * 1000 ms, so with the screen resumed the values are re-read every 10 seconds.
        	handler.postDelayed(this, 10 * 1000);
        }
    };


	/**
	 * Used as a startup guard. A null reference aborts with a message built from
	 * R.string.error_config and the given name.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}
	
	
	 /**
	   * Receiving push messages
	   * */
	  private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(final Context context, Intent intent) {
	      // The receiver expects message, sender and title extras on the broadcast.
	      String newMessage = intent.getExtras().getString("message");
	      String sender = intent.getExtras().getString("sender");
	      String title = intent.getExtras().getString("title");
	      
	      // Holds a wake lock only while the message is added to the list and the adapter is
	      // notified.
	      ServerUtilities.acquireWakeLock(context);
	      addNotification(title, newMessage,
	    			sender, "broadcast receiver");
	      ServerUtilities.releaseWakeLock();
	    }
	  };


	  /**
	   * Static so the receiver and onCreate can add entries without an instance. It stamps the
	   * message with the current time and puts it at the head of the shared list. The last
	   * argument is used only in the log line.
	   */
	  public static void addNotification(String msgtitle2, String msg,
				String from, String from2) {
			
		  System.out.println("add notification method enter");
		  
		  
		  System.out.println("addnotifaction called by="+from2);
			// A null title is stored as "", so the adapter never sees a null title.
			final String now = simpleDateFormat.format(new Date());
			if (msgtitle2 == null) {
				msgtitle2 = "";
			}

			GcmMessage notificationmsg = new GcmMessage();
			notificationmsg.setMessage(msg);
			notificationmsg.setTitle(msgtitle2);
			notificationmsg.setSender(from);
			notificationmsg.setDateTime(now);

			// If the list holds only the "No message." placeholder, it is removed so the real
			// message does not appear beside it. A list with two or more entries is left alone.
			if (notificationListmsg.size() == 1) {
				if (notificationListmsg.get(0).getMessage() != null) {
					if (notificationListmsg.get(0).getMessage().indexOf("No message") >= 0) {
						notificationListmsg.remove(0);
					}
				}
			}

			// Newest first: each added message goes to index 0.
			notificationListmsg.addFirst(notificationmsg);			

			// Refreshes whichever adapter was created last, if any, so a list on screen shows the
			// new entry.
			if (adaptermsg1 != null) {
				adaptermsg1.notifyDataSetChanged();
			}
			
		}
	  
	  
	  /**
	   * Handles a "gcm" notification tap when this activity already exists and receives a new
	   * intent. It builds the same full-screen message list as onCreate.
	   */
	  @Override
		protected void onNewIntent(Intent intent)
		{
			super.onNewIntent(intent);
			
			System.out.println("enter in onnew intent");
	        
	        Bundle extras = intent.getExtras();
	        if (extras != null) {
	        	String noti = extras.getString("noti");
	        	System.out.println("bundle extra != null\nnoti="+noti);
	        	if (noti != null && !noti.equalsIgnoreCase("")) {			        
	        		if(noti.equalsIgnoreCase("gcm")){
	        			
	        			Dialog dialog = new Dialog(context1122);		
		    			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
		    					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    			
		    			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		    			   View msgview = layoutInflater.inflate(R.layout.gcmmsglayout, null);
		    			
		    			dialog.setContentView(msgview);
		    			dialog.getWindow().setLayout(
		    					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    					android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		    			dialog.show();
		    			ListView listmsg = (ListView)msgview.findViewById(R.id.listmsg);
		    			// A new store instance is opened on every such intent, and the second
		    			// static list is reloaded from it.
		    			gcmMessageDataSource1 = new GcmMessageDataSource(this);
		    			gcmMessageDataSource1.open();
						Calendar currentDateForDeletion = Calendar.getInstance();
						currentDateForDeletion.add(Calendar.DATE,
								-olderDeleteDays1);
						gcmMessageDataSource1.delete(simpleDateFormat1
								.format(currentDateForDeletion.getTime()));
						List<GcmMessage> activeMessages = gcmMessageDataSource1
								.get("1000");

						notificationListmsg1.clear();
						notificationListmsg1.addAll(activeMessages);
						
						adaptermsg1 = new LazyAdapter(this,
								notificationListmsg1, "M");
						listmsg.setAdapter(adaptermsg1);
						adaptermsg1.notifyDataSetChanged();
	        		}	
	        				
	        	} 
	        }
	    }
	    
	  
	  /**
	   * Cancels any registration task still running, drops the message receiver registered in
	   * onCreate, and lets GCMRegistrar release its resources.
	   */
	  @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
	    	unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(getApplicationContext());
	    }


	 /**
	  * Finishes the current screen, then starts the given one, adding from as an extra only when
	  * it is non-null. Every toggle path passes MainActivity.class to reload this screen.
	  */
	 private void navigateScreen(Class c,String from){
		  
	        finish();
	      
	        Intent in=null;
	        in = new Intent(MainActivity.this,c);
	        if(from!=null)

	            in.putExtra("from",from);
	       startActivity(in);
	       overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	    }


	 	/**
	 	 * Starts at creation time, so no swipe is acted on within the first 500 ms.
	 	 */
	 	private long lastGesture = System.currentTimeMillis();
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Acts at most once per 500 ms, since one drag fires many onScroll calls.
			if(lastGesture+500< System.currentTimeMillis())
			{
				lastGesture = System.currentTimeMillis();
				final int SWIPE_MIN_DISTANCE = 10;
				if(distanceX < -SWIPE_MIN_DISTANCE){
				
				}
				 // GestureDetector reports distanceX as the previous x minus the current x. A
				 // value above 10 px means the finger moved left, which opens the report screen.
				 if(distanceX > SWIPE_MIN_DISTANCE){
					Intent in = new Intent(this,ReportActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}
			
			// Returning false leaves the scroll unconsumed.
			return false;
		}
		@Override
		public boolean onTouchEvent(MotionEvent me) { 
			return gestureScanner.onTouchEvent(me); 
		} 
		
		@Override 
		public boolean dispatchTouchEvent(MotionEvent me){ 
		    // Every event is given to the detector before normal dispatch, so swipes are seen even
		    // over child views that consume touches.
		    gestureScanner.onTouchEvent(me);

		    // Pass along so others can take action 
		    return super.dispatchTouchEvent(me);

		} 
		
		
	    @Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
					return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
		}

		
		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	
	/**
	 * Runs the activity's own trackingStatus from doInBackground and returns null.
	 */
	public class MyAsync extends AsyncTask<String, String, String> {
		private Context context;

		public MyAsync(Context context){
			this.context = context;
		}

		@Override
		protected String doInBackground(String... urls) {
			trackingStatus();
			return null;
		}
	}

	/**
	 * Activity-level version of the four-way toggle. Unlike the listener copies, its reason OK
	 * button sends the request inside the click handler and handles the response there.
	 */
	private void trackingStatus() {
    	
		gps_on = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		SharedPreferences pref = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
		currentlyTracking = pref.getBoolean("currentlyTracking", false);
		if (currentlyTracking) {
			// currentlyTracking
			
			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
			

			alert.setTitle("Reason");
			LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.option, null);
			 
			alert.setView(view);
			final Spinner spinnercategory=(Spinner)view.findViewById(R.id.viewSpin);
			ttldist2 = 0;

			
			alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog,int whichButton)
				{

				// Same URL construction as the listener copies, from the spinner choice and em.
				String value = spinnercategory.getSelectedItem().toString().trim();
				String urlSend = "https://api.tracking-service.example/emp/EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>";
				
							urlSend = urlSend.replace("<imei>", em);													
							urlSend = urlSend.replace("<reason>",URLEncoder.encode(value));

				try {
						System.out.println("----" + urlSend);
						// The GET blocks until the response arrives. Any exception goes to the
						// catch below and shows a toast.
						final String anss = CustomHttpClient.executeHttpGet(urlSend);
						System.out.println("send reason response=="+ anss);
					// Only a response containing "Reason Inserted Successfully" leads to the
					// confirmation dialog. Any other text is shown in a toast.
					if(anss.contains("Reason Inserted Successfully"))
					{
                      
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
				        alertDialog.setTitle("Send success");
				        alertDialog.setMessage(anss);
				        alertDialog.setCancelable(false);
				        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				            public void onClick(DialogInterface dialog,int which) {
				            dialog.dismiss();
				            	
				            		// Confirming flips the stored flag. While tracking is on this
				            		// path stores false and then relaunches the screen.
				            		SharedPreferences pref = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
									currentlyTracking = pref.getBoolean("currentlyTracking", false);
									if(currentlyTracking){
									SharedPreferences.Editor e=pref.edit();     
									e.putBoolean("currentlyTracking", false);
									e.commit();
									
									}else{
										SharedPreferences.Editor e=pref.edit();     
										e.putBoolean("currentlyTracking", true);
										e.commit();
										currentlyTracking = true;
										if(currentlyTracking){
				            			GpsTrackerActivity.cancelAlarmManager(context11);
								    	GpsTrackerActivity.startAlarmManager(context11);
										}
				            		}
				            		navigateScreen(MainActivity.class, null);
				            }
				        });

				        alertDialog.show();

					}else{
						// Shows the raw server text, so the user sees why the reason was not
						// accepted.
						Toast.makeText(getApplication(),"Response :- "+anss,Toast.LENGTH_LONG).show();
					}

                   }catch (Exception e){
                   e.printStackTrace();
				   Toast.makeText(getApplication(),"Response :- "+e.getMessage(),Toast.LENGTH_LONG).show();
		}
						
	}
			});										
				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					        return;
					        

					  }
				

					});
					
				// The dialog is shown through runOnUiThread, so this method can run from a worker
				// thread such as MyAsync's.
				runOnUiThread(new Runnable() {
					public void run() {
						alert.show();
					}
				});
					
					// fill the reason spinner
					
					resnlist.clear();
					
					for(int i=0;i<gpsReasonList.size();i++){
						
						ModelClassGPSReason obj=gpsReasonList.get(i);
						resnlist.add(obj.getReason().trim());
					}
					
					
					if(gpsReasonList.size() <=0)
					{
						resnlist.add("None");
						
					}
					
					adapter_reason = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item,resnlist);	
					adapter_reason.notifyDataSetChanged();
					
					
					spinnercategory.setAdapter(adapter_reason);
				
		} else if (!currentlyTracking && !gps_on) {
			System.out
					.println("GPS is Disable && Tracking is OFF");
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("");
			builder.setMessage(R.string.msg);
			builder.setCancelable(false);
			builder.setPositiveButton("Goto GPS Setting",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface arg0, int arg1) {
							SharedPreferences pref = getSharedPreferences(
									"com.mellatix.gps.employee.tracking.prefs",
									Context.MODE_PRIVATE);
							currentlyTracking = pref
									.getBoolean(
											"currentlyTracking",
											false);
							SharedPreferences.Editor editor = pref
									.edit();
							editor.putLong(
									"lastdistanceMtr", 0);
							editor.putString("lastspeed",
									"0.00");
							editor.commit();
							if (currentlyTracking) {
								SharedPreferences.Editor e = pref
										.edit();
								e.putBoolean(
										"currentlyTracking",
										false);
								e.commit();
							} else {
								SharedPreferences.Editor e = pref
										.edit();
								e.putBoolean(
										"currentlyTracking",
										true);
								e.commit();

								currentlyTracking = true;
								if (currentlyTracking) {
									GpsTrackerActivity.cancelAlarmManager(context11);
									GpsTrackerActivity
											.startAlarmManager(context11);
								}
							}
							navigateScreen(MainActivity.class,
									null);
						}
					});

			builder.setNegativeButton("Ignore",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface arg0, int arg1) {
							navigateScreen(MainActivity.class,
									null);
						}
					});

			builder.show();

		} else if (!currentlyTracking && gps_on) {
			System.out
					.println("GPS is Enable && Tracking is OFF");
			SharedPreferences pref2 = getSharedPreferences(
					"com.mellatix.gps.employee.tracking.prefs",
					Context.MODE_PRIVATE);
			currentlyTracking = pref2.getBoolean(
					"currentlyTracking", false);
			SharedPreferences.Editor editor = pref2.edit();
			editor.putLong("lastdistanceMtr", 0);
			editor.putString("lastspeed", "0.00");
			editor.commit();
			if (currentlyTracking) {
				SharedPreferences.Editor e = pref2.edit();
				e.putBoolean("currentlyTracking", false);
				e.commit();

			} else {
				SharedPreferences.Editor e = pref2.edit();
				e.putBoolean("currentlyTracking", true);
				e.commit();
				currentlyTracking = true;
				if (currentlyTracking) {
					GpsTrackerActivity.cancelAlarmManager(context11);
					GpsTrackerActivity
							.startAlarmManager(context11);
				}
			}
			navigateScreen(MainActivity.class, null);
		} else if (currentlyTracking && !gps_on) {
			System.out
					.println("GPS is OFF and Tracking is ON");
			
		}

	}
	
	
	/**
	 * Sends the stop-tracking reason to the server in the background and reports the result
	 * through UI-thread posts. The confirmation's OK flips the tracking flag and reloads the
	 * screen.
	 */
	private class CustomAsyn extends AsyncTask<String , String , String>{

		private Context context;

		public CustomAsyn(Context context){
			this.context = context;
		}

		@Override
		protected String doInBackground(String... urls) {
			try{
				

				System.out.println("----"+ urls[0]);
				// urls[0] is the only URL used. Extra arguments are ignored.
				final String response = CustomHttpClient.executeHttpGet(urls[0]);
				System.out.println("send reason response=="+ response);
				// The same success text check as in trackingStatus picks between the confirmation
				// dialog and a toast.
				if(response.contains("Reason Inserted Successfully"))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
			        alertDialog.setTitle("Send success");
			        alertDialog.setMessage(response);
			        alertDialog.setCancelable(false);
			        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			            public void onClick(DialogInterface dialog,int which) {
			            dialog.dismiss();
			            	
			            		SharedPreferences pref = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
								currentlyTracking = pref.getBoolean("currentlyTracking", false);
								if(currentlyTracking){
								SharedPreferences.Editor e=pref.edit();     
								e.putBoolean("currentlyTracking", false);
								e.commit();
								
								}else{
									SharedPreferences.Editor e=pref.edit();     
									e.putBoolean("currentlyTracking", true);
									e.commit();
									currentlyTracking = true;
									if(currentlyTracking){
			            			GpsTrackerActivity.cancelAlarmManager(context11);
							    	GpsTrackerActivity.startAlarmManager(context11);
									}
			            		}
			            		navigateScreen(MainActivity.class, null);
			            }
			        });
			
			  // The built dialog is shown by posting to the UI thread.
			  runOnUiThread(new Runnable() {
					public void run() {
						alertDialog.show();
					}
				});

				}else{
					// Any other response is shown in a toast, posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplication(),"Response :- "+response,Toast.LENGTH_LONG).show();
						}
					});
				}

			}catch (Exception e){
				e.printStackTrace();
				// Network or parsing failures are printed and the exception message is shown in a
				// toast.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplication(),"error Response :- "+e.getMessage(),Toast.LENGTH_LONG).show();
					}
				});
			}
			// The result is always null, and no onPostExecute is declared, so all feedback goes
			// through the runOnUiThread posts above.
			return null;
		}
	}
	
}

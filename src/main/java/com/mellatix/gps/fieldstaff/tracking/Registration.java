/*
 * Registers this device's employee record with a remote service and decides, from the server's
 * reply, whether the user may enter the main screen. The device id is read once permission allows,
 * kept in Config.EMEI_SAVEDSTRING and in the default preferences, and then sent to the server in
 * every request. On each resume a background lookup by device id either opens MainActivity, leaves
 * the app while approval is pending, or reveals the registration form. Pressing Register validates
 * the form, sends it, and then runs the same lookup. Both tasks save the server's employee fields
 * to sharedPrefs, which an offline resume later reads.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.URLEncoder;

public class Registration extends Activity {
	private EditText edt_reg_username, edt_reg_mobile_number, edt_reg_email;
	private LinearLayout linearLayout1login;
	private Button btnRegister;
	/**
	 * Static, so both inner tasks and the offline branch share this preferences handle; it is
	 * first assigned in onCreate.
	 */
	static SharedPreferences sharedPrefs;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private int Readphonestate = 1;
	/**
	 * Stays null until READ_PHONE_STATE is granted.
	 */
	String imei;
	private static Registration parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		edt_reg_username = (EditText) findViewById(R.id.edt_reg_username);
		edt_reg_mobile_number = (EditText) findViewById(R.id.edt_reg_mobile_number);
		edt_reg_email = (EditText) findViewById(R.id.edt_reg_email);
		linearLayout1login = (LinearLayout) findViewById(R.id.linearLayout1login);
		System.out.println("before iemi==");
		TelephonyManager telephonyManager1 = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			imei = telephonyManager1.getDeviceId();
		} else {
			// Both branches issue the same request, so no rationale is ever shown. The answer
			// arrives asynchronously in onRequestPermissionsResult.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
						Readphonestate);
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
						Readphonestate);
			}
		}
		// Runs even while imei is still null, so the preference and the shared config value can
		// hold null until the screen is recreated after a grant.
		Config.EMEI_SAVEDSTRING = imei;
		System.out.println("iemi==" + imei);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(Config.EMEI_PREFERENCE, imei);
		editor.commit();
		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Application context is handed in; the task later uses it only to build the
				// Intent for MainActivity.
				MyAsyncTasks1 myTasks = new MyAsyncTasks1(getApplicationContext());
				myTasks.execute();
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();

		MyAsyncTasks myTasks = new MyAsyncTasks(getApplicationContext());
		// without the device id there is nothing to sign in with yet; the permission's answer recreates the screen
		if (imei != null) myTasks.execute();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// read and store the device id now that it may be read
		if (requestCode == Readphonestate && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
	}

	/**
	 * Background task for the Register button. It validates the three fields, submits them, then
	 * fetches the record the server stores for this device id. It returns nothing, so every UI
	 * change is posted with runOnUiThread from the worker thread.
	 */
	public class MyAsyncTasks1 extends AsyncTask<String, String, String> {
		private Context context;

		public MyAsyncTasks1(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			String strusnm = edt_reg_username.getEditableText().toString().trim();
			String strmob = edt_reg_mobile_number.getEditableText().toString().trim();
			String streml = edt_reg_email.getEditableText().toString().trim();
			// Checks run in order: username, then email, then mobile. Only the first failing field
			// gets an error, e.g. a two-letter name hides a bad email. Email needs more than four
			// characters and an "@", and mobile must be exactly ten characters.
			if (strusnm != null && strusnm.length() > 2) {
				if (streml != null && streml.length() > 4 && streml.contains("@")) {
					if (strmob != null && strmob.length() == 10) {

						try {
							String myurl = "https://api.service.example/emp/EmployeeMasterController?option=addEmpAPI&Name=<usnm>&imei=<imei>&mobile=<mob>&email=<email>";
							// Name and email are URL-encoded before substitution, while the device
							// id and mobile number are inserted as they are.
							myurl = myurl.replaceAll("<usnm>", URLEncoder.encode(strusnm));
							myurl = myurl.replaceAll("<imei>", Config.EMEI_SAVEDSTRING);
							myurl = myurl.replaceAll("<mob>", strmob);
							myurl = myurl.replaceAll("<email>", URLEncoder.encode(streml));
							System.out.println("login1 : " + myurl);
							String result = CustomHttpClient.executeHttpGet(myurl).trim();
							System.out.println("login resp==" + result);
							// After trimming, only a reply of "1" (ignoring case) counts as
							// accepted; anything else shows the not-registered toast and keeps the
							// form open.
							if (result != null && !result.equals("") && result.equalsIgnoreCase("1")) {
								String myurl1 = "https://api.service.example/emp/EmployeeMasterController?option=getEmployeeDetailsByImei&imei=<imei>";
								myurl1 = myurl1.replaceAll("<imei>", Config.EMEI_SAVEDSTRING);
								System.out.println("login2 : " + myurl1);
								String result1 = CustomHttpClient.executeHttpGet(myurl1).trim();
								System.out.println("check manager==" + result1);
								if (result1 != null && !result1.equals("") && result1.contains(",")) {
									result1 = result1.replace("[", "");
									result1 = result1.replace("]", "");
									String arr[] = result1.split(",");
									System.out.println("arr length==" + arr.length);
									// Field 0 is saved as username, 1 as mid, 3 as mobile_number
									// and 4 as email, with quotes stripped. Field 2 is not read.
									if (arr.length == 5) {
										String strmid = arr[1];
										strmid = strmid.trim();
										// A mid of "0" means the record exists but is not
										// approved. Here " 7" trims to "7", so the fields are
										// saved and MainActivity opens.
										if (!strmid.equalsIgnoreCase("0")) {
											SharedPreferences.Editor editor = sharedPrefs.edit();
											String strCompname = arr[0];
											strCompname = strCompname.replace("\"", "");
											strCompname = strCompname.trim();
											editor.putString("username", strCompname);
											strCompname = arr[3];
											strCompname = strCompname.replace("\"", "");
											strCompname = strCompname.trim();
											editor.putString("mobile_number", strCompname);
											strCompname = arr[4];
											strCompname = strCompname.replace("\"", "");
											strCompname = strCompname.trim();
											editor.putString("email", strCompname);
											editor.putString("mid", strmid);
											editor.commit();
											finish();
											Intent intent = new Intent(context, MainActivity.class);
											startActivity(intent);
										} else {

											// Toasts must be created on the UI thread, and
											// doInBackground is not on it.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(getApplicationContext(),
															"Your Registration details sent successfully to Admin. After geting response from Admin you can access Application.",
															Toast.LENGTH_LONG).show();

												}
											});
											// Closes the screen and sends the task to the
											// background so the user waits outside the app until
											// approval.
											finish();
											moveTaskToBack(true);
										}
									} else {

										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(getApplicationContext(),
														"Your Registration details sent successfully to Admin. After geting response from Admin you can access Application.",
														Toast.LENGTH_LONG).show();

											}
										});
										finish();
										moveTaskToBack(true);
									}
								} else {

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),
													"Your Registration details sent successfully to Admin. After geting response from Admin you can access Application.",
													Toast.LENGTH_LONG).show();

										}
									});
									finish();
									moveTaskToBack(true);
								}
							} else {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(),
												"Your Mobile Device is not registerd with Admin. Please try again",
												Toast.LENGTH_LONG).show();

									}
								});
							}
						} catch (final Exception e) {
							// Any exception from the request or the reply parsing lands here. The
							// user sees the server-down toast and the app leaves the foreground.
							e.printStackTrace();

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Cannot connect to Server ,Temporary Server Is Down.", Toast.LENGTH_LONG)
											.show();

								}
							});
							finish();
							moveTaskToBack(true);
						}
					} else {
						// setError touches a view, so it is posted to the UI thread like the
						// toasts.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								edt_reg_mobile_number.setError("Invalid Mobile Number.");

							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							edt_reg_email.setError("Invalid Email Id.");

						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						edt_reg_username.setError("Invalid User Name.");
					}
				});
			}

			return null;
		}

	}

	/**
	 * Resume-time check. If the network is up, it looks up the device id and routes the user. If
	 * not, it falls back to the mid cached in preferences by an earlier successful lookup.
	 */
	public class MyAsyncTasks extends AsyncTask<String, String, String> {
		private Context context;

		public MyAsyncTasks(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			System.out.println("on resume");
			// The form is hidden first and shown again only when the server has no usable record.
			// This keeps it from flashing before an approved user is forwarded.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					linearLayout1login.setVisibility(View.GONE);

				}
			});
			// A network that is still connecting also counts as available.
			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connec.getActiveNetworkInfo();

			if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
				try {
					String myurl1 = "https://api.service.example/emp/EmployeeMasterController?option=getEmployeeDetailsByImei&imei=<imei>";
					myurl1 = myurl1.replaceAll("<imei>", Config.EMEI_SAVEDSTRING);
					System.out.println("login : " + myurl1);
					String result1 = CustomHttpClient.executeHttpGet(myurl1).trim();
					System.out.println("get 5==" + result1);
					if (result1 != null && !result1.equals("") && result1.contains(",")) {
						result1 = result1.replace("[", "");
						result1 = result1.replace("]", "");
						String arr[] = result1.split(",");
						System.out.println("arr length==" + arr.length);
						// Same five-field layout and saving as in the Register task. The pending
						// case (mid "0") leaves the app with a shorter message.
						if (arr.length == 5) {
							String strmid = arr[1];
							strmid = strmid.trim();
							if (!strmid.equalsIgnoreCase("0")) {
								SharedPreferences.Editor editor = sharedPrefs.edit();
								String strCompname = arr[0];
								strCompname = strCompname.replace("\"", "");
								strCompname = strCompname.trim();
								editor.putString("username", strCompname);
								strCompname = arr[3];
								strCompname = strCompname.replace("\"", "");
								strCompname = strCompname.trim();
								editor.putString("mobile_number", strCompname);
								strCompname = arr[4];
								strCompname = strCompname.replace("\"", "");
								strCompname = strCompname.trim();
								editor.putString("email", strCompname);
								editor.putString("mid", strmid);
								editor.commit();
								finish();
								Intent intent = new Intent(context, MainActivity.class);
								startActivity(intent);
							} else {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(),
												"After geting response from Admin you can access Application.",
												Toast.LENGTH_LONG).show();

									}
								});
								finish();
								moveTaskToBack(true);
							}
						} else {
							// The reply had commas but not five fields. The form is shown along
							// with a toast asking the user to register.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									linearLayout1login.setVisibility(View.VISIBLE);

								}
							});
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Your device is not register with Admin. So first register.",
											Toast.LENGTH_LONG).show();

								}
							});
						}
					} else {
						// A reply with no comma, including an empty one, only reveals the form,
						// with no message.
						new Thread() {

							@Override
							public void run() {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										linearLayout1login.setVisibility(View.VISIBLE);

									}
								});

							}

						}.start();

					}
				} catch (final Exception e) {
					// Unlike the Register task, a failure here closes the screen without telling
					// the user.
					e.printStackTrace();
					finish();
					moveTaskToBack(true);
				}

			} else {
				System.out.println("else internet not available");
				// The key lookup defaults to "0", so a device that never got a non-zero mid is
				// treated as unapproved.
				sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Registration.this);
				String strmid = sharedPrefs.getString("mid", "0");
				System.out.println("manager id resume==" + strmid);
				// An approved device still opens MainActivity offline. This screen is not finished
				// here, so it stays beneath it.
				if (!strmid.equalsIgnoreCase("0")) {
					Intent intent = new Intent(Registration.this, MainActivity.class);
					startActivity(intent);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Intenet connection is not available.",
									Toast.LENGTH_LONG).show();

						}
					});
				} else {
					// The dialog cannot be cancelled, so OK is the only way out, and it leaves the
					// app.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(Registration.this).create();
							alertDialog.setTitle("Error!");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("Intenet connection is not available.");
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
									moveTaskToBack(true);
								}
							});
							alertDialog.show();
						}
					});
				}
			}
			return null;
		}

	}
}

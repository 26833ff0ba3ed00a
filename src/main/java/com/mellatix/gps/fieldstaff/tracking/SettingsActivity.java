/*
 * Runs a settings screen for weekly office hours, with a start and a stop time for each day shown
 * in fourteen text fields. Tapping a field opens a time picker keyed by one of the TIME_DIALOG
 * ids, and the picked time is written back into that field. The download button fetches office
 * timings for the manager id stored in shared preferences and fills all fields. Opening the screen
 * also loads a reason list into a static list. setCurrentTimeOnView must run before
 * addButtonListener and the button listeners, because it binds every view those calls use.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

	/**
	 * Bound in setCurrentTimeOnView rather than onCreate, so they are null until that call has
	 * run.
	 */
	private Button btnMain, btnOptionMenu, btnDownloadSettings,
			btnSaveSettings, btnTracking;
	static LinkedList<ModelClassGPSTracker> gpsTrackerList;
	/**
	 * Static, so it outlives any single activity instance; onCreate clears it before each fetch,
	 * and GPSReasonAsyncTask appends to it.
	 */
	static LinkedList<ModelClassGPSReason> gpsReasonList = new LinkedList<ModelClassGPSReason>();
	ArrayAdapter<String> adapter;
	List<String> resnlist = new ArrayList<String>();

	/**
	 * Two fields per weekday. The pickers write user choices into them, and JSONAsyncTask
	 * overwrites all fourteen with downloaded values.
	 */
	TextView txtMonStart, txtMonStop, txtTueStart, txtTueStop, txtWedStart,
			txtWedStop, txtThuStart, txtThuStop, txtFriStart, txtFriStop,
			txtSatStart, txtSatStop, txtSunStart, txtSunStop;

	final String em = Config.EMEI_SAVEDSTRING;

	private String reason = "https://api.service.example/emp/EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>";

	/**
	 * Template with <imei> and <reason> placeholders, to be filled with String.replace before the
	 * URL is requested.
	 */
	final String strUrl_Insert_Reason = "https://api.service.example/emp/EmployeeMasterController?option=addGPSReason&imei=<imei>&Reason=<reason>";

	/**
	 * The template holds only the <mid> placeholder, so the chained replace calls leave it as is.
	 * <mid> is filled on each download click with the stored manager id.
	 */
	String strUrl_time = "https://api.service.example/emp/ManagerMasterController?option=getOfficeTimeByManager&managerId=<mid>"
			.replace("<imei>", em).replace("<reason>", reason);

	Handler handler;

	public popup popup;

	/**
	 * Shared by all fourteen pickers. Seeded with the current time, overwritten by every pick, and
	 * read as the initial value when a picker is first created. A picker first opened after
	 * another pick therefore starts at that last picked time.
	 */
	private int hour;
	private int minute;
	/**
	 * Holds the id of the most recently created picker dialog. It is set only when a dialog is
	 * built, not each time one is shown.
	 */
	int cur = 0;

	public SettingsActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the settings layout into the inherited content container, so the findViewById
		// calls below can find its views.
		ViewGroup.inflate(this, R.layout.activity_settings, linearContentLayout);
		txtHeader.setText("Settings");
		btnMain = (Button) findViewById(R.id.btnMain);
		btnOptionMenu = (Button) findViewById(R.id.btnOptionMenu);
		btnMain.setVisibility(View.VISIBLE);

		btnOptionMenu.setVisibility(View.GONE);

		handler = new Handler();
		Config.Activity_flag = "1";

		// bind the views and read the current time
		setCurrentTimeOnView();
		// Must follow setCurrentTimeOnView, which binds the fourteen text fields this call
		// attaches listeners to.
		addButtonListener();

		// Like the other two buttons below, this one is bound in setCurrentTimeOnView; calling
		// setOnClickListener before that call would throw a NullPointerException.
		btnDownloadSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Reads the manager id from default shared preferences, falling back to "0" when
				// none is stored, and puts it in place of <mid> before the task runs.
				new JSONAsyncTask().execute(strUrl_time.replace("<mid>", PreferenceManager
						.getDefaultSharedPreferences(SettingsActivity.this).getString(CommonUtilities.MANAGER_ID, "0")));

			}
		});

		// Puts the stored IMEI string into the reason-list URL.
		String reasonListurl = "https://api.service.example/emp/ManagerMasterController?option=getReasonByImei&Imei=<imei>"
				.replace("<imei>", em);

		// Clearing first stops a reopened screen from adding the same reasons again to the static
		// list.
		gpsReasonList.clear();
		new GPSReasonAsyncTask().execute(reasonListurl);

		btnSaveSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The dialog only confirms and then moves on; this handler does not read the time
				// fields.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						SettingsActivity.this);

				alert.setTitle("Save Setting");
				alert.setMessage("Save Setting Succesfully");
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// navigateScreen also finishes this activity, so Back will not
								// return to the settings screen.
								navigateScreen("", MainActivity.class);
							}
						});

				alert.show();

			}
		});

		btnTracking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Switches to the tracker screen and finishes this one.
				navigateScreen("", GpsTrackerActivity.class);

			}
		});
	}

	/**
	 * Binds every text field and button used later, then seeds hour and minute from the device
	 * clock.
	 */
	private void setCurrentTimeOnView() {

		txtMonStart = (TextView) findViewById(R.id.txtMonStart);
		txtMonStop = (TextView) findViewById(R.id.txtMonStop);

		txtTueStart = (TextView) findViewById(R.id.txtTueStart);
		txtTueStop = (TextView) findViewById(R.id.txtTueStop);

		txtWedStart = (TextView) findViewById(R.id.txtWedStart);
		txtWedStop = (TextView) findViewById(R.id.txtWedStop);

		txtThuStart = (TextView) findViewById(R.id.txtThuStart);
		txtThuStop = (TextView) findViewById(R.id.txtThuStop);

		txtFriStart = (TextView) findViewById(R.id.txtFriStart);
		txtFriStop = (TextView) findViewById(R.id.txtFriStop);

		txtSatStart = (TextView) findViewById(R.id.txtSatStart);
		txtSatStop = (TextView) findViewById(R.id.txtSatStop);

		txtSunStart = (TextView) findViewById(R.id.txtSunStart);
		txtSunStop = (TextView) findViewById(R.id.txtSunStop);

		btnDownloadSettings = (Button) findViewById(R.id.btnDownloadSettings);
		btnSaveSettings = (Button) findViewById(R.id.btnSaveSettings);
		btnTracking = (Button) findViewById(R.id.btnTracking);

		// get the current time
		final Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY runs 0–23, so at 3:40 PM hour becomes 15 and minute becomes 40; these are
		// the first picker's initial values.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

	}

	// add a click listener to each time field
	private void addButtonListener() {
		// show time picker button for monday start timing
		txtMonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// showDialog calls onCreateDialog only the first time an id is used. Later taps
				// reuse the cached dialog for that id.
				showDialog(TIME_DIALOG_MON_START);

			}
		});

		// show time picker button for monday stop timing
		txtMonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_MON_STOP);

			}
		});

		// show time picker button for tuesday start timing
		txtTueStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_TUE_START);

			}
		});

		// show time picker button for tuesday stop timing
		txtTueStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_TUE_STOP);

			}
		});

		// show time picker button for wednesday start timing
		txtWedStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_WED_START);

			}
		});

		// show time picker button for wednesday stop timing
		txtWedStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_WED_STOP);

			}
		});

		// show time picker button for thursday start timing
		txtThuStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_THU_START);

			}
		});

		// show time picker button for thursday stop timing
		txtThuStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_THU_STOP);

			}
		});

		// show time picker button for friday start timing
		txtFriStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_FRI_START);

			}
		});

		// show time picker button for friday stop timing
		txtFriStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_FRI_STOP);

			}
		});

		// show time picker button for saturday start timing
		txtSatStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_SAT_START);

			}
		});

		// show time picker button for saturday stop timing
		txtSatStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_SAT_STOP);

			}
		});

		// show time picker button for sunday start timing
		txtSunStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_SUN_START);

			}
		});

		// show time picker button for sunday stop timing
		txtSunStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_SUN_STOP);

			}
		});

	}

	// the listener will be called, when we finish selecting the time
	private TimePickerDialog.OnTimeSetListener timePickerListener_mon_start = new TimePickerDialog.OnTimeSetListener() {
		// Receives hourOfDay in the range 0–23 even though the dialog shows AM/PM. Picking 2:30 PM
		// stores hour 14 and writes "14:30".
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// The minute is not zero-padded, so 9:05 is written as "9:5".
			txtMonStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_mon_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// Same pattern as the Monday start listener, but it writes to the Monday stop field;
			// each listener updates the shared hour and minute.
			hour = selectedHour;
			minute = selectedMinute;

			txtMonStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_tue_start = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// The text is built from the shared fields just assigned, so it matches the picked
			// value.
			txtTueStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_tue_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtTueStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_wed_start = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// Like the other day listeners, this replaces any downloaded "00.00"-style value with
			// the hour:minute form.
			txtWedStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_wed_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtWedStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_thu_start = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtThuStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_thu_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtThuStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_fri_start = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtFriStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_fri_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtFriStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_sat_start = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtSatStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_sat_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtSatStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_sun_start = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			txtSunStart.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener_sun_stop = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// The last of fourteen near-identical listeners; each id in onCreateDialog is tied to
			// exactly one of them.
			txtSunStop.setText(new StringBuilder().append(hour).append(":")
					.append(minute));
		}
	};

	/**
	 * Fourteen distinct ids, 0 to 13, two per weekday. The activity caches dialogs by id, so two
	 * fields sharing an id would share one picker.
	 */
	static final int TIME_DIALOG_MON_START = 0;
	static final int TIME_DIALOG_MON_STOP = 1;
	static final int TIME_DIALOG_TUE_START = 2;
	static final int TIME_DIALOG_TUE_STOP = 3;
	static final int TIME_DIALOG_WED_START = 4;
	static final int TIME_DIALOG_WED_STOP = 5;
	static final int TIME_DIALOG_THU_START = 6;
	static final int TIME_DIALOG_THU_STOP = 7;
	static final int TIME_DIALOG_FRI_START = 8;
	static final int TIME_DIALOG_FRI_STOP = 9;
	static final int TIME_DIALOG_SAT_START = 10;
	static final int TIME_DIALOG_SAT_STOP = 11;
	static final int TIME_DIALOG_SUN_START = 12;
	static final int TIME_DIALOG_SUN_STOP = 13;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Runs only on the first showDialog call for an id, so a picker's initial time is frozen
		// at whatever hour and minute held when it was first built.
		switch (id) {
		case TIME_DIALOG_MON_START:
			System.out.println("onCreateDialog  : " + id);
			// cur is recorded only here, at creation time, not on later shows of the cached
			// dialog.
			cur = TIME_DIALOG_MON_START;
			// The false flag selects a 12-hour AM/PM picker; the callback still reports a 24-hour
			// value.
			return new TimePickerDialog(this, timePickerListener_mon_start,
					hour, minute, false);

		case TIME_DIALOG_MON_STOP:
			cur = TIME_DIALOG_MON_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_mon_stop,
					hour, minute, false);

		case TIME_DIALOG_TUE_START:
			System.out.println("onCreateDialog  : " + id);
			cur = TIME_DIALOG_TUE_START;
			return new TimePickerDialog(this, timePickerListener_tue_start,
					hour, minute, false);

		case TIME_DIALOG_TUE_STOP:
			cur = TIME_DIALOG_TUE_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_tue_stop,
					hour, minute, false);

		case TIME_DIALOG_WED_START:
			System.out.println("onCreateDialog  : " + id);
			cur = TIME_DIALOG_WED_START;
			return new TimePickerDialog(this, timePickerListener_wed_start,
					hour, minute, false);

		case TIME_DIALOG_WED_STOP:
			cur = TIME_DIALOG_WED_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_wed_stop,
					hour, minute, false);

		case TIME_DIALOG_THU_START:
			System.out.println("onCreateDialog  : " + id);
			cur = TIME_DIALOG_THU_START;
			return new TimePickerDialog(this, timePickerListener_thu_start,
					hour, minute, false);

		case TIME_DIALOG_THU_STOP:
			cur = TIME_DIALOG_THU_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_thu_stop,
					hour, minute, false);

		case TIME_DIALOG_FRI_START:
			System.out.println("onCreateDialog  : " + id);
			cur = TIME_DIALOG_FRI_START;
			return new TimePickerDialog(this, timePickerListener_fri_start,
					hour, minute, false);

		case TIME_DIALOG_FRI_STOP:
			cur = TIME_DIALOG_FRI_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_fri_stop,
					hour, minute, false);

		case TIME_DIALOG_SAT_START:
			System.out.println("onCreateDialog  : " + id);
			cur = TIME_DIALOG_SAT_START;
			return new TimePickerDialog(this, timePickerListener_sat_start,
					hour, minute, false);

		case TIME_DIALOG_SAT_STOP:
			cur = TIME_DIALOG_SAT_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_sat_stop,
					hour, minute, false);

		case TIME_DIALOG_SUN_START:
			System.out.println("onCreateDialog  : " + id);
			cur = TIME_DIALOG_SUN_START;
			return new TimePickerDialog(this, timePickerListener_sun_start,
					hour, minute, false);

		case TIME_DIALOG_SUN_STOP:
			cur = TIME_DIALOG_SUN_STOP;
			System.out.println("onCreateDialog2  : " + id);
			return new TimePickerDialog(this, timePickerListener_sun_stop,
					hour, minute, false);
		}
		// Ids outside 0–13 match no case and yield no dialog.
		return null;
	}

	/**
	 * Fetches the reason list on a background thread and appends one model per JSON array element
	 * to the static gpsReasonList.
	 */
	class GPSReasonAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				// ------------------build the url ---------

				HttpGet httpget = new HttpGet(urls[0]);

				// ----------------to get web service response

				HttpResponse response = new DefaultHttpClient()
						.execute(httpget);
				// get status of web response
				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				if (status == HttpStatus.SC_OK) {
					// Reached only for HTTP 200. Any other status skips parsing and returns false.
					String line = EntityUtils.toString(response.getEntity());
					// to get json array data form response string
					System.out.println("Line===>" + line);
					// The body must be a JSON array at its top level; any other form throws
					// JSONException and the task returns false.
					JSONArray jArray = new JSONArray(line);
					String[] data = new String[jArray.length()];
					for (int i = 0; i < jArray.length(); i++) {
						// json object in array at index i
						JSONObject jObject = jArray.getJSONObject(i);
						ModelClassGPSReason gpsReason = new ModelClassGPSReason();
						// Each element must have "rid", "mid" and "reason". getString throws if
						// any key is missing, and the elements already added stay in the list.
						gpsReason.setRid(jObject.getString("rid"));
						// Each slot of data is overwritten three times and ends up holding the
						// element's reason.
						data[i] = jObject.getString("rid");
						gpsReason.setMid(jObject.getString("mid"));
						data[i] = jObject.getString("mid");
						gpsReason.setReason(jObject.getString("reason"));
						data[i] = jObject.getString("reason");

						gpsReasonList.add(gpsReason);
					}
					// True even for an empty array, in which case the list stays empty and no
					// toast appears.
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached on a non-200 status or after an I/O or JSON exception.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Runs on the UI thread; only failure is reported, and success shows nothing.
			if (!result) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG);
				toast.show();
			}
		}

	}

	/**
	 * Requests a URL and takes the "Status" and "Message" of the response's JSON array, keeping
	 * them in fields that onPostExecute shows as a dialog title and message.
	 */
	class ReasonInsertAsyncTask extends AsyncTask<String, Void, String> {
		String dataTitle = "";
		String dataSubTitle = "";

		@Override
		protected String doInBackground(String... uri) {

			try {

				HttpGet httpget = new HttpGet(uri[0]);
				// ----------------to get web service response
				HttpResponse response = new DefaultHttpClient()
						.execute(httpget);
				// get status of web response
				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				if (status == HttpStatus.SC_OK) {
					String line = EntityUtils.toString(response.getEntity());
					try {
						// to get json array data form response string
						JSONArray jArray = new JSONArray(line);

						// Each pass overwrites both fields, so with several elements the last
						// one's Status and Message win.
						for (int i = 0; i < jArray.length(); i++) {
							// json object in array at index i
							JSONObject jObject = (JSONObject) jArray.get(i);

							dataTitle = jObject.getString("Status");
							dataSubTitle = jObject.getString("Message");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body resets both fields so the dialog shows an empty title
						// and message.
						dataTitle = "";
						dataSubTitle = "";
					}
					// The caller gets Status and Message joined with no separator, e.g. "OK" and
					// "Saved" give "OKSaved".
					return dataTitle + dataSubTitle;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On a non-200 status or a network error the fields still hold their initial empty
			// strings, so the result is empty.
			return dataTitle + dataSubTitle;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			System.out.println("response ====" + result);

			AlertDialog.Builder alert = new AlertDialog.Builder(
					SettingsActivity.this);

			// Uses the task's fields, not the result string, so the title and message stay
			// separate.
			alert.setTitle(dataTitle);
			alert.setMessage(dataSubTitle);
			// Both buttons only close the dialog; neither starts any further action.
			alert.setPositiveButton("Submit",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.show();
		}

	}

	/**
	 * Downloads one week of office timings and writes them into the fourteen time fields on the UI
	 * thread.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Created when the task object is built, which happens on the UI thread during the button
		 * click.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(context11);

		/**
		 * These defaults are what the fields show when the request fails, the array is empty, or
		 * parsing stops before a value is read.
		 */
		private String monStart = "00.00", monEnd = "00.00",
				tueStart = "00.00", tueEnd = "00.00", wedStart = "00.00",
				wedEnd = "00.00", thuStart = "00.00", thuEnd = "00.00",
				friStart = "00.00", friEnd = "00.00", satStart = "00.00",
				satEnd = "00.00", sunStart = "00.00", sunEnd = "00.00";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				// ------------------build the url
				// ---------------------------------------------------------------------------
				HttpGet httpget = new HttpGet(urls[0]);

				// ----------------to get web service
				// response-------------------------------------------------------------
				HttpResponse response = new DefaultHttpClient()
						.execute(httpget);
				// to get status of web response
				int status = response.getStatusLine().getStatusCode();
				System.out.println("web status==" + status);
				// Anything but HTTP 200 skips parsing and leaves every value at its default.
				if (status == HttpStatus.SC_OK) {
					String line = EntityUtils.toString(response.getEntity());
					System.out.println("Line===>" + line);
					JSONArray jArray = new JSONArray(line);

					System.out.println("JArray===>" + jArray);

					// Each element overwrites all fourteen values, so only the last element
					// counts. A JSONException partway through keeps the values already read.
					for (int i = 0; i < jArray.length(); i++) {

						// json object in array at index i
						JSONObject jObject = jArray.getJSONObject(i);
						System.out.println("JObject===>" + jObject);
						monStart = jObject.getString("monstart");
						monEnd = jObject.getString("monend");
						System.out.println("monstart==" + monStart);
						System.out.println("monEnd==" + monEnd);
						tueStart = jObject.getString("tuestart");
						tueEnd = jObject.getString("tueend");
						wedStart = jObject.getString("wedstart");
						wedEnd = jObject.getString("wedend");
						// Keys are read exactly as the server names them: "thurstart", "thurend",
						// "friend" and "sundayend" differ from the other days' pattern.
						thuStart = jObject.getString("thurstart");
						thuEnd = jObject.getString("thurend");
						friStart = jObject.getString("fristart");
						friEnd = jObject.getString("friend");
						satStart = jObject.getString("satstart");
						satEnd = jObject.getString("satend");
						sunStart = jObject.getString("sunstart");
						sunEnd = jObject.getString("sundayend");

					}
					// Returns true for any 200 response with a valid array, including an empty
					// one, which leaves the defaults in place.
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		// fill the time fields with the downloaded office timings
		@Override
		protected void onPostExecute(Boolean result) {

			progressDialog.dismiss();

			// The fields are written whether or not the download succeeded, so a failure replaces
			// user picks with "00.00" values before the toast appears.
			txtMonStart.setText("" + monStart);
			txtMonStop.setText("" + monEnd);
			txtTueStart.setText("" + tueStart);
			txtTueStop.setText("" + tueEnd);
			txtWedStart.setText("" + wedStart);
			txtWedStop.setText("" + wedEnd);
			txtThuStart.setText("" + thuStart);
			txtThuStop.setText("" + thuEnd);
			txtFriStart.setText("" + friStart);
			txtFriStop.setText("" + friEnd);
			txtSatStart.setText("" + satStart);
			txtSatStop.setText("" + satEnd);
			txtSunStart.setText("" + sunStart);
			txtSunStop.setText("" + sunEnd);

			progressDialog.dismiss();

			// A failure toast appears after the fields are filled; success shows nothing extra.
			if (!result) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * Starts the given activity with fromFlag as an extra, then closes this screen.
	 */
	private void navigateScreen(String fromFlag, Class clsClass) {

		Log.i("Navigate Class To", "-->" + clsClass);
		Intent objActivity = new Intent(this, clsClass);
		// Every shown caller passes an empty string for fromFlag.
		objActivity.putExtra("fromFlag", fromFlag);
		startActivity(objActivity);
		// Finishing here drops this activity from the back stack, so the next screen's Back does
		// not return to it.
		finish();
		// Applies the slide animation to the transition just started; it must come after
		// startActivity to take effect.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}
}

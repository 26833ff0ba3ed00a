/*
 * Runs the screen where the user sets the update interval and accuracy and switches tracking on or
 * off. Every setting is kept in one shared-preferences file, which the alarm and boot receivers
 * also read. Turning tracking on first validates and saves the form through saveUserSettings. It
 * then arms a repeating AlarmManager broadcast to GpsTrackerAlarmReceiver at the saved interval
 * and records the on state. Turning it off stops LocationService and cancels the alarm unless
 * stored URLs are still queued. The alarm objects live in static fields so the static start and
 * cancel helpers and the receiver can share them, and onResume reloads the saved values into the
 * views and restyles the toggle button.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The main class for the light GPS tracker.
 */
public class GpsTrackerActivity extends Activity {

    private EditText intervalEditTxt;
    private EditText distanceAccuracyEditTxt;
    /**
     * Static, so it refers to the button of the most recently created instance of this screen.
     */
    private static Button trackingButton;
    private TextView statusTextView;
    /**
     * These views are static and visible outside this class, so other code can write the latest
     * speed, mode, accuracy and location into them; they point at the views set by the last
     * onCreate.
     */
    static TextView statusTextViewspeed;
    static TextView statusTextViewmode;
    static TextView statusTextViewacc;
    public static TextView lastlocTextView;

    private TextView imeiTextView;

    private boolean currentlyTracking;

    private CheckBox debugCheckBox;
    private CheckBox gpsCheckBox;

    /**
     * Cached copies of the last location, speed, mode and accuracy strings, refreshed from
     * preferences in displayUserSettings.
     */
    static String strlastlocation = "";
    public static String strlastspd1 = "";
    public static String strlastmd1 = "";
    public static String strlastacc1 = "";
    static String lastLatFeedback;

    /**
     * Mirrors the distaccuracy preference; 100 is the fallback when nothing is stored.
     */
    public static float distanceAccuracy = 100;
    /**
     * Read from preferences each time the alarm is armed; the default of 10 minutes gives a repeat
     * period of 600000 ms.
     */
    private static int intervalInMinutes = 10;
    private static Context context;
    /**
     * Hold the alarm that startAlarmManager last armed; cancelAlarmManager acts only while
     * alarmManager is non-null, and GpsTrackerAlarmReceiver also overwrites these fields.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent pendingIntent;
    private TelephonyManager mTelephonyMgr;

    public static Intent gpsTrackerIntent;

    private boolean debugmsg = false;
    private String imei = "";
    private GcmMessageDataSource gcmMessageDataSource;
    private List<UrlMessage> gUrlList = new ArrayList<UrlMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpstracker);

        // Stored statically so the static alarm helpers and the click handlers can use it outside
        // this call.
        context=getBaseContext();

        intervalEditTxt = (EditText) findViewById(R.id.intervalEditTxt);
        imeiTextView = (TextView) findViewById(R.id.imeiTxt);
        statusTextView = (TextView) findViewById(R.id.statusTxt);

        statusTextViewspeed = (TextView) findViewById(R.id.statusTxtspeed);
        statusTextViewmode = (TextView) findViewById(R.id.statusTxtmode);
        statusTextViewacc = (TextView) findViewById(R.id.statusTxtacc);
        lastlocTextView = (TextView) findViewById(R.id.txtlastloc);

        distanceAccuracyEditTxt = (EditText) findViewById(R.id.distanceAccuracyEditTxt);
        debugCheckBox = (CheckBox) findViewById(R.id.debugCheckBox);
        gpsCheckBox = (CheckBox) findViewById(R.id.gpsCheckBox);

        Config.Activity_flag="1";

        trackingButton = (Button) findViewById(R.id.trackingButton);

        mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        // Every class reads and writes this one preferences file, so the key names here must match
        // those used in the receivers.
        SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        boolean enableGps = prefs.getBoolean("currentlyGPS", true);

        currentlyTracking = prefs.getBoolean("currentlyTracking", false);
        gpsCheckBox.setChecked(enableGps);

        // When tracking was left on, the alarm is rebuilt at the stored interval; the cancel only
        // has an effect if this process still holds an alarm in the static field.
        if (currentlyTracking) {
            cancelAlarmManager(context);
            startAlarmManager(context);
        }
        distanceAccuracy = prefs.getFloat("distaccuracy", distanceAccuracy);
        debugmsg = prefs.getBoolean("currentlyDebug", false);

        trackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("on click tracking start/stop");
                trackLocation(view);
            }
        });

        // Listener for the checkbox
        debugCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // debug() reads this preference on every call, so toggling the box takes effect on
                // the next message.
                boolean checked = debugCheckBox.isChecked();
                SharedPreferences prefs = getSharedPreferences(
                        "com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("currentlyDebug", checked).commit();
            }
        });
        gpsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GPS flag is only persisted here; this class does not otherwise act on it.
                boolean checked = gpsCheckBox.isChecked();
                SharedPreferences prefs = getSharedPreferences(
                        "com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("currentlyGPS", checked).commit();
            }
        });
    }

    /**
     * Arms a repeating wakeup alarm that fires once immediately and then every intervalInMinutes
     * minutes; for example, 15 minutes gives 15 * 60 * 1000 = 900000 ms. The interval is read from
     * preferences, so saveUserSettings must commit before this runs. Any exception is printed and
     * swallowed, which leaves the alarm unset.
     */
    static void startAlarmManager(Context context) {
        System.out.println("startAlarmManager");
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            gpsTrackerIntent = new Intent(context, GpsTrackerAlarmReceiver.class);
            // Request code 0 with an intent for the same receiver class yields a matching
            // PendingIntent, which lets the boot and alarm receivers replace or cancel this alarm.
            pendingIntent = PendingIntent.getBroadcast(context, 0, gpsTrackerIntent, 0);
            SharedPreferences prefs = context.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
            intervalInMinutes = prefs.getInt("intervalInMinutes", 10);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), intervalInMinutes * 60 * 1000, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the alarm recorded in the static fields; when alarmManager is null, as after a
     * process restart, nothing is cancelled here. Clearing the field afterwards turns a second
     * call into a no-op.
     */
    static void cancelAlarmManager(Context context) {
        System.out.println("cancelAlarmManager");
        try {
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                alarmManager = null;
            }
        } catch (Exception e) {
            System.out.println("---------error to close aram from receiver");
            e.printStackTrace();
        }
    }

    /**
     * Toggles location tracking on or off.
     */
    protected void trackLocation(View view) {
        System.out.println("trackLocation");
        SharedPreferences prefs = this.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        // The stored flag, not the field, decides which way the toggle goes, so a state changed by
        // another component is honoured.
        currentlyTracking = prefs.getBoolean("currentlyTracking", false);

        SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
        // Invalid form input ends the toggle here and leaves the tracking state unchanged.
        if (saveUserSettings()) {
            // Same button used for tracking and telling the service
            // to stop.
            if (currentlyTracking) {
                // Kill the service
                debug("Tracking has now stopped.");
                currentlyTracking = false;
                if (gcmMessageDataSource == null) {
                    gcmMessageDataSource = new GcmMessageDataSource(context);
                    gcmMessageDataSource.open();
                }
                gUrlList.clear();
                // Stored URLs are loaded only to decide whether the alarm may be cancelled.
                gUrlList = gcmMessageDataSource.geturllist();
                System.out.println("-------gUrlList.size==" + gUrlList.size());
                // Keep the alarm running while stored URLs are still waiting to be sent
                if (gUrlList.size() > 0) {
                } else {
                    // The alarm is cancelled here only when the queue is empty. Otherwise
                    // GpsTrackerAlarmReceiver keeps sending and cancels the alarm itself once the
                    // queue is empty and tracking is off.
                    cancelAlarmManager(context);
                }
                try {
                    context.stopService(new Intent(context, LocationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sharedPrefsEditor.putBoolean("currentlyTracking", false);

                if (currentlyTracking) {
                    statusTextView.setText("Working");
                } else {
                    statusTextView.setText("Stop");
                }
            } else {
                debug("Tracking has now started.");
                // Any old alarm and service are cleared first, so a restart always begins a fresh
                // schedule at the newly saved interval.
                cancelAlarmManager(context);
                try {
                    context.stopService(new Intent(context, LocationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                currentlyTracking = true;

                startAlarmManager(context);

                sharedPrefsEditor.putBoolean("currentlyTracking", true);
                // totalDistanceInMeters
                sharedPrefsEditor.putFloat("totalDistanceInMeters", 0);
                // Flag that the next position is the first one.
                sharedPrefsEditor.putBoolean("firstTimeGettingPosition", true);

                if (currentlyTracking) {
                    statusTextView.setText("Working");
                } else {
                    statusTextView.setText("Stop");
                }
            }
            // Must be committed before setTrackingButtonState, which re-reads currentlyTracking
            // from preferences to choose the button style.
            sharedPrefsEditor.commit();
            setTrackingButtonState();
        }
    }

    /**
     * Validates and saves the user-specified interval and accuracy.
     *
     * @return boolean True if the entered values are valid and saved.
     */
    private boolean saveUserSettings() {
        System.out.println("saveUserSettings");
        String strIntervalInMinutes = intervalEditTxt.getText().toString().trim();
        String strDistanceAccuracy = distanceAccuracyEditTxt.getText().toString().trim();
        // The interval is validated and committed before the accuracy is checked. A valid interval
        // with a blank or non-positive accuracy is therefore still saved although the method
        // returns false; for example, interval 5 with accuracy 0 stores 5 and returns false.
        if (strIntervalInMinutes != null && strIntervalInMinutes.length() > 0) {
            int temp = Integer.parseInt(strIntervalInMinutes);
            if (temp <= 0) {
                debug("Location Update Time should not be blank or 0.");
                return false;
            }
            // Save the user's preferences
            SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
            sharedPrefsEditor.putInt("intervalInMinutes", temp);
            sharedPrefsEditor.commit();

            if (strDistanceAccuracy != null && strDistanceAccuracy.length() > 0) {
                // The parsed value is assigned to the static field before the check, so a rejected
                // value such as -5 stays in distanceAccuracy until the stored value is read back.
                distanceAccuracy = Float.parseFloat(strDistanceAccuracy);
                if (distanceAccuracy <= 0) {
                    debug("Accuracy field should not be blank or 0.");
                    return false;
                }
                // Save the user's preferences
                SharedPreferences prefs1 = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPrefsEditor1 = prefs1.edit();
                sharedPrefsEditor1.putFloat("distaccuracy", distanceAccuracy);
                sharedPrefsEditor1.commit();
            } else {
                debug("Accuracy field should not be blank or 0.");
                return false;
            }
            return true;
        } else {
            debug("Location Update Time should not be blank or 0.");
            return false;
        }
    }

    /**
     * Display debug messages as a Toast
     *
     * @param message The debug.
     */
    public void debug(String message) {
        // Reads the debug flag on every call so the checkbox applies at once; with the flag off,
        // the message is dropped without any output.
        SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        debugmsg = prefs.getBoolean("currentlyDebug", false);
        if (debugmsg) {
            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set the UI with the saved (or default) settings.
     */
    private void displayUserSettings() {
        System.out.println("displayUserSettings");
        SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        intervalInMinutes = prefs.getInt("intervalInMinutes", 10);
        intervalEditTxt.setText("" + intervalInMinutes);

        // With no stored value this defaults to true, so a fresh install shows Working.
        currentlyTracking = prefs.getBoolean("currentlyTracking", true);
        System.out.println("Interval>>>>>>>>>>" + intervalInMinutes);
        if (currentlyTracking) {
            statusTextView.setText("Working");
        } else {
            statusTextView.setText("Stop");
        }

        debugmsg = prefs.getBoolean("currentlyDebug", false);
        debugCheckBox.setChecked(debugmsg);

        boolean enableGps = prefs.getBoolean("currentlyGPS", true);
        gpsCheckBox.setChecked(enableGps);

        // Without READ_PHONE_STATE granted the method returns here, so the device id, the accuracy
        // field and the last-location views are not filled in.
        if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The device id is shown on screen, kept in Config.EMEI_SAVEDSTRING and stored under
        // Config.EMEI_PREFERENCE.
        imei = mTelephonyMgr.getDeviceId();
        imeiTextView.setText(imei);
        Config.EMEI_SAVEDSTRING = imei;
        System.out.println("iemi==" + imei);
        SharedPreferences.Editor sharedPrefsEditor1 = prefs.edit();
        sharedPrefsEditor1.putString(Config.EMEI_PREFERENCE, imei);
        sharedPrefsEditor1.commit();

        distanceAccuracy = prefs.getFloat("distaccuracy", distanceAccuracy);

        distanceAccuracyEditTxt.setText("" + distanceAccuracy);

        // Missing values display as NA, and a missing last location displays as empty text.
        strlastlocation = prefs.getString("lastlocation", "");
        strlastspd1 = prefs.getString("lastspeed", "NA");
        strlastmd1 = prefs.getString("lastmode1", "NA");
        strlastacc1 = prefs.getString("lastaccuracy1", "NA");
        System.out.println("location check:>>>>>>>>>>" + strlastmd1);
        lastlocTextView.setText("" + strlastlocation);
        statusTextViewspeed.setText("" + strlastspd1);
        statusTextViewmode.setText("" + strlastmd1);
        statusTextViewacc.setText("" + strlastacc1);
    }

    /**
     * Styles the toggle from the stored flag rather than from the field.
     */
    private void setTrackingButtonState() {
        SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        currentlyTracking = prefs.getBoolean("currentlyTracking", false);
        if (currentlyTracking) {
            System.out.println("on currentlyTracking btn");
            trackingButton.setBackgroundResource(R.drawable.gradient_redontracking);
            trackingButton.setTextColor(Color.BLACK);
            trackingButton.setText(R.string.tracking_is_on);
        } else {
            // While tracking is off, the stored distance and speed are reset every time this runs,
            // including on each onResume.
            SharedPreferences.Editor sharedPrefsEditor1 = prefs.edit();
            sharedPrefsEditor1.putLong("lastdistanceMtr", 0);
            sharedPrefsEditor1.putString("lastspeed", "0.00");
            sharedPrefsEditor1.commit();
            System.out.println("off currentlyTracking btn");
            trackingButton.setBackgroundResource(R.drawable.btn_bg);
            trackingButton.setTextColor(Color.WHITE);
            trackingButton.setText(R.string.tracking_is_off);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        currentlyTracking = prefs.getBoolean("currentlyTracking", false);
        // displayUserSettings fills the views first; setTrackingButtonState then reads the
        // tracking flag again from preferences.
        displayUserSettings();
        setTrackingButtonState();

    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and opens SettingsActivity with slide animations.
        finish();
        startActivity(new Intent(this, SettingsActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

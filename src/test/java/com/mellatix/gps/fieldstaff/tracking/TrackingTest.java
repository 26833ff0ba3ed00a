/*
 * Drives the location-tracking feature under Robolectric against the Backend. Home-screen and
 * tracker-screen controls flip the "currentlyTracking" flag in the tracking prefs file and arm or
 * cancel a repeating alarm aimed at GpsTrackerAlarmReceiver. Each alarm round starts
 * LocationService, whose accepted fix is posted to the Backend; if the post fails, the URL is
 * saved in the GcmMessageDataSource queue, which later rounds drain. Points are checked as Backend
 * strings of the form "time|lat|lng|speed|altitude|accuracy|method", built from fixes made by the
 * fix helper.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Backend;

/** Location tracking: start, stop with a reason, the alarm round, the upload and its retry, the tracker screen. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * The IMEI the signed-in device reports; the Backend files every point and reason under it.
     */
    private static final String IMEI = Device.IMEI;
    private Application app;
    /**
     * The app's own tracking prefs file, opened by name so tests can seed and read the keys the
     * app uses ("currentlyTracking", "lastspeed", "intervalInMinutes" and so on).
     */
    private SharedPreferences prefs;
    private LocationManager locations;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        // Each test starts from a signed-in device with GPS enabled, so tests that need GPS off or
        // the network provider on change that themselves.
        app = Device.signedIn();
        prefs = app.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void startFromHomeCardsAndSlideMenu() {
        MainActivity home = Device.open(MainActivity.class);
        // Each of the three start controls on the home screen must give the same result, checked
        // once per pass.
        for (int way = 0; way < 3; way++) {
            // Cancel the alarm and seed stale distance and speed values, so the next pass starts
            // from "not tracking" and the zeroing checks below prove the start reset them.
            GpsTrackerActivity.cancelAlarmManager(app);
            prefs.edit().putBoolean("currentlyTracking", false).putLong("lastdistanceMtr", 4200).putString("lastspeed", "31.50").commit();
            if (way == 0) home.findViewById(R.id.copy).performClick();
            if (way == 1) home.findViewById(R.id.relTrackingStatus).performClick();
            if (way == 2) {
                ListView menu = home.findViewById(R.id.listMenuItems);
                // Menu position 8 must be the start entry; if the menu order changes, this check
                // fails before the click.
                assertEquals("START Tracking", ((SlideMenuModel) menu.getAdapter().getItem(8)).menuTitle);
                menu.performItemClick(null, 8, 8);
            }
            assertTrue(prefs.getBoolean("currentlyTracking", false));
            // An alarm repeating every 10 minutes (600000 ms) must now be armed toward the
            // receiver.
            assertAlarm(10);
            assertEquals(0, prefs.getLong("lastdistanceMtr", -1));
            assertEquals("0.00", prefs.getString("lastspeed", null));
            // Starting also relaunches MainActivity so the home screen redraws with the new state.
            assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        MainActivity again = Device.open(MainActivity.class);
        // Distance is shown in kilometres with three decimals, so the reset 0 metres reads
        // "0.000".
        assertEquals("0.000", text(again, R.id.txtDistance));
        assertEquals("0.00", text(again, R.id.txtSpeed));
    }

    @Test
    public void gpsOffAsksBeforeStarting() {
        // Overrides setUp so that the start click has to go through the GPS prompt.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity home = Device.open(MainActivity.class);
        home.findViewById(R.id.copy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Ignore
        Device.idle();
        // Dismissing the prompt must leave tracking off.
        assertFalse(prefs.getBoolean("currentlyTracking", false));
        home.findViewById(R.id.copy).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Goto GPS Setting
        Device.idle();
        // The settings button, unlike the dismiss button, still starts tracking and arms the
        // 10-minute alarm.
        assertTrue(prefs.getBoolean("currentlyTracking", false));
        assertAlarm(10);
    }

    @Test
    public void stopAsksForAReasonTheBackendRecords() {
        prefs.edit().putBoolean("currentlyTracking", true).commit();
        MainActivity home = Device.open(MainActivity.class);
        // The reasons load asynchronously from the Backend. Waiting for all four keeps the click
        // from opening a dialog whose spinner has not been filled yet.
        Device.waitFor(() -> BaseActivity.gpsReasonList.size() == 4);
        home.findViewById(R.id.copy).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = reason.findViewById(R.id.viewSpin);
        assertEquals(List.of("Lunch break", "Day end", "Vehicle breakdown", "Client meeting"), items(spinner));
        // Position 2 of the list above is "Vehicle breakdown", which is the reason the Backend
        // must record.
        spinner.setSelection(2);
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != reason);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reason Inserted Successfully", shadowOf(success).getMessage().toString());
        List<String> given = Backend.reasonsGiven(IMEI);
        assertTrue(given.get(given.size() - 1).endsWith("|Vehicle breakdown"));
        // Tracking stays on while the success dialog is up; only confirming that dialog turns it
        // off.
        assertTrue(prefs.getBoolean("currentlyTracking", false));
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(prefs.getBoolean("currentlyTracking", true));
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopWithoutAnAnswerShowsTheErrorAndKeepsTracking() {
        prefs.edit().putBoolean("currentlyTracking", true).commit();
        // With the Backend down before the screen opens, the reason list cannot load and the
        // spinner falls back to the single entry "None".
        Backend.stop();
        MainActivity home = Device.open(MainActivity.class);
        home.findViewById(R.id.relTrackingStatus).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("None"), items(reason.findViewById(R.id.viewSpin)));
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed request is reported only by a toast, so the test waits for one to appear.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error Response :- "));
        assertTrue(prefs.getBoolean("currentlyTracking", false));
        // Brings the Backend back up once the failure has been checked.
        Backend.start();
    }

    @Test
    public void alarmRoundPostsAFixUnderTheImei() throws Exception {
        // The stored previous point is what the new fix's distance is measured from.
        prefs.edit().putBoolean("currentlyTracking", true).putString("lastlocation4distance", "23.02250000,72.57140000").commit();
        Device.open(MainActivity.class);
        // Firing the alarm the home screen armed runs one full round: the receiver starts
        // LocationService.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Device.idle();
        startedService();
        // The fix is delivered to the location listener that the started service registered. The
        // Backend must then see speed 10 m/s as "36.00" km/h (10 × 3.6), altitude 52 as "52.000"
        // and accuracy 8 as "8.00".
        shadowOf(locations).simulateLocation(fix(23.0235, 72.5730, 10f, 8f, "2024-05-06 10:00:00"));
        Device.waitFor(() -> Backend.points(IMEI).contains("2024-05-06 10:00:00|23.02350000|72.57300000|36.00|52.000|8.00|POST"));
        // The round also leaves the IMEI in Config's static field.
        assertEquals(IMEI, Config.EMEI_SAVEDSTRING);
        assertEquals("36.00", prefs.getString("lastspeed", null));
        assertEquals("gps", prefs.getString("lastmode1", null));
        assertEquals("8.0", prefs.getString("lastaccuracy1", null));
        // 197 m from the stored point; the home screen below shows it as 0.197 km.
        assertEquals(197, prefs.getLong("lastdistanceMtr", 0));
        // The last location is stored with the date written day first (dd/MM/yyyy).
        assertTrue(prefs.getString("lastlocation", "").startsWith("Lat:23.0235, Lon:72.573, Date:06/05/2024"));
        MainActivity home = Device.open(MainActivity.class);
        assertEquals("0.197", text(home, R.id.txtDistance));
        assertEquals("36.00", text(home, R.id.txtSpeed));
    }

    @Test
    public void failedPostIsQueuedAndSentByTheNextRound() throws Exception {
        prefs.edit().putBoolean("currentlyTracking", true).commit();
        GcmMessageDataSource queue = new GcmMessageDataSource(app);
        queue.open();
        // With the Backend down, the post made from the next fix fails and its URL must land in
        // the queue.
        Backend.stop();
        app.sendBroadcast(new Intent(app, GpsTrackerAlarmReceiver.class));
        Device.idle();
        // The fix goes straight to the started service's listener rather than through the shadow
        // location manager.
        startedService().onLocationChanged(fix(23.03, 72.58, 0f, 5f, "2024-05-06 11:00:00"));
        Device.waitFor(() -> queue.geturllist().size() == 1);
        Backend.start();
        // Restarting the Backend alone sends nothing; the queued point arrives only with the next
        // alarm round.
        assertTrue(Backend.points(IMEI).stream().noneMatch(p -> p.startsWith("2024-05-06 11:00:00")));
        app.sendBroadcast(new Intent(app, GpsTrackerAlarmReceiver.class));
        Device.waitFor(() -> queue.geturllist().isEmpty());
        // The resent point arrives as a GET with speed "0.00", from the 0 m/s fix.
        assertTrue(Backend.points(IMEI).contains("2024-05-06 11:00:00|23.03000000|72.58000000|0.00|52.000|5.00|GET"));
    }

    @Test
    public void aUrlTheServerAnswersZeroForStaysQueued() {
        // Debug mode is switched on before the round, and the test then expects the failure toast.
        prefs.edit().putBoolean("currentlyDebug", true).commit();
        GcmMessageDataSource queue = new GcmMessageDataSource(app);
        queue.open();
        // Fills every placeholder of Config.posturl, using an IMEI other than the device's; the
        // server answers zero for that URL, so the URL must stay queued after the round.
        queue.saveUrl(Config.posturl.replace("<lat>", "23.1").replace("<lng>", "72.6").replace("<spd>", "0")
                .replace("<imi>", "867530912345678").replace("<alt>", "0").replace("<dt>", "2024-05-06+12%3A00%3A00").replace("<acr>", "4"));
        app.sendBroadcast(new Intent(app, GpsTrackerAlarmReceiver.class));
        Device.waitFor(() -> "Fail to sending saved URL.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, queue.geturllist().size());
    }

    @Test
    public void aFixTakenUnderACommaLocaleIsSentWithPoints() throws Exception {
        Locale locale = Locale.getDefault();
        // Under the German locale a plain decimal format would write "23,04". The posted string
        // must still carry points, so both the URL and the parsing of "lastlocation4distance" have
        // to be locale independent.
        Locale.setDefault(Locale.GERMANY);
        try {
            prefs.edit().putBoolean("currentlyTracking", true).putString("lastlocation4distance", "23.03,72.58").commit();
            LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
            service.onLocationChanged(fix(23.04, 72.59, 0f, 5f, "2024-05-06 14:00:00"));
            assertEquals(0, prefs.getLong("lastdistanceMtr", 0)); // standing still adds no distance
            Device.waitFor(() -> Backend.points(IMEI).contains("2024-05-06 14:00:00|23.04000000|72.59000000|0.00|52.000|5.00|POST"));
        } finally {
            // Restores the default locale even if an assertion fails, so later tests run under
            // their normal locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void afterStoppingTheAlarmEndsOnceTheQueueIsEmpty() {
        // Arms the alarm directly. This test never sets the tracking flag.
        GpsTrackerActivity.startAlarmManager(app);
        GcmMessageDataSource queue = new GcmMessageDataSource(app);
        queue.open();
        queue.saveUrl(Config.posturl.replace("<lat>", "23.1").replace("<lng>", "72.6").replace("<spd>", "0")
                .replace("<imi>", IMEI).replace("<alt>", "0").replace("<dt>", "2024-05-06+12%3A00%3A00").replace("<acr>", "4"));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // Waits until the queued URL is sent and the receiver's static sending flag has cleared,
        // so the second round below starts with nothing in flight.
        Device.waitFor(() -> queue.geturllist().isEmpty() && !GpsTrackerAlarmReceiver.currentlySend);
        // The first round keeps the 10-minute alarm and starts no location service, because the
        // queue still had work.
        assertAlarm(10);
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Device.idle();
        // The second round finds the queue empty and cancels the alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The queued point was sent as a GET with the altitude "0" from its URL, shown as "0.000".
        assertTrue(Backend.points(IMEI).contains("2024-05-06 12:00:00|23.10000000|72.60000000|0.00|0.000|4.00|GET"));
    }

    @Test
    public void bootRearmsTheAlarmOnlyWhileTracking() {
        // The boot receiver re-arms using the stored interval, so here the alarm must repeat every
        // 30 minutes (1800000 ms).
        prefs.edit().putBoolean("currentlyTracking", true).putInt("intervalInMinutes", 30).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();
        assertAlarm(30);
        prefs.edit().putBoolean("currentlyTracking", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();
        // With tracking off, boot must arm nothing.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void serviceSendsOnlyTheFirstGoodFixWhileTracking() throws Exception {
        // Sets the accuracy threshold to 20 m. A fix is taken only while tracking is on and its
        // accuracy is below 20; the first accepted fix's time is stored as "LocTime".
        prefs.edit().putBoolean("currentlyTracking", true).putFloat("distaccuracy", 20).commit();
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        // Accuracy exactly 20 is refused, so "LocTime" stays unset.
        service.onLocationChanged(fix(23.04, 72.59, 5f, 20f, "2024-05-06 13:00:00"));
        assertNull(prefs.getString("LocTime", null));
        prefs.edit().putBoolean("currentlyTracking", false).commit();
        // Accuracy 19 would pass, but tracking is off, so it is refused too.
        service.onLocationChanged(fix(23.04, 72.59, 5f, 19f, "2024-05-06 13:00:00"));
        assertNull(prefs.getString("LocTime", null));
        prefs.edit().putBoolean("currentlyTracking", true).commit();
        service.onLocationChanged(fix(23.04, 72.59, 5f, 19f, "2024-05-06 13:00:00"));
        assertEquals("2024-05-06 13:00:00", prefs.getString("LocTime", null));
        // Once a fix is accepted, a later and more accurate fix by the same service is ignored.
        service.onLocationChanged(fix(23.05, 72.60, 5f, 10f, "2024-05-06 13:01:00"));
        assertEquals("2024-05-06 13:00:00", prefs.getString("LocTime", null));
        // Only the accepted fix is posted: speed 5 m/s is sent as "18.00" (5 × 3.6) and accuracy
        // as "19.00".
        Device.waitFor(() -> Backend.points(IMEI).contains("2024-05-06 13:00:00|23.04000000|72.59000000|18.00|52.000|19.00|POST"));
    }

    @Test
    public void gpsOnlyBoxChoosesTheProvider() {
        // With GPS off, the default GPS-only setting makes the service ask for GPS instead of
        // using the network provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        assertEquals("Please enable GPS Location Service.", ShadowToast.getTextOfLatestToast());
        // The service also opens the system location-settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        prefs.edit().putBoolean("currentlyGPS", false).commit();
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // With "currentlyGPS" false, the service registers a single request on the network
        // provider.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1); // the next round replaces the listener
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        // The settings screen was taken above; the network-only rounds open no further screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void trackerScreenSavesItsSettingsAndToggles() {
        // Seeds the last-fix prefs that the tracker screen shows.
        prefs.edit().putString("lastlocation", "Lat:23.02, Lon:72.57, Date:06/05/2024 10:00:00").putString("lastspeed", "12.50")
                .putString("lastmode1", "gps").putString("lastaccuracy1", "6.0").commit();
        SettingsActivity settings = Device.open(SettingsActivity.class);
        settings.findViewById(R.id.btnTracking).performClick();
        // The tracker screen is opened with the intent the settings button started.
        GpsTrackerActivity tracker = Device.open(GpsTrackerActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals(IMEI, text(tracker, R.id.imeiTxt));
        assertEquals("Lat:23.02, Lon:72.57, Date:06/05/2024 10:00:00", text(tracker, R.id.txtlastloc));
        assertEquals("12.50", text(tracker, R.id.statusTxtspeed));
        assertEquals("gps", text(tracker, R.id.statusTxtmode));
        assertEquals("6.0", text(tracker, R.id.statusTxtacc));
        tracker.findViewById(R.id.gpsCheckBox).performClick();
        // The GPS box starts checked, so one click turns GPS-only mode off.
        assertFalse(prefs.getBoolean("currentlyGPS", true));
        tracker.findViewById(R.id.trackingButton).performClick();
        assertTrue(prefs.getBoolean("currentlyTracking", false));
        assertEquals("Working", text(tracker, R.id.statusTxt));
        assertEquals(tracker.getString(R.string.tracking_is_on), text(tracker, R.id.trackingButton));
        // Switching on saves the flag, relabels the button and arms the 10-minute alarm.
        assertAlarm(10);
        tracker.findViewById(R.id.trackingButton).performClick();
        assertFalse(prefs.getBoolean("currentlyTracking", true));
        assertEquals("Stop", text(tracker, R.id.statusTxt));
        assertEquals(tracker.getString(R.string.tracking_is_off), text(tracker, R.id.trackingButton));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // Switching off cancels the alarm and stops LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void trackerScreenRefusesANonNumberOrZero() {
        GpsTrackerActivity tracker = Device.open(GpsTrackerActivity.class);
        tracker.findViewById(R.id.debugCheckBox).performClick();
        assertTrue(prefs.getBoolean("currentlyDebug", false));
        EditText interval = tracker.findViewById(R.id.intervalEditTxt);
        EditText accuracy = tracker.findViewById(R.id.distanceAccuracyEditTxt);
        // Each row holds an interval, an accuracy and the toast expected for that pair. A
        // non-number or zero in either field must be refused, and the interval is checked first.
        String[][] refused = {{"x", "50", "Location Update Time should not be blank or 0."}, {"0", "50", "Location Update Time should not be blank or 0."},
                {"15", "x", "Accuracy field should not be blank or 0."}, {"15", "0", "Accuracy field should not be blank or 0."}};
        for (String[] entry : refused) {
            type(interval, entry[0]);
            type(accuracy, entry[1]);
            tracker.findViewById(R.id.trackingButton).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            // A refused entry must never turn tracking on.
            assertFalse(prefs.getBoolean("currentlyTracking", false));
        }
        type(interval, "15");
        // A decimal accuracy is accepted and stored as a float (25.5); the interval is stored as
        // an int.
        type(accuracy, "25.5");
        tracker.findViewById(R.id.trackingButton).performClick();
        assertEquals(15, prefs.getInt("intervalInMinutes", 0));
        assertEquals(25.5f, prefs.getFloat("distaccuracy", 0), 0);
        assertTrue(prefs.getBoolean("currentlyTracking", false));
        // The alarm follows the new interval: 15 minutes, or 900000 ms.
        assertAlarm(15);
    }

    /** Types on the screen's keyboard: each key goes through the field's own key listener. */
    private static void type(EditText field, String keys) {
        // Clearing first makes each call replace the field's text instead of appending to it.
        field.setText("");
        for (char c : keys.toCharArray()) {
            // Maps "." to the period key, a digit to KEYCODE_0 plus its value (for example '5'
            // becomes KEYCODE_5), and any other character to KEYCODE_A plus its offset from 'a'.
            // Only lowercase letters, digits and '.' land on their own keys.
            int code = c == '.' ? KeyEvent.KEYCODE_PERIOD : Character.isDigit(c) ? KeyEvent.KEYCODE_0 + (c - '0') : KeyEvent.KEYCODE_A + (c - 'a');
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /**
     * Checks that the next scheduled alarm repeats every given number of minutes (10 gives 600000
     * ms) and that its PendingIntent targets GpsTrackerAlarmReceiver. If no alarm is armed, the
     * lookup fails on null.
     */
    private void assertAlarm(int minutes) {
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(minutes * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(GpsTrackerAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private LocationService startedService() {
        Intent started = null;
        // Keeps the last LocationService intent among all started services, so the rebuilt service
        // gets the latest start's extras. If none was started, the service is built with a null
        // intent.
        for (Intent i : shadowOf(app).getAllStartedServices()) if (i.getComponent().getClassName().equals(LocationService.class.getName())) started = i;
        return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Builds a GPS-provider fix with a fixed altitude of 52 m. The time string is parsed in the
     * default time zone, so the Backend's time field reads back the same text.
     */
    private static Location fix(double lat, double lng, float metresPerSecond, float accuracy, String time) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setSpeed(metresPerSecond);
        fix.setAltitude(52);
        fix.setAccuracy(accuracy);
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        return fix;
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Reads the spinner's adapter items in order; every item must be a String.
        for (int i = 0; i < spinner.getCount(); i++) items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    /**
     * Also reads buttons, since Button extends TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests that set up the platform through Device, open the app's first screens and
 * check which activities they start, what they show and what they store. Each test starts from
 * Device.setUp or Device.signedIn. It then adjusts the shadowed platform (granted permissions,
 * telephony device id, network state, preferences), opens a screen and inspects started intents,
 * view text, drawables, toasts and dialogs. Results that arrive later are awaited by passing a
 * condition to Device.waitFor. The helper next() both awaits and consumes the next started intent,
 * so a later peek that returns null proves nothing else was started.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The start of the app: splash, permissions, registration / sign-in and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Device id that newDevice gives the telephony shadow; registration tests look up the record
     * stored under it with Backend.employee.
     */
    private static final String NEW_IMEI = "867530912345678";

    // ------------------------------------------------------------------ splash

    @Test
    public void splashShowsLogoAndVersionAndOpensPermissionsOnTap() {
        Device.setUp();
        SplashScreen splash = Device.open(SplashScreen.class);
        // Nothing may be started right after opening, so the splash does not forward on its own
        // before a tap or its wait.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals("Version: 1.0", text(splash, R.id.txt_VersionLable));
        ImageView gif = splash.findViewById(R.id.gif);
        // The tap only comes after the logo view holds a GifDrawable.
        Device.waitFor(() -> gif.getDrawable() instanceof GifDrawable);

        // A single ACTION_DOWN at (0,0) is enough for the splash to forward to the permission
        // screen.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(PermissionActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutTapOpensPermissionsAfterTheWait() {
        Device.setUp();
        SplashScreen splash = Device.open(SplashScreen.class);
        // The wait is shortened to 300 after the screen is open, so the splash must read the field
        // while it is already running; next() then catches the automatic forward.
        splash._splashTime = 300;
        assertEquals(PermissionActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        Device.setUp();
        SplashScreen splash = Device.open(SplashScreen.class);
        splash.onBackPressed();
        splash._splashTime = 300;
        // A real 800 ms sleep outlasts the 300 ms wait, and Device.idle then runs anything queued.
        // Because back was pressed first, the splash must still start nothing.
        Thread.sleep(800);
        Device.idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    // ------------------------------------------------------------------ permissions

    @Test
    public void permissionStepsRequestThePermissionsThenOpenRegistration() {
        Application app = Device.setUp();
        // A bare instance is made only to read the permission list, so the test follows whatever
        // that array holds.
        String[] wanted = new PermissionActivity().PERMISSIONS;
        // Denying the last permission keeps the screen from skipping straight to Registration (see
        // the next test) and leaves the final DONE click without effect until the grant below.
        shadowOf(app).denyPermissions(wanted[wanted.length - 1]);
        PermissionActivity screen = Device.open(PermissionActivity.class);
        View allow = screen.findViewById(R.id.allow);
        // One row per step: expected heading and button label. Step 0 shows on open, so the loop
        // clicks only from step 1 on.
        String[][] steps = {
                {"Access your contacts ?", "N E X T"}, {"Access your location ?", "N E X T"},
                {"Access your storage ?", "N E X T"}, {"Access your telephone ?", "A L L O W"},
                {"Employee Tracking", "D O N E"}};
        int[] icons = {R.drawable.contacts, R.drawable.location, R.drawable.storage, R.drawable.telephone,
                R.drawable.employeelogo};
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) allow.performClick();
            assertEquals(steps[i][0], text(screen, R.id.heading));
            assertEquals(steps[i][1], text(screen, R.id.allow));
            assertTrue("icon of step " + i, sameDrawable(screen.findViewById(R.id.icon).getBackground(), icons[i]));
        }
        // After the ALLOW step, all permissions were asked for in one request, in the array's
        // order.
        assertArrayEquals(wanted, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started intent with this action, and
        // next() consumes it so the following checks start from a clean queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(screen).getAction());
        allow.performClick();
        // DONE with one permission still denied must start nothing.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        shadowOf(app).grantPermissions(wanted);
        allow.performClick();
        assertEquals(Registration.class.getName(), next(screen).getComponent().getClassName());
        // Once every permission is granted, DONE opens Registration exactly once.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void permissionsAlreadyAllowedOpenRegistrationOnce() {
        Device.setUp();
        PermissionActivity screen = Device.open(PermissionActivity.class);
        assertEquals(Registration.class.getName(), next(screen).getComponent().getClassName());
        // With all permissions already granted, opening the screen forwards at once, and only one
        // start is recorded.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    // ------------------------------------------------------------------ registration and sign-in

    @Test
    public void approvedDeviceSignsInAndGoesHome() {
        Application app = Device.setUp();
        Registration screen = Device.open(Registration.class);
        // An approved device needs no input: opening Registration reaches MainActivity, and the
        // profile fields plus the device id are then read back from default shared preferences.
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Ravi Kumar", prefs.getString("username", null));
        assertEquals("9876543210", prefs.getString("mobile_number", null));
        assertEquals("ravi@example.com", prefs.getString("email", null));
        assertEquals("4", prefs.getString("mid", null));
        assertEquals(Device.IMEI, prefs.getString(Config.EMEI_PREFERENCE, null));
    }

    @Test
    public void withoutPhoneStateTheScreenWaitsForItThenSignsIn() {
        Application app = Device.setUp();
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        org.robolectric.android.controller.ActivityController<Registration> screen =
                org.robolectric.Robolectric.buildActivity(Registration.class).setup();
        Device.idle();
        // Without READ_PHONE_STATE the screen stays open and asks for the permission instead of
        // signing in.
        assertFalse(screen.get().isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The result callback is called by hand with request code 1 and a granted result, after
        // the shadow grant, so the screen's retry can read the device id.
        screen.get().onRequestPermissionsResult(1, new String[] {android.Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), next(screen.get()).getComponent().getClassName());
        assertEquals(Device.IMEI, PreferenceManager.getDefaultSharedPreferences(app).getString(Config.EMEI_PREFERENCE, null));
    }

    @Test
    public void unknownDeviceRegistersAndWaitsForTheAdmin() {
        newDevice();
        Registration screen = Device.open(Registration.class);
        View form = screen.findViewById(R.id.linearLayout1login);
        // The registration form appears only after the screen has found the device unknown, so
        // filling waits for it.
        Device.waitFor(() -> form.getVisibility() == View.VISIBLE);

        fill(screen, "Meena Iyer", "meena@example.com", "9876500020");
        screen.findViewById(R.id.btnRegister).performClick();
        // Success needs both the stored record and the toast naming the admin; either alone could
        // arrive first.
        Device.waitFor(() -> Backend.employee(NEW_IMEI) != null
                && ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Admin"));
        // The record is pipe-separated: device id, a number, name, mobile, email, then 0 and any
        // rest. Mobile comes before email here, unlike fill's argument order. The record itself is
        // the failure message.
        assertTrue(Backend.employee(NEW_IMEI), Backend.employee(NEW_IMEI).matches(
                NEW_IMEI + "\\|\\d+\\|Meena Iyer\\|9876500020\\|meena@example.com\\|0\\|.*"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sent successfully to Admin"));
        // A new device waits for approval, so no screen is started.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void registerRefusesShortNameBadEmailAndBadMobile() {
        newDevice();
        Registration screen = Device.open(Registration.class);
        View form = screen.findViewById(R.id.linearLayout1login);
        Device.waitFor(() -> form.getVisibility() == View.VISIBLE);
        // Each row breaks exactly one field: name, email, mobile, id of the field that must show
        // the error, expected error text. "Me" is too short, the email lacks an @, and the mobile
        // has 9 digits.
        Object[][] cases = {
                {"Me", "meena@example.com", "9876500020", R.id.edt_reg_username, "Invalid User Name."},
                {"Meena", "meena.example.com", "9876500020", R.id.edt_reg_email, "Invalid Email Id."},
                {"Meena", "meena@example.com", "987650002", R.id.edt_reg_mobile_number, "Invalid Mobile Number."}};
        for (Object[] c : cases) {
            fill(screen, (String) c[0], (String) c[1], (String) c[2]);
            EditText field = screen.findViewById((Integer) c[3]);
            // Clearing the error first makes the wait below see this case's error, not the one
            // left by the previous row.
            field.setError(null);
            screen.findViewById(R.id.btnRegister).performClick();
            Device.waitFor(() -> field.getError() != null);
            assertEquals(c[4], field.getError().toString());
        }
        // None of the refused attempts may create a record.
        assertNull(Backend.employee(NEW_IMEI));
    }

    @Test
    public void signInOfPendingOrOfflineDevices() {
        // a device the admin has not approved yet stays out
        Application app = Device.setUp();
        // This device id is expected to be registered but not yet approved, so the screen closes
        // itself with a toast and starts nothing.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("353918057929441");
        Registration pending = Device.open(Registration.class);
        Device.waitFor(pending::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("After geting response from Admin"));
        assertNull(shadowOf(pending).peekNextStartedActivity());

        // without a network, a device that signed in before still goes home
        Device.signedIn();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Registration offline = Device.open(Registration.class);
        assertEquals(MainActivity.class.getName(), next(offline).getComponent().getClassName());

        // ... and one that never did is told there is no connection
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("mid").commit();
        // With "mid" removed the device counts as never signed in, while the network is still null
        // from the step above, so the screen shows the connection dialog and starts nothing.
        Registration stranger = Device.open(Registration.class);
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Intenet connection is not available.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(stranger).peekNextStartedActivity());
    }

    // ------------------------------------------------------------------ home

    @Test
    public void homeShowsTodayAndEachCardOpensItsScreen() {
        Application app = Device.signedIn();
        // The home screen reads its figures from this named preference file, not from the default
        // preferences.
        app.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE).edit()
                .putLong("lastdistanceMtr", 12345).putString("lastspeed", "24.50")
                .putBoolean("currentlyTracking", true).commit();
        MainActivity home = Device.open(MainActivity.class);
        // 12345 metres are shown as kilometres with three decimals: 12345 / 1000 = "12.345". Speed
        // is shown as stored, and currentlyTracking=true selects the "on" symbol.
        assertEquals("12.345", text(home, R.id.txtDistance));
        assertEquals("24.50", text(home, R.id.txtSpeed));
        assertTrue(sameDrawable(home.findViewById(R.id.imgTrackingSymbol).getBackground(), R.drawable.on));

        // Card id and the activity it must open; btn_main_dailyMap and btn_Distance both lead to
        // DailyMapActivity.
        Object[][] cards = {{R.id.btn_main_assigntask, AssignActivity.class}, {R.id.btn_main_unassign, UnAssignActivity.class},
                {R.id.btn_main_dailytask, DailyTaskActivity.class}, {R.id.btn_main_dailyMap, DailyMapActivity.class},
                {R.id.btn_Distance, DailyMapActivity.class}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            // getNextStartedActivity consumes each start, so every card is checked against its own
            // intent.
            assertEquals(((Class<?>) card[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeWithoutNetworkShowsTheConnectionMessage() {
        Application app = Device.signedIn();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile report DISCONNECTED: arguments are detailed state, type, subtype
        // 0, available=true and state.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        MainActivity home = Device.open(MainActivity.class);
        // With no stored distance the home shows "0.000", and tracking is off.
        assertEquals("0.000", text(home, R.id.txtDistance));
        assertTrue(sameDrawable(home.findViewById(R.id.imgTrackingSymbol).getBackground(), R.drawable.off));
        for (int card : new int[] {R.id.btn_main_assigntask, R.id.btn_main_unassign, R.id.btn_main_dailytask,
                R.id.btn_main_dailyMap, R.id.btn_Distance}) {
            home.findViewById(card).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(home.getString(R.string.strInternerConError), shadowOf(dialog).getMessage().toString());
            // Dismissing matters: if a later click showed no dialog, getLatestAlertDialog would
            // return this dismissed one and isShowing would fail.
            dialog.dismiss();
        }
        assertNull(shadowOf(home).peekNextStartedActivity());
        // A missing mobile network entry must be handled like a disconnected one, giving the same
        // dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a phone without mobile data
        home.findViewById(R.id.btn_main_unassign).performClick();
        assertEquals(home.getString(R.string.strInternerConError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeLeftSwipeOpensReports() {
        Device.signedIn();
        MainActivity home = Device.open(MainActivity.class);
        // The swipe is repeated inside the wait until a start is recorded, moving left from x=600
        // to x=100.
        Device.waitFor(() -> {
            swipe(home, 600, 100);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        assertEquals(ReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static void newDevice() {
        Application app = Device.setUp();
        // Gives the platform the device id that has no record yet, so Registration shows its form.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(NEW_IMEI);
    }

    /**
     * Fills the three registration fields in name, email, mobile order; the caller still has to
     * click register.
     */
    private static void fill(Activity screen, String name, String email, String mobile) {
        ((EditText) screen.findViewById(R.id.edt_reg_username)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_reg_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_reg_mobile_number)).setText(mobile);
    }

    private static void swipe(Activity screen, float fromX, float toX) {
        // All events share one down time and run at y=400: down at fromX, a move to the midpoint
        // at +50 ms, a move to toX at +100 ms, then ACTION_CANCEL there instead of ACTION_UP.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, toX, 400, 0));
    }

    /** The first screen the activity started, waiting for it while background work runs. */
    private static Intent next(Activity from) {
        // peek does not consume, so the wait can poll; getNextStartedActivity then removes the
        // intent from the queue.
        Device.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        // Assumes the id names a TextView (or subclass such as a Button) on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the view shows that drawable resource (for a selector: its item in the view's state). */
    private static boolean sameDrawable(Drawable shown, int id) {
        // A fresh copy of the resource is given the shown drawable's state, so a selector picks
        // the same item. getCurrent then yields that item, or the drawable itself.
        Drawable want = RuntimeEnvironment.getApplication().getDrawable(id);
        want.setState(shown.getState());
        Drawable a = shown.getCurrent(), b = want.getCurrent();
        // Identical constant state means the same resource. Otherwise two shape drawables count as
        // equal when their default fill colours match, since separate inflations may not share
        // state.
        return a.getConstantState() == b.getConstantState() || a instanceof GradientDrawable && b instanceof GradientDrawable
                && ((GradientDrawable) a).getColor().getDefaultColor() == ((GradientDrawable) b).getColor().getDefaultColor();
    }
}

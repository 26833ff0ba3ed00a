/*
 * Prepares a Robolectric device for the app's tests and drives its main looper. setUp must run
 * first in each test: it starts and resets the stub backend, makes the package manager refuse
 * activities that nothing resolves, registers intent filters for the outside screens the app
 * launches, grants the permissions PermissionActivity lists and sets the telephony device ID.
 * signedIn builds on setUp by writing the preferences a registered device holds. open builds an
 * activity through its visible lifecycle and then drains the looper. waitFor keeps draining the
 * looper while background threads work, until a condition holds or 15 seconds pass.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.Backend;

/** The host's part in the tests: the replacement backend, and what a phone gives the app. */
public class Device {

    /**
     * Given both to the telephony shadow and, in signedIn, to the saved preference and Config's
     * static copy, so every place the test sets it carries the same value.
     */
    public static final String IMEI = "356938035643809";

    /**
     * Starts the backend from its seed, refuses undeclared screens as a phone does, grants the permissions and gives
     * the device the seed employee's IMEI.
     */
    public static Application setUp() {
        Backend.start();
        // Called after start so the backend is back at its seed state and nothing from an earlier
        // test carries over.
        Backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // With this on, starting an activity that no registered component resolves throws instead
        // of being recorded, so every outside screen the app reaches must be declared in
        // phoneScreens.
        shadowOf(app).checkActivities(true);
        phoneScreens(app);
        // The permission list is read from a fresh PermissionActivity, so the grants follow
        // whatever that screen declares.
        shadowOf(app).grantPermissions(new PermissionActivity().PERMISSIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        return app;
    }

    /** The phone's own screens that the app's intents reach: permissions, settings, sharing, gallery, maps, SMS. */
    private static void phoneScreens(Application app) {
        String grant = app.getPackageManager().getPermissionControllerPackageName();
        // Each row is package, activity class, action, data scheme or null, MIME type or null; a
        // null leaves that part off the filter. For example, the chooser row matches any
        // ACTION_CHOOSER intent, while the first gallery row needs ACTION_PICK with a content:
        // URI.
        String[][] screens = {{grant, grant + ".Grant", PackageManager.ACTION_REQUEST_PERMISSIONS, null, null},
                {"com.android.settings", "com.android.settings.Location", Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                        null, null},
                {"android", "android.Chooser", Intent.ACTION_CHOOSER, null, null},
                {"com.android.gallery", "com.android.gallery.Main", Intent.ACTION_PICK, "content", null},
                {"com.android.gallery", "com.android.gallery.Main", Intent.ACTION_VIEW, "file", "image/*"},
                {"com.google.android.apps.maps", "com.google.android.maps.MapsActivity", Intent.ACTION_VIEW, "http",
                        null},
                {"com.android.mms", "com.android.mms.Main", Intent.ACTION_VIEW, null, "vnd.android-dir/mms-sms"},
                {"com.android.mms", "com.android.mms.Main", Intent.ACTION_SEND, null, "text/plain"}};
        for (String[] screen : screens) {
            ComponentName name = new ComponentName(screen[0], screen[1]);
            IntentFilter filter = new IntentFilter(screen[2]);
            // Implicit intents passed to startActivity carry CATEGORY_DEFAULT and only match
            // filters that declare it.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (screen[3] != null) filter.addDataScheme(screen[3]);
            try {
                // addDataType throws a checked exception for a malformed type, hence the try; any
                // failure becomes a test error.
                if (screen[4] != null) filter.addDataType(screen[4]);
                // Only adding the component when absent lets the two gallery rows and the two SMS
                // rows share one activity, each adding its own filter.
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As Registration leaves the phone once the backend has approved it. */
    public static Application signedIn() {
        Application app = setUp();
        // The IMEI goes under Config.EMEI_PREFERENCE beside the seed employee's contact details
        // and id; commit writes synchronously, so an activity opened next reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Config.EMEI_PREFERENCE, IMEI)
                .putString("username", "Ravi Kumar").putString("mobile_number", "9876543210")
                .putString("email", "ravi@example.com").putString("mid", "4").commit();
        // The static field is set as well, since it is separate from the preferences file and
        // would otherwise keep whatever value it held before.
        Config.EMEI_SAVEDSTRING = IMEI;
        return app;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and makes the activity visible; idle then runs what
        // those steps posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper at the current simulated time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks reach the backend meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 15 seconds. Each pass drains the looper, checks the condition,
        // then sleeps 20 ms so other threads can progress; a condition met late is seen on the
        // next pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.mellatix.gps.fieldstaff.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.Backend;

/** The host's part in the tests: the replacement backend, and what a phone gives the app. */
public class Device {

    public static final String IMEI = "356938035643809";

    /** Starts the backend from its seed, grants the permissions and gives the device the seed employee's IMEI. */
    public static Application setUp() {
        Backend.start();
        Backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(new PermissionActivity().PERMISSIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        return app;
    }

    /** As Registration leaves the phone once the backend has approved it. */
    public static Application signedIn() {
        Application app = setUp();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Config.EMEI_PREFERENCE, IMEI)
                .putString("username", "Ravi Kumar").putString("mobile_number", "9876543210")
                .putString("email", "ravi@example.com").putString("mid", "4").commit();
        Config.EMEI_SAVEDSTRING = IMEI;
        return app;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks reach the backend meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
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

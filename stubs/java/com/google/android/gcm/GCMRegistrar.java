// Stand-in for the legacy GCM client library's GCMRegistrar (gcm.jar), which cannot run here: the
// push service is gone and there is no network. It plays the push service's part locally:
// register() makes a registration id for this install and hands it to the app's
// <package>.GCMIntentService as a REGISTRATION intent; unregister() hands it the unregistration.
// The registration id and the "registered on server" flag live in a private prefs file "gcm".
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
    static final String TAG = "GCMRegistrar";
    static final String PREFS = "gcm";
    static final String KEY_INSTALL_ID = "installId";
    static final String KEY_REG_ID = "regId";
    static final String KEY_ON_SERVER = "onServer";

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    /** Registers this install: the app's GCMIntentService gets onRegistered with its id. */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_INSTALL_ID, "");
        if (id.length() == 0) {
            id = "local-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        Log.i(TAG, "register senders " + Arrays.toString(senderIds) + " -> " + id);
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        startAppService(context, intent);
    }

    /** Unregisters: the app's GCMIntentService gets onUnregistered. */
    public static void unregister(Context context) {
        Log.i(TAG, "unregister");
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
        startAppService(context, intent);
    }

    /** The id stored when the app's service got the registration, or "" if not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    /** Nothing to release here: the stand-in keeps no receivers or retries. */
    public static synchronized void onDestroy(Context context) {
        Log.i(TAG, "onDestroy");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    /** Starts the app's <package>.GCMIntentService with the given intent. */
    static void startAppService(Context context, Intent intent) {
        String pkg = context.getPackageName();
        intent.setComponent(new ComponentName(pkg, pkg + ".GCMIntentService"));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // e.g. IllegalStateException when the app is in the background on Android 8+.
            Log.w(TAG, "could not start " + pkg + ".GCMIntentService", e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

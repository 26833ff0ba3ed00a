// Stand-in for the legacy GCM client library's GCMBaseIntentService (gcm.jar), which cannot run
// here. The app's GCMIntentService extends it; this turns the intents GCMRegistrar and
// GCMBroadcastReceiver start it with into onRegistered / onUnregistered / onMessage / onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {
    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (error != null) {
                Log.i(GCMRegistrar.TAG, "registration error " + error);
                onError(context, error);
            } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
                String oldId = GCMRegistrar.getRegistrationId(context);
                // The on-server flag is left alone: onUnregistered reads it to decide whether
                // the app server still has to be told.
                GCMRegistrar.setRegistrationId(context, "");
                Log.i(GCMRegistrar.TAG, "unregistered " + oldId);
                onUnregistered(context, oldId);
            } else if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                Log.i(GCMRegistrar.TAG, "registered " + regId);
                onRegistered(context, regId);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        } else {
            Log.w(GCMRegistrar.TAG, "ignoring intent " + intent + " (senders "
                    + java.util.Arrays.toString(senderIds) + ")");
        }
    }

    /** Called with the new registration id (already stored for GCMRegistrar). */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Called with the id that was just cleared. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** Called with a received push intent; its extras are the message data. */
    protected abstract void onMessage(Context context, Intent intent);

    /** Called when a registration intent carries an "error" extra. */
    protected abstract void onError(Context context, String errorId);
}

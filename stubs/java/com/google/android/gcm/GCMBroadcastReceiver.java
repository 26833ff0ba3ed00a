// Stand-in for the legacy GCM client library's GCMBroadcastReceiver (gcm.jar), which cannot run
// here. Declared in the manifest for the push actions; it hands each intent it receives to the
// app's <package>.GCMIntentService (a copy of the intent on the explicit component).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GCMRegistrar.startAppService(context, new Intent(intent));
    }
}

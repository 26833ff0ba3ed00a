/*
 * Reads the shared tracking preferences on each broadcast it receives. When tracking is on, it
 * re-arms the alarm that wakes GpsTrackerAlarmReceiver, firing once now and then at every saved
 * interval; otherwise it cancels that alarm.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Re-arms the repeating alarm for {@link GpsTrackerAlarmReceiver} through the
 * {@link AlarmManager} if tracking is on, and cancels it otherwise.
 */
public class GpsTrackerBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("------------service start GpsTrackerBootReceiver-------");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built with request code 0 for the same receiver class, so it matches the activity's
        // PendingIntent, and setRepeating replaces that alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, GpsTrackerAlarmReceiver.class), 0);

        SharedPreferences prefs = context.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE);
        int intervalInMinutes = prefs.getInt("intervalInMinutes", 10);
        boolean currentlyTracking = prefs.getBoolean("currentlyTracking", false);

        if (currentlyTracking) {
            System.out.println("alarm repeat=="+AlarmManager.ELAPSED_REALTIME_WAKEUP + SystemClock.elapsedRealtime()+ intervalInMinutes * 1000+pendingIntent);

            // With the default of 10 minutes the period is 10 * 60 * 1000 = 600000 ms.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), intervalInMinutes * 60 * 1000, pendingIntent);
        } else {
            System.out.println("alarm repeat canceled");
            alarmManager.cancel(pendingIntent);
        }
    }
}

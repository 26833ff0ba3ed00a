package com.mellatix.gps.fieldstaff.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the push-service callbacks: registration, unregistration, messages and errors.
 * Every callback runs on the service's worker thread.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * The sender id MainActivity registers with (GCMRegistrar.register).
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Extras of a received message, and of the DISPLAY_MESSAGE broadcast MainActivity reads.
     */
    static final String EXTRA_MESSAGE = CommonUtilities.EXTRA_MESSAGE;
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SENDER = "sender";

    /**
     * The inbox stores and deletes messages by this text form (GcmMessageDataSource.delete).
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String CHANNEL_ID = "push_messages";
    private static final int NOTIFICATION_ID = 1;

    public GCMIntentService() {
        super(SENDER_ID);
    }

    /**
     * Registers the device with the push server under the name, e-mail and mobile number that
     * Registration saved in the default preferences.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String name = prefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
        String email = prefs.getString(CommonUtilities.EMAIL_PREFERENCE, "");
        String mobile = prefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
        ServerUtilities.register(context, registrationId, name, email, mobile);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            // Registration on the server never completed, so there is nothing to remove.
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Stores the message in the inbox database, hands it to a running MainActivity, and posts a
     * notification that opens the inbox.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String sender = intent.getStringExtra(EXTRA_SENDER);
        if (message == null) {
            message = "";
        }
        if (title == null) {
            title = "";
        }
        if (sender == null) {
            sender = "";
        }
        Log.i(TAG, "Received message: " + title);

        String now = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
        GcmMessageDataSource dataSource = new GcmMessageDataSource(context);
        try {
            dataSource.open();
            dataSource.save(now, message, sender, title);
        } catch (Exception e) {
            Log.e(TAG, "Could not store the message", e);
        } finally {
            dataSource.close();
        }

        Intent display = new Intent();
        display.putExtra(EXTRA_MESSAGE, message);
        display.putExtra(EXTRA_TITLE, title);
        display.putExtra(EXTRA_SENDER, sender);
        CommonUtilities.displayMessage(context, display);

        generateNotification(context, title, message);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, "Received error: " + errorId);
    }

    /**
     * Posts (or replaces) the notification whose tap opens MainActivity's inbox (extra
     * "noti" = "gcm").
     */
    @SuppressWarnings("deprecation")
    private static void generateNotification(Context context, String title, String message) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("noti", "gcm");
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, open, flags);

        String contentTitle = title.length() > 0
                ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Devices on Android 8+ drop notifications that have no channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        builder.setSmallIcon(R.drawable.employeelogo)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pending);

        manager.notify(NOTIFICATION_ID, builder.build());
    }
}

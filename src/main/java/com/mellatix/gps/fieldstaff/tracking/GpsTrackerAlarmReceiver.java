/*
 * Handles each tick of the repeating tracking alarm. On each tick it flushes URLs queued in the
 * local database, stops the alarm when nothing is queued and tracking is off, and starts
 * LocationService while tracking is on. Sending runs on an AsyncTask that walks the loaded list in
 * order, pausing before each request. It deletes each row the server accepts and stops at the
 * first failure, so the remaining rows wait for the next tick. The static currentlySend flag stays
 * true during a send, so a tick that arrives meanwhile skips the queue.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm receiver that sends stored URLs and starts the
 * {@link LocationService} if tracking is set to on.
 */
public class GpsTrackerAlarmReceiver extends WakefulBroadcastReceiver {

    private Context contalarm;
    private GcmMessageDataSource gcmMessageDataSource;
    private List<UrlMessage> gUrlList = new ArrayList<UrlMessage>();
    /**
     * Shared by all receiver instances; doInBackground sets it, and its finally block clears it.
     */
    static boolean currentlySend =false;

    @Override
    public void onReceive(Context context, Intent intent) {
// Kept so the background task and onPostExecute can open the database and show toasts after
// onReceive has returned.
contalarm=context;
        SharedPreferences prefs = context.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", context.MODE_PRIVATE);
        boolean currentlyTracking = prefs.getBoolean("currentlyTracking", false);
        System.out.println("--------sendurl=="+currentlySend);

        // Only one send runs at a time; while one is in progress the queue is left alone, but the
        // service start below still happens.
        if(currentlySend==false) {
            try {
                if (gcmMessageDataSource == null) {
                    gcmMessageDataSource = new GcmMessageDataSource(context);
                    gcmMessageDataSource.open();
                }
                gUrlList.clear();
                gUrlList = gcmMessageDataSource.geturllist();
                System.out.println("-------gUrlList.size==" + gUrlList.size());
                if (gUrlList.size() > 0) {
                    // The argument is the pause in milliseconds before each request, so three
                    // queued URLs take at least 1500 ms.
                    new AsyncTaskRunner().execute("500");

                }else{
                    if(currentlyTracking==false){
                        try {
                            GpsTrackerActivity.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            GpsTrackerActivity.gpsTrackerIntent = new Intent(context, GpsTrackerAlarmReceiver.class);
                            // A PendingIntent rebuilt with the same request code and receiver
                            // class matches the one the activity armed, so this cancel stops the
                            // repeating alarm even when the activity's static fields were cleared.
                            GpsTrackerActivity.pendingIntent = PendingIntent.getBroadcast(context, 0, GpsTrackerActivity.gpsTrackerIntent, 0);
                            System.out.println("--------stop alarm from receiver if loc stop and database 0");
                            if (GpsTrackerActivity.alarmManager != null) {
                                System.out.println("alarm not null------------");
                                GpsTrackerActivity.alarmManager.cancel(GpsTrackerActivity.pendingIntent);
                                GpsTrackerActivity.alarmManager = null;
                            }else{
                                System.out.println("alarm null-------------");
                            }
                        }catch (Exception e){
                            System.out.println("-----------error to close alarm from tracking off and database = 0");
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                System.out.println("error to send database url");
                e.printStackTrace();
            }
        }else{
            System.out.println("not enter in send url bcz true");
        }


        // On Android 8.0 and later the service is started as a foreground service.
        if (currentlyTracking) {
            // Start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, LocationService.class));
            } else {
                context.startService(new Intent(context, LocationService.class));
            }
        }
    }


    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String sucfailstr = "";

        @Override
        protected String doInBackground(String... param) {
            currentlySend=true;
            int delayMillis = 0;
            try {
                delayMillis = Integer.parseInt(param[0]);

                if (gUrlList.size() > 0) {
                    // Rows are sent in list order, and the loop ends at the first failure.
                    for (int i = 0; i < gUrlList.size(); i++) {
                        Thread.sleep(delayMillis);
                        UrlMessage urlmsg = gUrlList.get(i);
                        int useid = urlmsg.getUrlid();
                        String urlstring = urlmsg.getUrlstr().trim();
                        sucfailstr="";
                        try {
                            sucfailstr = CustomHttpClient.executeHttpGet(urlstring);
                            if (gcmMessageDataSource == null) {
                                gcmMessageDataSource = new GcmMessageDataSource(contalarm);
                                gcmMessageDataSource.open();
                            }
                            // a URL the server answers "0" for stays stored for the next alarm
                            if (!sucfailstr.equalsIgnoreCase("0")) gcmMessageDataSource.deletemsgurl(useid);


                        } catch (Exception e) {
                            e.printStackTrace();
                            // A request that throws counts as a 0 response, which keeps its row
                            // and ends the loop.
                            sucfailstr="0";
                        }

                        if (sucfailstr.equalsIgnoreCase("0") ) {
                            System.out.println("resp 0 break for loop i=" + i);
                            break;
                        } else {
                            System.out.println("resp===" + sucfailstr);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                sucfailstr="0";
                currentlySend=false;
            } catch (Exception e) {
                e.printStackTrace();
                sucfailstr="0";
                currentlySend=false;
            }finally {
                // Clears the flag on every exit path so that the next alarm can send again.
                currentlySend=false;
            }
            // Returns only the last response; for example, responses 1, 1, then 0 for three URLs
            // return 0, and the third URL stays stored.
            return sucfailstr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the final response is reported: 0 means a failure, 1 means every URL was sent,
            // and anything else is reported as unknown.
            if (result.equalsIgnoreCase("0")) {
                debug("Fail to sending saved URL.",contalarm);
            } else if (result.equalsIgnoreCase("1")){
                debug("Saved URL successfully send.",contalarm);
            }else{
                debug("Unknown Error...",contalarm);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

    }


    /**
     * Shows a toast only when the debug preference is on.
     */
    private void debug(String message, Context context){
        SharedPreferences prefs = context.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", context.MODE_PRIVATE);
        boolean debug = prefs.getBoolean("currentlyDebug", false);
        if (debug) {
            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
            System.out.println("message check :- " + message);
        }
    }

}

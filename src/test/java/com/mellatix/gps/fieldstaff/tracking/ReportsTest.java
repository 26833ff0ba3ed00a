/*
 * Checks the report screens against figures recomputed here from the track points the stub backend
 * stores. Tests post today's track through the same URL template the app uses and open the report
 * by swiping from home. They then compare counts, kilometres and hh:mm durations with metres() and
 * minutes(). Other tests follow the all-time list into the per-day and all-time timeline charts,
 * run those charts under a comma locale, and destroy list screens while their fetch is held back.
 * Both recomputing helpers walk Backend.points in the order it returns them and pair each point
 * with the one before.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Backend;

/** Reports: the summary figures and the tracking-duration screens, checked against the stored track points. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Day strings in yyyy-MM-dd form, which is also the prefix of the stored timestamps that
     * metres() and minutes() compare against.
     */
    static final String TODAY = LocalDate.now().toString(), YESTERDAY = LocalDate.now().minusDays(1).toString(),
            TWO_DAYS_AGO = LocalDate.now().minusDays(2).toString();
    /** Today's fixes: every 10 minutes from 09:05 to 11:25 (one session of 140 minutes), each 0.002° N, 0.001° E on. */
    static final double[][] TRACK = new double[15][];
    static {
        // Rounding to six decimals keeps floating-point noise out of the posted values; for
        // example point 14 lies at 23.0505, 72.5854.
        for (int i = 0; i < TRACK.length; i++)
            TRACK[i] = new double[]{Math.round((23.0225 + 0.002 * i) * 1e6) / 1e6, Math.round((72.5714 + 0.001 * i) * 1e6) / 1e6};
    }

    /** Posts today's fixes to the URL LocationService posts each fix to. */
    static void trackToday() throws Exception {
        for (int i = 0; i < TRACK.length; i++) {
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is, so
            // the URL stays the same in the comma-locale test.
            String url = Config.posturl.replace("<lat>", String.format(Locale.ROOT, "%.8f", TRACK[i][0]))
                    .replace("<lng>", String.format(Locale.ROOT, "%.8f", TRACK[i][1])).replace("<spd>", "12.00")
                    .replace("<imi>", Device.IMEI).replace("<alt>", "52.000").replace("<acr>", "8.00")
                    .replace("<dt>", URLEncoder.encode(TODAY + " " + LocalTime.of(9, 5).plusMinutes(10 * i) + ":00", StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            // The backend answers 1 for a stored point; any other reply fails the test here,
            // before any screen is opened.
            assertEquals("1", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }

    /** Metres along the stored fixes of a day (all days for null), haversine on the device's earth radius. */
    static double metres(String day) {
        double m = 0;
        String[] prev = null;
        for (String p : Backend.points(Device.IMEI)) {
            String[] f = p.split("\\|");
            // Only consecutive points of the same calendar day (the first ten characters of the
            // timestamp) are paired, so a jump across midnight adds nothing; the day filter looks
            // at the later point of each pair.
            if (prev != null && prev[0].substring(0, 10).equals(f[0].substring(0, 10)) && (day == null || f[0].startsWith(day))) {
                double la1 = Math.toRadians(Double.parseDouble(prev[1])), la2 = Math.toRadians(Double.parseDouble(f[1]));
                double dlo = Math.toRadians(Double.parseDouble(f[2]) - Double.parseDouble(prev[2]));
                // Haversine: h = sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlon/2), and the
                // distance is 2R · asin(√h) with R = 6367000 m.
                double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
                m += 2 * 6367000 * Math.asin(Math.sqrt(h));
            }
            prev = f;
        }
        return m;
    }

    /** Minutes tracked on a day (all days for null): fixes of one day at most 10 minutes apart make one session. */
    static int minutes(String day) {
        int min = 0;
        LocalDateTime prev = null;
        for (String p : Backend.points(Device.IMEI)) {
            // Timestamps start with yyyy-MM-dd HH:mm:ss; swapping the space for T gives the ISO
            // form LocalDateTime.parse reads.
            LocalDateTime at = LocalDateTime.parse(p.substring(0, 19).replace(' ', 'T'));
            // The value 99 for the first point is above the 10-minute limit. Because &&
            // short-circuits, prev.toLocalDate() is never reached while prev is null.
            long gap = prev == null ? 99 : Duration.between(prev, at).toMinutes();
            // A gap of exactly 10 minutes counts, while 11 starts a new session and adds nothing.
            // Today's 15 points, 10 minutes apart, give 14 × 10 = 140.
            if (gap <= 10 && at.toLocalDate().equals(prev.toLocalDate()) && (day == null || p.startsWith(day))) min += gap;
            prev = at;
        }
        return min;
    }

    static String hhmm(int minutes) {
        // 140 gives 02:20 and 75 gives 01:15.
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertKm(double metres, String shown) {
        // A tolerance of 0.0051 km lets a value shown to two decimals pass; 3.456 km shown as 3.46
        // is 0.004 off.
        assertEquals(metres / 1000, Double.parseDouble(shown), 0.0051);
    }

    /** A horizontal drag of dx pixels, repeated until the screen starts another (it takes one gesture per 500 ms). */
    static Intent swipe(Activity a, float dx) {
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below can still take it.
        Device.waitFor(() -> {
            long t = SystemClock.uptimeMillis();
            // Down, move by dx and cancel on the same y, 40 ms apart; a negative dx drags left.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 600, 0));
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 500 + dx, 600, 0));
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_CANCEL, 500 + dx, 600, 0));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    static String started(Activity from, int card) {
        from.findViewById(card).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing date extra prints as null, so the expected strings tell an empty date apart
        // from none.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("date");
    }

    static void pickDate(Activity screen, int dateView, LocalDate day) {
        screen.findViewById(dateView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reportFromHomeSwipeShowsTheFiguresOfStoredTasksAndPoints() throws Exception {
        Device.signedIn();
        trackToday();
        MainActivity home = Device.open(MainActivity.class);
        ReportActivity report = Device.open(ReportActivity.class, swipe(home, -200));
        Device.waitFor(() -> !text(report, R.id.txtAllTimeDuration).equals("0")); // the layout's "0" until the figures arrive

        assertEquals("2", text(report, R.id.txtAllCompleted)); // tasks 106 (today) and 107 (two days ago)
        assertEquals("1", text(report, R.id.txtCompleteToday));
        // Today's figures use only today's pairs, while the all-time figures take every point the
        // backend holds, including any it had before this test posted.
        assertKm(metres(TODAY), text(report, R.id.txtTodayTravelDist));
        assertKm(metres(null), text(report, R.id.txtAllTimeTravelDist));
        // 140 minutes is the single session of TRACK, from 09:05 to 11:25.
        assertEquals(hhmm(140), text(report, R.id.txtTodayTrackingDuration));
        assertEquals(hhmm(minutes(null)), text(report, R.id.txtAllTimeDuration));

        // Each card is clicked on the same report and must start its own screen; the trailing
        // space means the date extra is empty for these four cards.
        assertEquals(".CompletedTodayActivity ", started(report, R.id.btn_CompleteToday));
        assertEquals(".TodayTravelDistanceActivity ", started(report, R.id.btn_TodayTravelDist));
        assertEquals(".Chart ", started(report, R.id.btn_TodayTrackingDuration));
        assertEquals(".AllTimeDurationActivity ", started(report, R.id.btn_AllTimeDuration));
        assertEquals(".CompletedAllActivity null", started(report, R.id.btn_AllCompleted));
        assertEquals(".AllTimeTravelDistanceActivity null", started(report, R.id.btn_AllTimeTravelDist));
        assertTrue(report.isFinishing());
        // A right swipe from the report goes back to MainActivity.
        assertEquals(".MainActivity", swipe(report, 200).getComponent().getShortClassName());
    }

    @Test
    public void reportShowsNotAvailableWhenTheBackendHasNoFigures() {
        Device.signedIn();
        Config.EMEI_SAVEDSTRING = ""; // as LocationService leaves it (it reads another prefs file)
        ReportActivity report = Device.open(ReportActivity.class);
        // Once the duration leaves the layout's 0, the reply has been shown, and each of the six
        // figures must then read N/A.
        Device.waitFor(() -> !text(report, R.id.txtAllTimeDuration).equals("0"));
        for (int id : new int[]{R.id.txtAllCompleted, R.id.txtCompleteToday, R.id.txtTodayTravelDist,
                R.id.txtAllTimeTravelDist, R.id.txtTodayTrackingDuration, R.id.txtAllTimeDuration})
            assertEquals("N/A", text(report, id));
    }

    @Test
    public void allTimeDurationListsTimePerDayAndARowOpensThatDaysChart() throws Exception {
        Device.signedIn();
        trackToday();
        ReportActivity report = Device.open(ReportActivity.class);
        report.findViewById(R.id.btn_AllTimeDuration).performClick();
        // Device.open takes the intent the report started, so the list screen gets the extras the
        // report set.
        AllTimeDurationActivity all = Device.open(AllTimeDurationActivity.class, shadowOf(report).getNextStartedActivity());
        ListView list = all.findViewById(R.id.lazyList2);
        // Three rows, newest first: today, yesterday and two days ago.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String[] days = {TODAY, YESTERDAY, TWO_DAYS_AGO};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(days[i], ((TextView) row.findViewById(R.id.txtAllTimeDurationDate)).getText().toString());
            assertEquals(hhmm(minutes(days[i])), ((TextView) row.findViewById(R.id.txtAllTimeDurationCount)).getText().toString());
        }

        // Position 1 is yesterday's row; a null view is enough for the click.
        list.performItemClick(null, 1, 0);
        Chart chart = Device.open(Chart.class, shadowOf(all).getNextStartedActivity());
        Device.waitFor(() -> text(chart, R.id.txt_trackingDuration).startsWith("Tracking Duration"));
        assertEquals(YESTERDAY, text(chart, R.id.txtCurrentDateTimelinechart));
        assertEquals("Tracking Duration: 01:15 (hh:mm)", text(chart, R.id.txt_trackingDuration)); // 09:05-09:50, 14:00-14:30
        String html = shadowOf((WebView) chart.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<title>Tracking periods of the day</title>"));
        // The page lists each session as a row holding the day, ON, and start and end as
        // JavaScript Dates carrying hours and minutes.
        assertTrue(html, html.contains("[ '" + YESTERDAY + "', 'ON', new Date(0,0,0,9,5,0),  new Date(0,0,0,9,50,0) ],"
                + "[ '" + YESTERDAY + "', 'ON', new Date(0,0,0,14,0,0),  new Date(0,0,0,14,30,0) ],"));

        // Previous moves the chart one day back and fetches again.
        chart.findViewById(R.id.btn_Date_Previous).performClick();
        Device.waitFor(() -> text(chart, R.id.txt_trackingDuration).equals("Tracking Duration: 00:20 (hh:mm)"));
        assertEquals(TWO_DAYS_AGO, text(chart, R.id.txtCurrentDateTimelinechart));
        // A day five back has no points, so the chart shows No Data Found.
        pickDate(chart, R.id.txtCurrentDateTimelinechart, LocalDate.now().minusDays(5));
        Device.waitFor(() -> text(chart, R.id.txt_trackingDuration).equals("No Data Found"));
        chart.findViewById(R.id.BTN_ChartCancel).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void allTimeDurationOptionOpensTheAllTimeTimeline() throws Exception {
        Device.signedIn();
        trackToday();
        AllTimeDurationActivity all = Device.open(AllTimeDurationActivity.class, new Intent().putExtra("date", ""));
        shadowOf(all).clickMenuItem(R.id.item);
        AllTimeChart chart = Device.open(AllTimeChart.class, shadowOf(all).getNextStartedActivity());
        Device.waitFor(() -> text(chart, R.id.txt_trackingDuration).startsWith("Tracking Duration"));
        // With no day picked, the all-time chart shows today's single session of 140 minutes.
        assertEquals("Tracking Duration: " + hhmm(140) + " (hh:mm)", text(chart, R.id.txt_trackingDuration));
        String html = shadowOf((WebView) chart.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<title>All time tracking periods</title>"));
        // The \n]; after the row shows that it is the last row of the array.
        assertTrue(html, html.contains("[ '" + TODAY + "', 'ON', new Date(0,0,0,9,5,0),  new Date(0,0,0,11,25,0) ],\n];"));

        pickDate(chart, R.id.txtCurrentDateTimelinechart, LocalDate.now().minusDays(1));
        Device.waitFor(() -> text(chart, R.id.txt_trackingDuration).equals("Tracking Duration: 01:15 (hh:mm)"));
        // The chosen day is sent as sdate together with the device imei.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.endsWith("option=getAllTimelineDataAPI&imei=" + Device.IMEI + "&sdate=" + YESTERDAY)));
    }

    @Test
    public void timelinesDrawTheirBarsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Device.signedIn();
        trackToday();
        Locale before = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma, yet the charts must still produce the same
        // hour and minute arguments.
        Locale.setDefault(Locale.GERMANY);
        try {
            for (Class<? extends Activity> screen : List.of(Chart.class, AllTimeChart.class)) {
                // Both chart screens get an empty date and must show today's 02:20.
                Activity chart = Device.open(screen, new Intent().putExtra("date", ""));
                Device.waitFor(() -> text(chart, R.id.txt_trackingDuration).startsWith("Tracking Duration"));
                assertEquals("Tracking Duration: 02:20 (hh:mm)", text(chart, R.id.txt_trackingDuration));
                String html = shadowOf((WebView) chart.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
                assertTrue(html, html.contains("new Date(0,0,0,9,5,0),  new Date(0,0,0,11,25,0) ],"));
            }
        } finally {
            // Restoring the default locale keeps the comma locale from reaching later tests in
            // this JVM.
            Locale.setDefault(before);
        }
    }

    @Test
    public void leavingAListWhileItLoadsClosesItsPleaseWaitDialog() {
        Device.signedIn();
        List<Runnable> held = new ArrayList<>();
        // Queued tasks are only added to held, never run, so each screen is destroyed while its
        // please-wait dialog is still up.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the fetch is still running when the screen goes
        for (Class<? extends Activity> screen : List.of(AllTimeTravelDistanceActivity.class, AllTimeDurationActivity.class,
                CompletedAllActivity.class)) {
            // setup() runs create, start and resume, which opens the dialog.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent().putExtra("date", "")).setup();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            controller.destroy();
            // The screen name in the message shows which screen left its dialog open.
            assertFalse(screen.getSimpleName(), wait.isShowing());
        }
        held.forEach(Runnable::run); // the late replies then find their screens gone
        // Idling runs what the late results posted to the main looper, so their handling happens
        // inside this test.
        Device.idle();
    }
}

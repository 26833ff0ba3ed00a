/*
 * Checks the routes and task pins that DailyMapActivity and the travel-distance screens draw, by
 * reading the lines logged under the "GoogleMap" tag through ShadowLog. Tests seed today's track
 * with ReportsTest.trackToday() and open a screen from the intent a click started. They then wait
 * until the last logged polyline and the marker lines match the expected day. Changing the date
 * through the arrows or the picker redraws the map, and the tests clear the log before each change
 * so the helpers read only the new drawing. A route is compared as one formatted string: point
 * count, stroke, and first and last point.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static com.mellatix.gps.fieldstaff.tracking.ReportsTest.TODAY;
import static com.mellatix.gps.fieldstaff.tracking.ReportsTest.TRACK;
import static com.mellatix.gps.fieldstaff.tracking.ReportsTest.TWO_DAYS_AGO;
import static com.mellatix.gps.fieldstaff.tracking.ReportsTest.YESTERDAY;
import static com.mellatix.gps.fieldstaff.tracking.ReportsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

/** Daily Map and the travel-distance screens: the routes and task pins drawn on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailyMapTest {

    /**
     * The stroke text the Daily Map logs; the travel screens log width 10.0 instead.
     */
    static final String RED_6 = "width 6.0, color #ffff0000, geodesic";
    /**
     * The %s is filled with the stroke text, so one template serves both the 6-wide daily map and
     * the 10-wide travel screens.
     */
    static final String YESTERDAYS_ROUTE = "polyline 17 points, %s from 23.028056,72.557757 to 23.0225,72.5714";
    static final String TWO_DAYS_AGO_ROUTE = "polyline 5 points, %s from 23.0225,72.5714 to 23.0301,72.5802";
    /**
     * Compared with List equality, so the pins must also be drawn in this order.
     */
    static final List<String> YESTERDAYS_PINS = List.of("marker Deliver spare parts to site office at 23.045,72.53",
            "marker Inspect water purifier at school at 23.014,72.562", "marker Repair network router at clinic at 23.0225,72.5714");
    static final List<String> TWO_DAYS_AGO_PINS = List.of("marker Survey shop for display stand at 23.0301,72.5802");

    /**
     * Every message logged under GoogleMap, oldest first; ShadowLog.clear() empties it between
     * steps.
     */
    static List<String> map() {
        return ShadowLog.getLogsForTag("GoogleMap").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Whether the map stand-in logged lines starting so, e.g. "marker <title> at <lat>,<lng>". */
    static boolean drawn(String... starts) {
        // Each prefix must match some line, in any order. The trailing space callers put after the
        // coordinates stops 23.0225,72.5714 from matching a longer number such as
        // 23.0225,72.57141.
        return List.of(starts).stream().allMatch(s -> map().stream().anyMatch(l -> l.startsWith(s)));
    }

    /** The pins on the map now, those drawn since its last clear (tapping the date first redraws the day shown). */
    static List<String> pins() {
        List<String> lines = map();
        // lastIndexOf gives -1 when no clear was logged, so the sublist then starts at 0 and spans
        // the whole log. Snippets are cut off and repeats dropped, keeping first-drawn order.
        return lines.subList(lines.lastIndexOf("clear") + 1, lines.size()).stream().filter(l -> l.matches("marker .* at [\\d.-]+,[\\d.-]+ snippet .*"))
                .map(l -> l.substring(0, l.indexOf(" snippet "))).distinct().toList();
    }

    /** The last route drawn. */
    static String route() {
        List<String> lines = map();
        // Scans backwards so the latest redraw wins. It returns an empty string before any
        // polyline, which never equals an expected route, so the waits keep waiting.
        for (int i = lines.size() - 1; i >= 0; i--) if (lines.get(i).startsWith("polyline")) return lines.get(i);
        return "";
    }

    static String alert() {
        ShadowAlertDialog a = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Empty when there is no alert; String.valueOf turns a null message into "null".
        return a == null ? "" : String.valueOf(a.getMessage());
    }

    /** Back on the screen (from another app, say), the redrawn route keeps today's pin beside it. */
    static void assertPinsKeptOnResume(ActivityController<?> screen) {
        // Cleared first so that only the markers redrawn on resume are counted.
        ShadowLog.clear();
        // Pause then resume stands for leaving and coming back; Device.idle lets the redraw run
        // before the pins are read.
        screen.pause().resume();
        Device.idle();
        assertEquals(List.of("marker Repair network router at clinic at 23.0225,72.5714"), DailyTasksTest.markers());
    }

    static Intent started(Activity from) {
        // Consumes the next pending start intent of that activity, so two calls in a row read two
        // different starts.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void dailyMapFromTheHomeCardDrawsEachDaysRouteAndTheDaysTaskPins() throws Exception {
        Device.signedIn();
        Config.EMEI_SAVEDSTRING = ""; // a fresh process: the IMEI is still only in the preferences
        ReportsTest.trackToday();
        MainActivity home = Device.open(MainActivity.class);
        home.findViewById(R.id.btn_main_dailyMap).performClick();
        // Built through an ActivityController so the test can later pause and resume the same
        // screen.
        ActivityController<DailyMapActivity> screen = Robolectric.buildActivity(DailyMapActivity.class, started(home)).setup();
        DailyMapActivity map = screen.get();
        // Today's route covers all 15 points of TRACK, from index 0 to index 14.
        String todays = "polyline 15 points, " + RED_6 + " from " + TRACK[0][0] + "," + TRACK[0][1] + " to " + TRACK[14][0] + "," + TRACK[14][1];
        Device.waitFor(() -> route().equals(todays) && drawn("marker Repair network router at clinic at 23.0225,72.5714 "));
        assertEquals(TODAY, text(map, R.id.txt_currentDate));
        assertPinsKeptOnResume(screen);

        ShadowLog.clear();
        // Yesterday's route has 17 points and three task pins.
        map.findViewById(R.id.btn_Date_Previous).performClick();
        Device.waitFor(() -> route().equals(String.format(YESTERDAYS_ROUTE, RED_6)));
        assertEquals(YESTERDAY, text(map, R.id.txt_currentDate));
        assertEquals(YESTERDAYS_PINS, DailyTasksTest.markers());
        ShadowLog.clear();
        ReportsTest.pickDate(map, R.id.txt_currentDate, LocalDate.now().minusDays(2));
        Device.waitFor(() -> route().equals(String.format(TWO_DAYS_AGO_ROUTE, RED_6)));
        assertEquals(TWO_DAYS_AGO, text(map, R.id.txt_currentDate));
        // Tapping the date redraws the day shown before the picked one, so markers() would also
        // hold yesterday's pins. pins() keeps only those drawn after the last logged clear.
        assertEquals(TWO_DAYS_AGO_PINS, pins());
        // Three taps from two days ago reach tomorrow: the arrows go past today. Tomorrow has no
        // track, giving an empty polyline and a "No Data Found" alert.
        map.findViewById(R.id.btn_Date_Next).performClick();
        map.findViewById(R.id.btn_Date_Next).performClick();
        map.findViewById(R.id.btn_Date_Next).performClick();
        Device.waitFor(() -> route().startsWith("polyline 0 points") && alert().equals("No Data Found"));
        assertEquals(LocalDate.now().plusDays(1).toString(), text(map, R.id.txt_currentDate));
    }

    @Test
    public void dailyMapOpensFromTheDistanceCardAndTheSlideMenu() {
        Device.signedIn();
        MainActivity home = Device.open(MainActivity.class);
        home.findViewById(R.id.btn_Distance).performClick();
        assertEquals(".DailyMapActivity", started(home).getComponent().getShortClassName());
        ((ListView) home.findViewById(R.id.listMenuItems)).performItemClick(null, 4, 0);
        assertEquals(".DailyMapActivity", started(home).getComponent().getShortClassName());
        ((ListView) home.findViewById(R.id.listMenuItems)).performItemClick(null, 6, 0);
        assertEquals(".ReportActivity", started(home).getComponent().getShortClassName());
    }

    @Test
    public void todaysTravelFromTheReportShowsTodaysRouteAndPins() throws Exception {
        Device.signedIn();
        ReportsTest.trackToday();
        ReportActivity report = Device.open(ReportActivity.class);
        report.findViewById(R.id.btn_TodayTravelDist).performClick();
        // The same flow as from the home card, but this screen logs a width-10 stroke.
        ActivityController<TodayTravelDistanceActivity> screen = Robolectric.buildActivity(TodayTravelDistanceActivity.class, started(report)).setup();
        TodayTravelDistanceActivity travel = screen.get();
        Device.waitFor(() -> route().startsWith("polyline 15 points, width 10.0, color #ffff0000, geodesic from " + TRACK[0][0])
                && drawn("marker Repair network router at clinic at 23.0225,72.5714 "));
        assertEquals(TODAY, text(travel, R.id.txt_currentDate));
        assertPinsKeptOnResume(screen);
        // Tomorrow, reached from today, has no data.
        travel.findViewById(R.id.btn_Date_Next).performClick();
        Device.waitFor(() -> route().startsWith("polyline 0 points") && alert().equals("No Data Found"));
    }

    @Test
    public void allTimeTravelListsKilometresPerDayAndARowOpensThatDaysRoute() throws Exception {
        Device.signedIn();
        ReportsTest.trackToday();
        ReportActivity report = Device.open(ReportActivity.class);
        report.findViewById(R.id.btn_AllTimeTravelDist).performClick();
        AllTimeTravelDistanceActivity all = Device.open(AllTimeTravelDistanceActivity.class, started(report));
        ListView list = all.findViewById(R.id.lazyList1);
        // Three days have a track, listed newest first.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String[] days = {TODAY, YESTERDAY, TWO_DAYS_AGO};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(days[i], ((TextView) row.findViewById(R.id.txtAllTravelDistDate)).getText().toString());
            // Each row's kilometres are checked against ReportsTest.metres for that day through
            // ReportsTest.assertKm.
            ReportsTest.assertKm(ReportsTest.metres(days[i]), ((TextView) row.findViewById(R.id.txtAllTravelDistCount)).getText().toString());
        }

        // Row 1 is yesterday: its route and the pins of the three tasks touched that day are
        // drawn.
        list.performItemClick(null, 1, 0);
        TodayTravelDistanceActivity travel = Device.open(TodayTravelDistanceActivity.class, started(all));
        String red10 = "width 10.0, color #ffff0000, geodesic";
        Device.waitFor(() -> route().equals(String.format(YESTERDAYS_ROUTE, red10)) // and the pins of the tasks touched that day
                && drawn("marker Deliver spare parts to site office at 23.045,72.53 ",
                "marker Inspect water purifier at school at 23.014,72.562 ", "marker Repair network router at clinic at 23.0225,72.5714 "));
        assertEquals(YESTERDAY, text(travel, R.id.txt_currentDate));
        ShadowLog.clear();
        travel.findViewById(R.id.btn_Date_Previous).performClick();
        Device.waitFor(() -> route().equals(String.format(TWO_DAYS_AGO_ROUTE, red10)));
        assertEquals(TWO_DAYS_AGO, text(travel, R.id.txt_currentDate));
        assertEquals(TWO_DAYS_AGO_PINS, DailyTasksTest.markers());
        ShadowLog.clear();
        // Back to yesterday through the picker; pins() again skips the redraw of the day that was
        // shown.
        ReportsTest.pickDate(travel, R.id.txt_currentDate, LocalDate.now().minusDays(1));
        Device.waitFor(() -> route().equals(String.format(YESTERDAYS_ROUTE, red10)));
        assertEquals(YESTERDAY, text(travel, R.id.txt_currentDate));
        assertEquals(YESTERDAYS_PINS, pins());
    }
}

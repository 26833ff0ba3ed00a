/*
 * Drives the report screen's completed-task screens under Robolectric and checks what they show.
 * Each test starts from the ReportActivity opened in setup and clicks through to
 * CompletedTodayActivity or CompletedAllActivity. It reads rows, dialog texts, map markers and
 * chart HTML through the static helpers imported from DailyTasksTest. The day view is moved with
 * the arrow buttons and the date picker, and the expected task IDs are tied to today (106) and two
 * days ago (107). Each map screen is opened by started(...), which clears the log first, so
 * markers() sees only that map's pins.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.detail;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.failures;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.latest;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.loaded;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.started;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.markers;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.openFrom;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.photoShown;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.requested;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.rows;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.text;
import static com.mellatix.gps.fieldstaff.tracking.DailyTasksTest.wrongTaskIdShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;

import stubserver.Backend;

/** Completed tasks: those of one day (CompletedToday) and the count per day with its chart (CompletedAll). */
@RunWith(RobolectricTestRunner.class)
public class CompletedTasksTest {

    /**
     * Shared with DailyTasksTest so both files expect the same clinic coordinates in their marker
     * lines.
     */
    static final String CLINIC = DailyTasksTest.CLINIC;
    /**
     * Computed once, when the class loads, from the machine's clock, so the expected dates move
     * with the real date rather than being fixed.
     */
    static final String TODAY = LocalDate.now().toString(), TWO_DAYS_AGO = LocalDate.now().minusDays(2).toString();

    ReportActivity report;

    /**
     * Runs before every test, so each one starts signed in on a newly opened report screen.
     */
    @Before
    public void openReports() {
        Device.signedIn();
        report = Device.open(ReportActivity.class);
    }

    @Test
    public void fromReportsTheDaysCompletedTasksFollowTheDate() {
        report.findViewById(R.id.btn_CompleteToday).performClick();
        // started(...) takes the last pending start intent, asserts it targets this class, and
        // opens that screen with a cleared log.
        CompletedTodayActivity screen = started(CompletedTodayActivity.class);
        ListView list = screen.findViewById(R.id.list);
        TextView date = screen.findViewById(R.id.txt_currentDate);
        assertEquals(List.of("Task Id: 106"), rows(list, R.id.taskid_label));
        assertEquals(TODAY, date.getText().toString());

        screen.findViewById(R.id.btn_Date_Previous).performClick();
        // requested never runs the UI thread, so the previous day's response cannot be applied yet
        // and the list still holds today's rows here.
        requested("date=" + LocalDate.now().minusDays(1), 1); // the day is loading
        // Clicking row 0 during that gap must open task 106, the row on screen.
        list.performItemClick(null, 0, 0);
        assertTrue(text(latest()).startsWith("Task ID : 106\n")); // the row shown, not one of the list being loaded
        // rows first waits for the load to end; yesterday has no completed task, so the list is
        // empty, the empty-state label shows and the list is hidden.
        assertEquals(List.of(), rows(list, R.id.taskid_label));
        assertEquals("No Data Found..", ((TextView) screen.findViewById(R.id.txtNoData)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // Tapping the date opens a DatePickerDialog, whose month is zero-based, hence
        // getMonthValue() - 1; for example, March gives 2.
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(3);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three days ago has no completed task either, but the label still takes the picked date.
        assertEquals(List.of(), rows(list, R.id.taskid_label));
        assertEquals(day.toString(), date.getText().toString());

        // Next from three days ago lands on two days ago, which holds task 107, and the hidden
        // list becomes visible again.
        screen.findViewById(R.id.btn_Date_Next).performClick();
        assertEquals(List.of("Task Id: 107"), rows(list, R.id.taskid_label));
        assertEquals(TWO_DAYS_AGO, date.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        // item1 opens the map of the day's completed tasks, where only task 107's pin is expected.
        shadowOf(screen).clickMenuItem(R.id.item1);
        started(LocationMapCompleteToday.class);
        assertEquals(List.of("marker Survey shop for display stand at 23.0301,72.5802"), markers());
        // Replaces the static list with a LinkedList copy and appends an entry whose geo address
        // is the text "null,null". The reopened map must still show only the one valid marker.
        ModelClassTodayCompleted none = new ModelClassTodayCompleted(); // completed with no location recorded
        none.setGeoaddress("null,null");
        (CompletedTodayActivity.Todaycompleted = new LinkedList<>(CompletedTodayActivity.Todaycompleted)).add(none);
        // Cleared so that markers() reads only what the reopened map draws.
        ShadowLog.clear();
        Device.open(LocationMapCompleteToday.class);
        assertEquals(List.of("marker Survey shop for display stand at 23.0301,72.5802"), markers());
    }

    @Test
    public void detailDialogsAndMaps() {
        report.findViewById(R.id.btn_CompleteToday).performClick();
        // detail(...) waits for the list and clicks row 0, which is task 106 today.
        Dialog detail = detail(started(CompletedTodayActivity.class));
        assertTrue(text(detail).startsWith("Task ID : 106\nDescription : Repair network router at clinic\n"));
        // The detail's map button pins the task alone, at the clinic.
        detail.findViewById(R.id.btn_viewmap).performClick();
        started(LocationMapViewFeedbackCompletedTodayViewMap.class);
        assertEquals(List.of("marker Repair network router at clinic at " + CLINIC), markers());

        // The feedback map pins the task first, then each feedback at its own place; the photo
        // feedback sits at slightly different coordinates.
        Dialog feedback = openFrom(detail, R.id.btn_feedback);
        ListView feedbackList = feedback.findViewById(R.id.list);
        assertEquals(List.of("Customer satisfied with the repair", "Photo of the new router"), rows(feedbackList, R.id.feedback_label));
        feedback.findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewFeedbackCompletedToday.class);
        assertEquals(List.of("marker Repair network router at clinic at " + CLINIC,
                "marker Customer satisfied with the repair at " + CLINIC,
                "marker Photo of the new router at 23.02251,72.57142"), markers());
        // Row 1 is the photo feedback: its dialog names the image, photoShown waits for a
        // 480-pixel-wide bitmap, and its pin map shows only that spot.
        feedbackList.performItemClick(null, 1, 0);
        assertTrue(text(latest()).contains("Image : site106.jpg\n"));
        photoShown(latest());
        latest().findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewFeedbackPinCompletedToday.class);
        assertEquals(List.of("marker Photo of the new router at 23.02251,72.57142"), markers());

        // Assign history rows come back in backend order, including a "Left From" entry between
        // two assignments.
        Dialog assigns = openFrom(detail, R.id.btn_assign_history);
        assertEquals(List.of("Assigned To Anita Desai", "Left From Anita Desai", "Assigned To Ravi Kumar"),
                rows(assigns.findViewById(R.id.list), R.id.status_label));

        // The status history map pins the task and then each status remark; the dialog for row 0
        // maps only that status.
        Dialog statuses = openFrom(detail, R.id.btn_status_history);
        statuses.findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewStatusHistoryCompletedToday.class);
        assertEquals(List.of("marker Repair network router at clinic at " + CLINIC,
                "marker Reached clinic at " + CLINIC, "marker Router replaced, network working at " + CLINIC), markers());
        ((ListView) statuses.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertTrue(text(latest()).contains("Remark : Reached clinic\n"));
        latest().findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewStatusHistoryPinCompletedToday.class);
        assertEquals(List.of("marker Reached clinic at " + CLINIC), markers());
    }

    @Test
    public void listsThatCannotBeFetchedSaySo() {
        report.findViewById(R.id.btn_CompleteToday).performClick();
        CompletedTodayActivity screen = started(CompletedTodayActivity.class);
        Dialog detail = detail(screen);
        // With the backend stopped, the three detail lists and the previous-day load must each end
        // in the fetch-failure toast.
        Backend.stop();
        failures(detail.findViewById(R.id.btn_feedback), detail.findViewById(R.id.btn_assign_history),
                detail.findViewById(R.id.btn_status_history), screen.findViewById(R.id.btn_Date_Previous));
        // A failed fetch must not be reported as a wrong task ID.
        assertFalse(wrongTaskIdShown());
    }

    @Test
    public void countsPerDayOpenThatDayAndFillTheChart() {
        // All Completed lists one row per day that has a completed task, newest first: today and
        // two days ago, one task each.
        report.findViewById(R.id.btn_AllCompleted).performClick();
        CompletedAllActivity screen = started(CompletedAllActivity.class);
        ListView list = loaded(screen.findViewById(R.id.lazyList));
        assertEquals(List.of(TODAY, TWO_DAYS_AGO), rows(list, R.id.txtAllCompleteDate));
        assertEquals(List.of("1", "1"), rows(list, R.id.txtAllCompleteCount));

        // item opens a dialog whose WebView receives chart HTML through loadDataWithBaseURL. The
        // categories must be the dates, quoted, in list order, and the series data must be [1,1].
        shadowOf(screen).clickMenuItem(R.id.item);
        WebView chart = latest().findViewById(R.id.webViewresult);
        String html = shadowOf(chart).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("\"" + TODAY + "\",\"" + TWO_DAYS_AGO + "\""));
        assertTrue(html.contains("{name:'Task' ,data: [1,1]}"));
        assertTrue(html.contains("'Date Wise All Completed Task'"));

        // Row 1 opens the day view at two days ago, showing task 107.
        list.performItemClick(null, 1, 0);
        CompletedTodayActivity day = started(CompletedTodayActivity.class);
        assertEquals(List.of("Task Id: 107"), rows(day.findViewById(R.id.list), R.id.taskid_label));
        assertEquals(TWO_DAYS_AGO, ((TextView) day.findViewById(R.id.txt_currentDate)).getText().toString());

        // Back finishes the day screen, and the last start is ReportActivity rather than a return
        // to the count list.
        day.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(day.isFinishing());
        started(ReportActivity.class);
    }

    @Test
    public void noCompletedTaskAtAllSaysSo() {
        // Sets the stored device identifier to another value, for which the list comes back empty
        // and the empty-state label shows.
        Config.EMEI_SAVEDSTRING = "490154203237518";
        CompletedAllActivity screen = Device.open(CompletedAllActivity.class);
        assertEquals(List.of(), rows(screen.findViewById(R.id.lazyList), R.id.txtAllCompleteDate));
        assertEquals("No Data Found..", ((TextView) screen.findViewById(R.id.txtNoData)).getText().toString());
    }
}

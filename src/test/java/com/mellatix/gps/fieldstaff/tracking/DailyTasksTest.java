/*
 * Exercises DailyTaskActivity under Robolectric: the day's touched tasks, their detail dialog, the
 * feedback, assign-history and status-history dialogs, and the maps each opens. The class also
 * holds the static helpers that CompletedTasksTest and UnAssignedTasksTest import. These wait on
 * list adapters and progress dialogs, read row labels, walk the shown-dialog list and the started
 * intents, and parse the marker lines logged under "GoogleMap". Dialogs are found by their
 * position in ShadowDialog's shown list, so each click is followed at once by latest() to pick up
 * the dialog it showed.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import stubserver.Backend;

/** Daily Touched Task: the tasks the employee touched on a day, their detail dialogs and maps. */
@RunWith(RobolectricTestRunner.class)
public class DailyTasksTest {

    /**
     * The clinic task's coordinates as marker lines print them; the detail dialog shows the same
     * place to eight decimals.
     */
    static final String CLINIC = "23.0225,72.5714";

    DailyTaskActivity screen;

    /**
     * Every test starts signed in on the daily-task screen, showing today.
     */
    @Before
    public void open() {
        Device.signedIn();
        screen = Device.open(DailyTaskActivity.class);
    }

    @Test
    public void theDaysTouchedTasksFollowTheDateAndPinOnTheMap() {
        ListView list = screen.findViewById(R.id.list);
        TextView date = screen.findViewById(R.id.txt_currentDate);
        assertEquals(List.of("Task Id: 106"), rows(list, R.id.taskid_label));
        assertEquals(LocalDate.now().toString(), date.getText().toString());

        screen.findViewById(R.id.btn_Date_Previous).performClick();
        // The previous-day request has reached the backend, but its response is not applied yet,
        // because requested never runs the UI thread.
        requested("date=" + LocalDate.now().minusDays(1), 1); // the day is loading
        // Clicking during that gap must open task 106, the row on screen, not an entry from the
        // list being loaded.
        list.performItemClick(null, 0, 0);
        assertTrue(text(latest()).startsWith("Task ID : 106\n")); // the row shown, not one of the list being loaded
        // Three tasks were touched yesterday.
        assertEquals(List.of("Task Id: 104", "Task Id: 105", "Task Id: 106"), rows(list, R.id.taskid_label));
        assertEquals(LocalDate.now().minusDays(1).toString(), date.getText().toString());

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        // DatePickerDialog months are zero-based, so getMonthValue() - 1 is passed.
        picker.updateDate(twoDaysAgo.getYear(), twoDaysAgo.getMonthValue() - 1, twoDaysAgo.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Task Id: 107"), rows(list, R.id.taskid_label));
        assertEquals(twoDaysAgo.toString(), date.getText().toString());

        screen.findViewById(R.id.btn_Date_Next).performClick();
        // loaded waits for yesterday's rows before the map opens, because the map reads the static
        // dailyTaskList.
        loaded(list);
        shadowOf(screen).clickMenuItem(R.id.item1);
        started(LocationMapDailyTaskActivity.class);
        List<String> pins = List.of("marker Deliver spare parts to site office at 23.045,72.53",
                "marker Inspect water purifier at school at 23.014,72.562", "marker Repair network router at clinic at " + CLINIC);
        assertEquals(pins, markers());
        // The static list is replaced by a LinkedList copy before an entry whose geo address is
        // the text "null,null" is added; the reopened map must show no extra marker for it.
        ModelClassDailyTask none = new ModelClassDailyTask(); // touched with no location recorded
        none.setGeoaddress("null,null");
        (DailyTaskActivity.dailyTaskList = new LinkedList<>(DailyTaskActivity.dailyTaskList)).add(none);
        ShadowLog.clear();
        Device.open(LocationMapDailyTaskActivity.class);
        assertEquals(pins, markers());
    }

    @Test
    public void aDayWithNoTouchedTaskSaysSo() {
        loaded(screen.findViewById(R.id.list));
        // Tomorrow has no touched task, which gives an empty list and a toast.
        screen.findViewById(R.id.btn_Date_Next).performClick();
        assertEquals(List.of(), rows(screen.findViewById(R.id.list), R.id.taskid_label));
        assertEquals("No Data found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheTaskAndItsPlace() {
        Dialog detail = detail(screen);
        assertTrue(text(detail).startsWith("Task ID : 106\nDescription : Repair network router at clinic\n"));
        // The detail prints the geo address to eight decimals, then the priority and the status.
        assertTrue(text(detail).endsWith("Geo Address : 23.02250000,72.57140000\nPriority : High\nStatus: Completed"));
        detail.findViewById(R.id.btn_viewmap).performClick();
        started(LocationMapViewFeedbackDailyTaskViewMap.class);
        assertEquals(List.of("marker Repair network router at clinic at " + CLINIC), markers());
    }

    @Test
    public void feedbackListDetailPhotoAndMaps() {
        Dialog feedback = openFrom(detail(screen), R.id.btn_feedback);
        ListView list = feedback.findViewById(R.id.list);
        assertEquals(List.of("Customer satisfied with the repair", "Photo of the new router"), rows(list, R.id.feedback_label));
        assertEquals(List.of("No Image", "Image Attached"), rows(list, R.id.imgavail_label));
        // Row 1's view holds the attached photo. Reusing it for row 0, which has none, must leave
        // no drawable, so getView has to reset the image instead of keeping the old one.
        View recycled = list.getAdapter().getView(1, null, list); // a row that showed the attached photo
        assertEquals(null, ((ImageView) list.getAdapter().getView(0, recycled, list).findViewById(R.id.img_attach)).getDrawable());

        feedback.findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewFeedbackDailyTask.class);
        assertEquals(List.of("marker Repair network router at clinic at " + CLINIC,
                "marker Customer satisfied with the repair at " + CLINIC,
                "marker Photo of the new router at 23.02251,72.57142"), markers());

        list.performItemClick(null, 1, 0);
        Dialog one = latest();
        assertTrue(text(one).contains("Image : site106.jpg\n"));
        photoShown(one);
        one.findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewFeedbackPinDailyTask.class);
        // Only the coordinates are compared here: the photo feedback's own spot.
        assertEquals(List.of("23.02251,72.57142"), places());
    }

    @Test
    public void assignAndStatusHistory() {
        Dialog detail = detail(screen);
        Dialog assigns = openFrom(detail, R.id.btn_assign_history);
        assertEquals(List.of("Assigned To Anita Desai", "Left From Anita Desai", "Assigned To Ravi Kumar"),
                rows(assigns.findViewById(R.id.list), R.id.status_label));

        Dialog statuses = openFrom(detail, R.id.btn_status_history);
        ListView list = statuses.findViewById(R.id.list);
        assertEquals(List.of("Remarks: Reached clinic", "Remarks: Router replaced, network working"), rows(list, R.id.remark_label));
        statuses.findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewStatusHistoryDailyTask.class);
        assertEquals(List.of("marker Repair network router at clinic at " + CLINIC,
                "marker Reached clinic at " + CLINIC, "marker Router replaced, network working at " + CLINIC), markers());

        list.performItemClick(null, 1, 0);
        // Row 1 is the second status, whose dialog shows "In Progress" and its remark.
        assertTrue(text(latest()).contains("Current Status : In Progress\nRemark : Router replaced, network working\n"));
        latest().findViewById(R.id.btnViewMap).performClick();
        started(LocationMapViewStatusHistoryPinDailyTask.class);
        assertEquals(List.of("marker Router replaced, network working at " + CLINIC), markers());
    }

    @Test
    public void anAssignHistoryThatCannotBeFetchedIsAFailureNotAWrongTaskId() {
        Dialog detail = detail(screen);
        // After Backend.fail(), the assign history must end in the fetch-failure toast and never
        // in the wrong-task-ID alert.
        Backend.fail();
        failures(detail.findViewById(R.id.btn_assign_history));
        assertFalse(wrongTaskIdShown());
    }

    @Test
    public void listsThatCannotBeFetchedSaySo() {
        Dialog detail = detail(screen);
        // With the backend stopped, the feedback list, the status history and the previous-day
        // load each give the failure toast.
        Backend.stop();
        failures(detail.findViewById(R.id.btn_feedback), detail.findViewById(R.id.btn_status_history),
                screen.findViewById(R.id.btn_Date_Previous));
    }

    // ---- helpers shared with CompletedTasksTest and UnAssignedTasksTest

    /** Waits, without running the UI thread, until the backend has had so many requests containing part. */
    static void requested(String part, long times) {
        // 15-second deadline. Each pass parks for 20 ms (20,000,000 ns) and then counts again the
        // backend requests whose text contains part.
        long end = System.currentTimeMillis() + 15000;
        while (Backend.requests().stream().filter(r -> r.contains(part)).count() < times) {
            // Fails with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** Clicks each button in turn, each time waiting for the toast of a list that could not be fetched. */
    static void failures(View... buttons) {
        for (View button : buttons) {
            // Reset before each click so a toast from the previous button cannot satisfy the wait.
            ShadowToast.reset();
            button.performClick();
            Device.waitFor(() -> "Unable to fetch data from server".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Whether a dialog shown so far is the "U Enter Wrong Task Id" alert. */
    static boolean wrongTaskIdShown() {
        // Matches the exact message on any AlertDialog shown during the test, including one
        // already dismissed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "U Enter Wrong Task Id...!!!".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    /** Waits for the list's rows and returns the text of one label of each row. */
    static List<String> rows(ListView list, int label) {
        // Each row is built with getView(i, null, list), so each is a fresh view; the label texts
        // are trimmed.
        loaded(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(label)).getText().toString().trim());
        }
        return texts;
    }

    /** Waits until the list has its adapter and no progress dialog is showing. */
    static ListView loaded(ListView list) {
        // Requiring that no ProgressDialog is showing, as well as an adapter, means a list that
        // already has rows counts as loaded only once a new load's progress dialog has gone.
        Device.waitFor(() -> list.getAdapter() != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return list;
    }

    /** The last shown dialog that is not a progress dialog. */
    static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Progress dialogs are skipped because loads show them on top of the dialog of interest;
        // returns null when nothing else has been shown.
        for (int i = shown.size() - 1; i >= 0; i--) if (!(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        return null;
    }

    static String text(Dialog dialog) {
        // Detail dialogs put their whole text in the empid_label view.
        return ((TextView) dialog.findViewById(R.id.empid_label)).getText().toString();
    }

    /** Clicks the first row of the screen's list and returns the detail dialog. */
    static Dialog detail(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        // On today's lists, row 0 is task 106.
        loaded(list).performItemClick(null, 0, 0);
        return latest();
    }

    /** Clicks a button of a dialog, waits for the list it opens and returns that dialog. */
    static Dialog openFrom(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        Dialog opened = latest();
        // Waits on the opened dialog's own list so its rows are ready for the caller.
        loaded(opened.findViewById(R.id.list));
        return opened;
    }

    /** Opens the screen the last click started, as the app would, with a clean map log. */
    static <T extends Activity> T started(Class<T> cls) {
        Intent started = null;
        // Drains every pending start intent and keeps the last, so earlier starts in the same flow
        // are not the ones asserted. If nothing was started, started stays null and getComponent()
        // throws a NullPointerException.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started = i;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Cleared before opening so that markers() reads only the new screen's drawing.
        ShadowLog.clear();
        return Device.open(cls, started);
    }

    /** Waits for the feedback photo (the backend's 480-pixel picture) in the detail dialog. */
    static void photoShown(Dialog detail) {
        ImageView image = detail.findViewById(R.id.imgfeedimg);
        // Waits until the image holds a bitmap exactly 480 pixels wide.
        Device.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 480);
    }

    /** The distinct places of the markers the map stand-in logged. */
    static List<String> places() {
        // Takes the text after the last " at ", so a title that itself contains " at " still
        // works; "marker Photo of the new router at 23.02251,72.57142" gives "23.02251,72.57142".
        return markers().stream().map(m -> m.substring(m.lastIndexOf(" at ") + 4)).distinct().toList();
    }

    /** The distinct markers the map stand-in logged as added: "marker <title> at <lat>,<lng>". */
    static List<String> markers() {
        LinkedHashSet<String> lines = new LinkedHashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) {
            // The pattern requires a snippet part, so lines without one are ignored; the
            // LinkedHashSet drops repeats and keeps first-seen order.
            if (item.msg.matches("marker .* at [0-9.-]+,[0-9.-]+ snippet .*")) lines.add(item.msg.substring(0, item.msg.indexOf(" snippet ")));
        }
        return new ArrayList<>(lines);
    }
}

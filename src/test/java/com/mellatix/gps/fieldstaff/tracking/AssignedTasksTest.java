/*
 * Drives the assigned-task screen under Robolectric against a stubbed backend: each test opens the
 * screen signed in with a known last location, clicks rows and dialog buttons, submits actions,
 * then checks the answer dialog, the reloaded list, the stored task row or sent request, and the
 * markers of the map screens those dialogs start. Helpers chain a row click to its dialog, a
 * dialog button to the list it loads, and a started intent to the opened map, so each test reads
 * as one user path. Asynchronous loads are awaited by polling for a new list adapter.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static com.mellatix.gps.fieldstaff.tracking.UnAssignedTasksTest.markers;
import static com.mellatix.gps.fieldstaff.tracking.UnAssignedTasksTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Backend;

/** The employee's assigned tasks (AssignActivity), their histories, actions and map screens. */
@RunWith(RobolectricTestRunner.class)
public class AssignedTasksTest {

    /**
     * Stored as the last known location before the screen opens, so submitted actions send it as
     * loc and feedback markers are placed at it.
     */
    static final String HERE = "23.0451,72.5301";

    AssignActivity screen;
    ListView list;

    @Before
    public void setUp() {
        Context app = Device.signedIn();
        app.getSharedPreferences("com.mellatix.gps.employee.tracking.prefs", Context.MODE_PRIVATE).edit()
                .putString("lastlocation4distance", HERE).commit();
        screen = Device.open(AssignActivity.class);
        list = screen.findViewById(R.id.list);
        // The list is filled asynchronously; tests start only once its first adapter is set.
        Device.waitFor(() -> list.getAdapter() != null);
    }

    Dialog click(ListView from, int position) {
        from.performItemClick(null, position, 0);
        // Relies on the click opening a dialog; otherwise this returns whatever dialog was shown
        // last.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.empid_label)).getText().toString();
    }

    /** The latest dialog holding a list (the progress dialog of its loading shows after it). */
    static Dialog listDialog() {
        // reduce keeps the last match, and get throws if no shown dialog contains a list.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.list) != null).reduce((a, b) -> b).get();
    }

    /** Clicks a button of the dialog and waits for the list the dialog it opens loads. */
    static ListView listOf(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        ListView list = listDialog().findViewById(R.id.list);
        Device.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Opens the map screen the app has just started, as Android would, and returns its markers. */
    List<String> map(Class<? extends Activity> expected) {
        // Consumes the next started intent, so successive map calls check launches in order;
        // clearing the log first keeps markers of earlier screens out of the result.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ShadowLog.clear();
        Device.open(expected, intent);
        return markers();
    }

    /** The action dialog the button of a task's dialog opens, its remark filled in. */
    Dialog form(int row, int button, String remark) {
        click(list, row).findViewById(button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtRemark)).setText(remark);
        return form;
    }

    /** Submits the action and waits for the answer and the list's reload; returns the answer's "title: message". */
    String submit(Dialog form) {
        // A reload sets a new adapter, so waiting for an object different from this one marks the
        // end of the reload.
        Object before = list.getAdapter();
        form.findViewById(R.id.btnSubmit).performClick();
        Device.waitFor(() -> list.getAdapter() != before);
        // ProgressDialog is itself an AlertDialog, so it has to be filtered out before taking the
        // last one shown.
        AlertDialog answer = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).reduce((a, b) -> b).get();
        return shadowOf(answer).getTitle() + ": " + shadowOf(answer).getMessage();
    }

    @Test
    public void completingATaskMovesItToTheReports() {
        // rows and markers come from UnAssignedTasksTest; tasks 104 and 105 both start in the
        // list.
        assertEquals(List.of("Task Id: 104", "Task Id: 105"), rows(list));
        assertTrue(text(click(list, 1)).startsWith("Task ID : 105\nDescription : Inspect water purifier at school\n"));
        Dialog form = form(1, R.id.btn_change_status, "Inspection done");
        ((Spinner) form.findViewById(R.id.viewSpin)).setSelection(1);
        // The expected answer shows that index 1 of the status spinner is Completed.
        assertEquals("Success: Status of task 105 changed to Completed", submit(form));
        assertEquals(List.of("Task Id: 104"), rows(list));
        // The row reads id|status|IMEI|time, the time starting with a four-digit year; the row
        // itself is the failure message.
        assertTrue(Backend.task(105), Backend.task(105).matches("105\\|Completed\\|" + Device.IMEI + "\\|\\d{4}-.*"));
    }

    @Test
    public void feedbackWithAPhotoIsStoredListedShownAndMapped() throws Exception {
        Dialog form = form(0, R.id.btn_give_feedback, "Parts delivered");
        form.findViewById(R.id.btnselectphoto).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File jpeg = File.createTempFile("picked", ".jpg");
        jpeg.deleteOnExit();
        // A 64 by 48 JPEG; its width is checked again after download to prove the picture survived
        // the round trip.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        assertTrue(((ImageView) form.findViewById(R.id.imgPhoto)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Success: Feedback saved for task 104", submit(form));
        String sent = Backend.requests().stream().filter(r -> r.contains("option=givefeedbackwithimage")).findFirst().get();
        // Form encoding turns the remark's space into +, and loc is HERE from setUp.
        assertTrue(sent, sent.contains("taskid=104&Eimei=" + Device.IMEI + "&Feedback=Parts+delivered&loc=" + HERE + "&img="));
        // Adding 5 skips the five characters of "&img=", so image holds the rest of the request,
        // assuming img is its last parameter.
        String image = sent.substring(sent.indexOf("&img=") + 5);

        Dialog task = click(list, 0);
        ListView feedback = listOf(task, R.id.btn_feedback);
        assertEquals(1, feedback.getAdapter().getCount());
        assertEquals("Image Attached", ((TextView) feedback.getAdapter().getView(0, null, feedback).findViewById(R.id.imgavail_label)).getText().toString());
        Dialog detail = click(feedback, 0);
        assertTrue(text(detail), text(detail).matches("Sr No\\. : 1\nTask ID : 104\nEmployee Name : Ravi Kumar\nImage : " + image
                + "\nTime : .*\nLocation : " + HERE + "\nRemark : Parts delivered"));
        ImageView photo = detail.findViewById(R.id.imgfeedimg);
        Device.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64); // the upload, downloaded

        detail.findViewById(R.id.btnViewMap).performClick();
        String mark = "marker Parts delivered at " + HERE + " snippet Devloper: Android";
        assertEquals(List.of(mark), map(LocationMapViewFeedbackPin.class));
        listDialog().findViewById(R.id.btnViewMap).performClick();
        assertEquals(List.of("marker Deliver spare parts to site office at 23.045,72.53 snippet Devloper: Android", mark),
                map(LocationMapViewFeedback.class));
        task.findViewById(R.id.btn_viewmap).performClick();
        assertEquals(List.of(mark), map(LocationMapDailyTask.class));
        assertEquals(1, ShadowLog.getLogsForTag("GoogleMap").stream().filter(l -> l.msg.equals(mark)).count()); // not one per task
        // Changed before the screen is opened so the new screen sees it; with it, the expected
        // marker list is empty, the feedback marker included.
        AssignActivity.geoAssign = "null,null"; // a task saved with no location: nothing to pin beside the feedback
        ShadowLog.clear();
        Device.open(LocationMapViewFeedback.class);
        assertEquals(List.of(), markers());
    }

    @Test
    public void historiesOfATaskWithTheirDetailsAndMaps() {
        Dialog task = click(list, 1);
        ListView assigns = listOf(task, R.id.btn_assign_history);
        assertEquals("Assigned To Ravi Kumar", ((TextView) assigns.getAdapter().getView(0, null, assigns).findViewById(R.id.status_label)).getText().toString());
        // click runs twice here, once for the message and once for the check, and each opens a
        // fresh dialog.
        assertTrue(text(click(assigns, 0)), text(click(assigns, 0)).matches("Task ID : 105\nStatus : Assigned\nEmployee Name : Ravi Kumar\nTime : \\d{4}-.*"));

        ListView statuses = listOf(task, R.id.btn_status_history);
        // Taken right after loading so this is the status list dialog, before any detail dialog
        // opens on top.
        Dialog statusDialog = listDialog();
        assertEquals(1, statuses.getAdapter().getCount());
        Dialog detail = click(statuses, 0);
        // The detail prints eight decimal places, while the markers below use the shorter form
        // 23.014,72.562.
        assertTrue(text(detail), text(detail).matches("Task ID : 105\nEmployee Name : Ravi Kumar\nCurrent Status : Assigned\nRemark : Started inspection\n"
                + "Time : .*\nLast Status : In Progress\nGeo Address : 23.01400000,72.56200000"));
        detail.findViewById(R.id.btnViewMap).performClick();
        String mark = "marker Started inspection at 23.014,72.562 snippet Devloper: Android";
        assertEquals(List.of(mark), map(LocationMapViewStatusHistoryPin.class));
        statusDialog.findViewById(R.id.btnViewMap).performClick();
        assertEquals(List.of("marker Inspect water purifier at school at 23.014,72.562 snippet Devloper: Android", mark),
                map(LocationMapViewStatusHistory.class));

        // Menu item1 opens the map of the assigned tasks, with one marker for each of the two
        // listed tasks.
        shadowOf(screen).clickMenuItem(R.id.item1);
        assertEquals(List.of("marker Deliver spare parts to site office at 23.045,72.53 snippet Devloper: Android",
                "marker Inspect water purifier at school at 23.014,72.562 snippet Devloper: Android"), map(LocationMapAssignActivity.class));
    }

    @Test
    public void feedbackWithoutAPhotoNeedsARemark() {
        Dialog form = form(1, R.id.btn_give_feedback, "");
        // With no photo and an empty remark the submit is refused with a toast.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Remark", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edtRemark)).setText("Customer not available");
        assertEquals("Success: Feedback saved for task 105", submit(form));
        ListView feedback = listOf(click(list, 1), R.id.btn_feedback);
        assertEquals(1, feedback.getAdapter().getCount());
        assertEquals("No Image", ((TextView) feedback.getAdapter().getView(0, null, feedback).findViewById(R.id.imgavail_label)).getText().toString());
    }

    @Test
    public void leftTaskReturnsToThePool() {
        // Leaving drops the task from the list and clears its assignment in the backend.
        assertEquals("Success: You left task 104", submit(form(0, R.id.btn_leave_task, "Vehicle broke down")));
        assertEquals(List.of("Task Id: 105"), rows(list));
        // The first 16 characters are 104, Unassigned and an empty employee field:
        // "104|Unassigned||" is 3+1+10+1+1 characters long.
        assertEquals("104|Unassigned||", Backend.task(104).substring(0, 16));
    }
}

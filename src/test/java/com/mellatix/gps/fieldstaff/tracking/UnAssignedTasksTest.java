/*
 * Drives the unassigned-task list and its map against the Backend. open() waits for the list's
 * adapter to appear after the asynchronous load. Each row click opens a detail dialog with select
 * and map buttons. Selecting a task asks the Backend to assign it to this IMEI and reloads the
 * list without it. The map screen draws a marker for each task whose geo address is a coordinate
 * pair, and its markers are read from the "GoogleMap" log.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Backend;

/** The pool of unassigned tasks (UnAssignActivity) and its map (LocationMapUnAssignActivity). */
@RunWith(RobolectricTestRunner.class)
public class UnAssignedTasksTest {

    UnAssignActivity screen;
    ListView list;

    @Before
    public void setUp() {
        Device.signedIn();
    }

    void open() {
        screen = Device.open(UnAssignActivity.class);
        list = screen.findViewById(R.id.list);
        // The adapter is set only once the Backend's answer arrives, so tests must not read rows
        // before this returns.
        Device.waitFor(() -> list.getAdapter() != null);
    }

    /** The task ids of the list's rows, as the rows show them. */
    static List<String> rows(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row with no view to reuse and reads its task-id label, so the ids are
            // exactly what a row would show.
            ids.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.taskid_label)).getText().toString());
        }
        return ids;
    }

    Dialog openRow(int position) {
        // The position is all the click handler gets; the returned dialog is whichever was opened
        // last.
        list.performItemClick(null, position, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void selectTaskClaimsItAndTheListReloadsWithoutIt() {
        open();
        assertEquals(List.of("Task Id: 101", "Task Id: 102", "Task Id: 103"), rows(list));
        Dialog dialog = openRow(0);
        String details = ((TextView) dialog.findViewById(R.id.empid_label)).getText().toString();
        // The dialog lists the task's fields line by line; the message is passed so a mismatch
        // shows the whole text.
        assertTrue(details, details.startsWith("Task ID : 101\nDescription : Install GPS unit at warehouse\n"));
        assertTrue(details, details.contains("\nGeo Address : 23.02805600,72.55775700\nPriority : High\nStatus : Unassigned"));

        dialog.findViewById(R.id.btnselecttask).performClick();
        // The second request for the list is the reload; the first came from open().
        DailyTasksTest.requested("getUnassignedTaskByImei", 2); // the reload is under way
        String tapped = ((TextView) openRow(1).findViewById(R.id.empid_label)).getText().toString();
        assertTrue(tapped, tapped.startsWith("Task ID : 102\n")); // the row shown, not one of the list being loaded
        // The assignment answer and the shorter list both arrive asynchronously, so the test waits
        // for both.
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && rows(list).size() == 2);
        ShadowAlertDialog answer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Success", answer.getTitle().toString());
        assertEquals("Task 101 assigned to you", answer.getMessage().toString());
        // The Backend now records task 101 as assigned to this device's IMEI.
        assertTrue(Backend.task(101), Backend.task(101).startsWith("101|Assigned|" + Device.IMEI + "|"));
        assertEquals(List.of("Task Id: 102", "Task Id: 103"), rows(list));
    }

    @Test
    public void emptyPoolSaysNoDataFound() {
        Backend.approve(Device.IMEI, 6); // a manager with no tasks in the pool
        open();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Data Found..", ((TextView) screen.findViewById(R.id.txtNoData)).getText().toString());
    }

    @Test
    public void getMapNavigatesToTheTaskOrSaysItHasNoCoordinates() {
        open();
        openRow(0).findViewById(R.id.btnGetMap).performClick();
        Intent nav = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The navigation target comes from the stored "23.02805600,72.55775700", read as numbers,
        // so the trailing zeros drop.
        assertEquals("http://maps.google.com/maps?daddr=23.028056,72.557757", nav.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", nav.getComponent().getClassName());

        openRow(2).findViewById(R.id.btnGetMap).performClick(); // task 103 has no geo address
        assertEquals("Do not have proper Latitude or Longitude", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Clears the toast from task 103, so the next check can only pass on a new toast.
        ShadowToast.reset();
        // Overwrites the address in the screen's static task list, which the dialog's map button
        // reads.
        UnAssignActivity.unassignList.get(1).setGeoaddress("Near Iscon Mall, Satellite"); // a written address
        openRow(1).findViewById(R.id.btnGetMap).performClick();
        assertEquals("Do not have proper Latitude or Longitude", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mapPinsEveryTaskWithCoordinates() {
        open();
        shadowOf(screen).clickMenuItem(R.id.item1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationMapUnAssignActivity.class.getName(), intent.getComponent().getClassName());
        // Clears earlier logs, so only the markers of this map remain.
        ShadowLog.clear();
        Device.open(LocationMapUnAssignActivity.class, intent);
        // Only tasks 101 and 102 are pinned: 103 has no coordinates. Each marker is titled with
        // the task description.
        assertEquals(List.of("marker Install GPS unit at warehouse at 23.028056,72.557757 snippet Devloper: Android",
                        "marker Collect signed delivery receipts at 23.0335,72.585 snippet Devloper: Android"),
                markers());
    }

    /** The distinct markers the map was given ("marker title at lat,lng snippet s"). */
    static List<String> markers() {
        // Keeps only log lines in the marker form and drops repeats, since the map may log the
        // same marker more than once.
        return ShadowLog.getLogsForTag("GoogleMap").stream().map(l -> l.msg)
                .filter(m -> m.matches("marker .* at -?[\\d.]+,-?[\\d.]+ snippet .*")).distinct().collect(Collectors.toList());
    }
}

/*
 * Drives the profile and office-timings screens through Robolectric against the stub backend,
 * starting each test from Device.signedIn(). The profile tests read the employee and manager
 * fields. They then pick a generated gallery picture and check both the file name the backend
 * stores and the picture the screen shows. The settings tests download timings for a manager id
 * written into shared preferences, set every time through its picker, and cover save, tracking and
 * a stopped backend. Small helpers read view texts, the loaded picture's width and the fourteen
 * timing fields in a fixed order.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import stubserver.Backend;

/** My Profile and the office timings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * Runs before every test, so each one starts signed in.
     */
    @Before
    public void signIn() {
        Device.signedIn();
        // btnstate is static, so without this reset a value left by an earlier test in the same
        // JVM would carry into the next one.
        ProfileActivity.btnstate = 0; // a fresh process
    }

    /**
     * Gives the current text of a TextView on the activity; the cast fails if the id names another
     * kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The picture the view shows once DownloadImageTask (or the picker) has set one: its width, else 0. */
    private static int pictureWidth(ImageView view) {
        Drawable d = view.getDrawable();
        // Requires a tag as well, so a bitmap shown without a tag reads as 0. A wait for 200
        // therefore waits for a picture whose tag holds its address.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && view.getTag() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    @Test
    public void profileShowsBothPeopleAndAGalleryPhotoBecomesTheProfilePhoto() throws Exception {
        ProfileActivity profile = Device.open(ProfileActivity.class);
        ImageView photo = profile.findViewById(R.id.imgEmp);
        // The 200 px width shows that the server's 200x200 copy has been set, not merely that some
        // drawable is present.
        Device.waitFor(() -> pictureWidth(photo) == 200);
        // The six fields, employee first and then manager, are joined with | so that one assertion
        // shows every mismatch at once.
        assertEquals("Ravi Kumar|9876543210|ravi@example.com|Priya Shah|9812345678|priya@example.com",
                String.join("|", text(profile, R.id.txtEmpName), text(profile, R.id.txtEmpMobile),
                        text(profile, R.id.txtEmpEmail), text(profile, R.id.txtMgrName),
                        text(profile, R.id.txtMgrMobile), text(profile, R.id.txtMgrEmail)));
        assertTrue(((String) photo.getTag()).endsWith("/emp/upload/200x200/default.jpg"));

        // Upload: the gallery gives a content:// picture of 600 x 600 pixels
        profile.findViewById(R.id.btnMyUpload).performClick();
        // Item 0 of the upload dialog chooses the gallery, which must start an ACTION_PICK for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // Registers the 600 px picture for that URI so the activity's content resolver can read it
        // when the result arrives.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(600)));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The backend record ends with the photo file name after its last |, so the wait ends once
        // the upload has replaced default.jpg; idling then lets the toast appear.
        Device.waitFor(() -> !Backend.employee(Device.IMEI).endsWith("|default.jpg"));
        Device.idle();
        assertEquals("Image upload to server successfully.", ShadowToast.getTextOfLatestToast());
        // A width of 600 shows that the picked picture itself is displayed, not a 200x200 server
        // copy.
        assertEquals(600, pictureWidth(photo));

        // The greedy .*\| removes everything up to the last |, leaving only the stored file name;
        // for example a|b|x.jpg gives x.jpg.
        String name = Backend.employee(Device.IMEI).replaceAll(".*\\|", "");
        assertTrue(name, name.matches("[0-9A-Za-z]{10}\\.jpg"));
        // A fresh profile screen must load the 200x200 copy under the new name, which proves the
        // name was saved on the backend.
        ProfileActivity again = Device.open(ProfileActivity.class);
        ImageView newPhoto = again.findViewById(R.id.imgEmp);
        Device.waitFor(() -> pictureWidth(newPhoto) == 200);
        assertTrue(((String) newPhoto.getTag()).endsWith("/emp/upload/200x200/" + name));
    }

    @Test
    public void uploadWithoutAPickedPhotoShowsTheError() {
        ProfileActivity profile = Device.open(ProfileActivity.class);
        profile.findViewById(R.id.btnMyUpload).performClick();
        // Item 1 cancels, so no picture is chosen before the button is pressed again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Cancel
        profile.findViewById(R.id.btnMyUpload).performClick();
        Device.waitFor(() -> "Error to upload Image to server.".equals(ShadowToast.getTextOfLatestToast()));
        // The record still ends with the default name, so nothing was stored.
        assertTrue(Backend.employee(Device.IMEI).endsWith("|default.jpg"));
    }

    /**
     * Monday start and stop through Sunday; times() and the expected strings rely on this order.
     */
    private static final int[] TIMES = {R.id.txtMonStart, R.id.txtMonStop, R.id.txtTueStart, R.id.txtTueStop,
            R.id.txtWedStart, R.id.txtWedStop, R.id.txtThuStart, R.id.txtThuStop, R.id.txtFriStart, R.id.txtFriStop,
            R.id.txtSatStart, R.id.txtSatStop, R.id.txtSunStart, R.id.txtSunStop};

    private static String times(Activity a) {
        StringBuilder s = new StringBuilder();
        // Puts one space between values but none before the first.
        for (int id : TIMES) s.append(s.length() == 0 ? "" : " ").append(text(a, id));
        return s.toString();
    }

    @Test
    public void officeTimingsOfTheEmployeesManagerDownloadAndEachTimeHasItsPicker() {
        // commit writes synchronously, so the id is in place before the activity reads it on open.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mid", "5").commit(); // as Registration stores it for an employee of manager 5
        SettingsActivity settings = Device.open(SettingsActivity.class);
        settings.findViewById(R.id.btnDownloadSettings).performClick();
        // Polls because the download replies on another thread; the first field changes once the
        // reply is shown.
        Device.waitFor(() -> text(settings, R.id.txtMonStart).equals("08:00"));
        // Monday to Thursday 08:00-17:00, Friday 08:00-16:00, and 00:00 for both weekend days.
        assertEquals("08:00 17:00 08:00 17:00 08:00 17:00 08:00 17:00 08:00 16:00 00:00 00:00 00:00 00:00",
                times(settings));
        // The request must carry the manager id from the preferences, here 5.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.endsWith("option=getOfficeTimeByManager&managerId=5")));

        for (int i = 0; i < TIMES.length; i++) {
            settings.findViewById(TIMES[i]).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Hour i + 1 with minute 5 makes each field distinct; the fields show unpadded h:m, so
            // field 13 shows 14:5.
            picker.updateTime(i + 1, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling after each click lets the chosen time reach its field before the next picker
            // opens.
            Device.idle();
        }
        assertEquals("1:5 2:5 3:5 4:5 5:5 6:5 7:5 8:5 9:5 10:5 11:5 12:5 13:5 14:5", times(settings));
    }

    @Test
    public void failedDownloadShowsTheError() {
        SettingsActivity settings = Device.open(SettingsActivity.class);
        // Waiting until the screen's startup fetch has filled four reasons keeps that fetch from
        // meeting the stopped backend and raising a toast first.
        Device.waitFor(() -> SettingsActivity.gpsReasonList.size() == 4); // its own fetch is over
        Backend.stop();
        try {
            settings.findViewById(R.id.btnDownloadSettings).performClick();
            Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restarting in finally keeps the backend up for later tests even if the wait times
            // out.
            Backend.start();
        }
        assertEquals("Unable to fetch data from server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveConfirmsAndGoesHomeAndTrackingOpensTheTracker() {
        SettingsActivity settings = Device.open(SettingsActivity.class);
        settings.findViewById(R.id.btnSaveSettings).performClick();
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Setting Succesfully", shadowOf(saved).getMessage().toString());
        // Confirming must start MainActivity and finish the settings screen.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        SettingsActivity again = Device.open(SettingsActivity.class);
        again.findViewById(R.id.btnTracking).performClick();
        assertEquals(GpsTrackerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static byte[] jpeg(int size) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Operator precedence makes this (x * 255 / size) << 16 | 0x3366, so red rises from 0
        // toward 255 across each row while the other bits stay fixed; at size 600, x = 300 gives
        // red 127.
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, x * 255 / size << 16 | 0x3366);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes JPEG for the jpg format name, so the bytes decode as a real picture of
        // size by size pixels.
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}

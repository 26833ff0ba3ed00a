/*
 * Tests the push-message path against the stub backend: registering with the push server,
 * receiving a push, the inbox dialog and its row actions, inline images, and Clear. Each test
 * starts signed in with no Firebase token set. Robolectric only records the services the app
 * starts, so runService builds and runs GCMIntentService by hand. Messages enter either as a
 * broadcast to the receiver or directly through GcmMessageDataSource in store. They are read back
 * through stored, through the static MainActivity.notificationListmsg, or from the inbox ListView
 * in the latest dialog. popup reaches the header popup's buttons through BaseActivity's private
 * pwindo field.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mellatix.gps.fieldstaff.tracking.sqlite.GcmMessageDataSource;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.Backend;

/** Messages: push registration, receiving a push, the inbox and Clear. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private Application app;

    @Before
    public void signIn() {
        app = Device.signedIn();
        // With the token cleared, a test only takes the Firebase path when it sets a token itself.
        FirebaseInstanceId.setToken(null);
    }

    @Test
    public void mainRegistersTheDeviceWithThePushServer() {
        Device.open(MainActivity.class);
        runService(shadowOf(app).getNextStartedService()); // GCMRegistrar.register → onRegistered
        Device.waitFor(() -> shown("Device successfully registered on server.")); // register has returned
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        // The query string comes from the signed-in preferences, URL-encoded: a space becomes +
        // and the @ in the email becomes %40, with the registration ID appended last.
        assertTrue(Backend.requests().contains("GET https://push-service.example/register?&defaultAppGrpName=default"
                + "&mobile_number=9876543210&user_name=Ravi+Kumar&email_id=ravi%40example.com"
                + "&client_name=bonrixemployeetracker&regId=" + GCMRegistrar.getRegistrationId(app)));
    }

    @Test
    public void aRegistrationErrorIsShownAndTheDeviceStaysUnregistered() {
        Device.open(MainActivity.class);
        // A registration result that carries an error extra is handed straight to the service.
        runService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        Device.waitFor(() -> !MainActivity.notificationListmsg.isEmpty());
        assertEquals("Received error: SERVICE_NOT_AVAILABLE", MainActivity.notificationListmsg.getFirst().getMessage());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void aRegistrationThatFailsIsTriedAgain() {
        Device.open(MainActivity.class);
        Backend.fail(); // the push server answers with an error status
        runService(shadowOf(app).getNextStartedService());
        // Attempt 2 follows the error status. The backend is then stopped, so attempt 3 fails on
        // the network, and it is restarted so a later attempt succeeds; each wait has its own
        // 15-second limit.
        Device.waitFor(() -> shown("Trying (attempt 2/5) to register device on server."));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        Backend.stop(); // network down
        Device.waitFor(() -> shown("Trying (attempt 3/5) to register device on server."));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        Backend.start();
        Device.waitFor(() -> shown("Device successfully registered on server."));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.startsWith("GET https://push-service.example/register?")));
    }

    @Test
    public void mainPostsTheFirebaseTokenUntilRegisteredOnServer() {
        // With a token set, opening the screen sends the token in a register request, and the null
        // check below shows that no registration service was started.
        FirebaseInstanceId.setToken("fcm-token-1");
        Device.open(MainActivity.class);
        Device.waitFor(() -> Backend.requests().contains("GET https://push-register.example/register?&defaultAppGrpName=default"
                + "&mobile_number=9876543210&user_name=AcmeStaffTracker&email_id=ravi%40example.com"
                + "&client_name=acmestafftracker&regId=fcm-token-1"));
        assertNull(shadowOf(app).getNextStartedService());

        // Once the device is marked as registered on the server, a fresh MainActivity creates no
        // register task and its list holds only the placeholder message.
        GCMRegistrar.setRegisteredOnServer(app, true);
        MainActivity main = Device.open(MainActivity.class);
        assertNull(main.mRegisterTask);
        assertEquals("No message.", MainActivity.notificationListmsg.getFirst().getMessage());
    }

    @Test
    public void aPushIsStoredShownAndNotifiedAndItsNotificationOpensTheInbox() {
        Device.open(MainActivity.class);
        // Cleared so that the only recorded service afterwards is the one the broadcast starts.
        shadowOf(app).clearStartedServices();
        // The explicit component delivers the intent straight to GCMBroadcastReceiver, with the
        // message, title and sender as extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setComponent(new ComponentName(app, GCMBroadcastReceiver.class))
                .putExtra("message", "Visit the depot at 5").putExtra("title", "Today").putExtra("sender", "Manager"));
        Device.idle();
        runService(shadowOf(app).getNextStartedService());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification and one entry in the static list, as both are
        // produced after the service has run.
        Device.waitFor(() -> shadowOf(nm).size() == 1 && MainActivity.notificationListmsg.size() == 1);

        GcmMessage shown = MainActivity.notificationListmsg.getFirst();
        assertEquals(List.of(app.getPackageName()), shadowOf(app).getBroadcastIntents().stream() // this app's receivers only
                .filter(i -> CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction())).map(Intent::getPackage).toList());
        assertEquals("Today|Visit the depot at 5|Manager", shown.getTitle() + "|" + shown.getMessage() + "|" + shown.getSender());
        assertEquals(List.of("Today|Visit the depot at 5|Manager"), stored());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Today", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Visit the depot at 5", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent unwraps the PendingIntent; the test relies on its noti extra, gcm, to
        // make MainActivity open the inbox when started with it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("gcm", open.getStringExtra("noti"));
        Device.open(MainActivity.class, open);
        assertEquals(List.of("Today|Visit the depot at 5"), rows(inbox()));
    }

    @Test
    public void theInboxListsRecentMessagesNewestFirstAndARowIsCopiedSharedOrDeleted() throws Exception {
        MainActivity main = Device.open(MainActivity.class);
        // A message 31 days old is dropped both from the list and from storage once the inbox
        // opens, while the 2-day-old one stays, so two rows and two stored messages remain.
        store(daysAgo(31), "Old news", "Old");
        store(daysAgo(2), "Bring the forms", "Forms");
        // Kept so the dialog title can be checked as the title, " - " and this timestamp.
        String now = daysAgo(0);
        store(now, "Meeting at 10", "Meeting");
        popup(main, R.id.btnMessage).performClick();
        ListView list = inbox();
        assertEquals(List.of("Meeting|Meeting at 10", "Forms|Bring the forms"), rows(list));
        assertEquals(2, stored().size());

        // A short click shows the message dialog with copy and share; a long click, below, shows
        // the row actions instead.
        list.getChildAt(0).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Meeting - " + now, ((TextView) shown.findViewById(R.id.adtxttitle)).getText().toString());
        assertEquals("Meeting at 10", ((TextView) shown.findViewById(R.id.adtxtmsg)).getText().toString());
        shown.findViewById(R.id.adbtncopy).performClick();
        assertEquals("Meeting at 10", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.adbtnshare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + "|Meeting at 10", share.getAction() + "|" + share.getStringExtra(Intent.EXTRA_TEXT));

        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imagewhatsapp).performClick();
        // The started intent is a chooser, and the real share intent is wrapped under
        // EXTRA_INTENT; its package and text are checked.
        Intent whatsapp = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp|Bring the forms", whatsapp.getPackage() + "|" + whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        list.getChildAt(1).performLongClick();
        // Deleting the second row removes it from the list and from storage; the stored sender is
        // "Sender" because store writes that value.
        ShadowDialog.getLatestDialog().findViewById(R.id.imagedelete).performClick();
        Device.idle();
        assertEquals(List.of("Meeting|Meeting at 10"), rows(list));
        assertEquals(List.of("Meeting|Meeting at 10|Sender"), stored());
    }

    @Test
    public void anInlineImageIsDownloadedFromTheFilesHostAndOpened() throws Exception {
        // Mounted storage lets the download folder under external storage be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Device.open(MainActivity.class);
        byte[] picture = png();
        String name = upload(picture);
        String preview = Base64.getEncoder().encodeToString(picture);
        // An inline image is written as {img:NAME,data:BASE64 preview}; gone.png was never
        // uploaded, so fetching it fails.
        store(daysAgo(0), "Lost {img:gone.png,data:" + preview + "}", "Missing");
        store(daysAgo(0), "Site photo {img:" + name + ",data:" + preview + "}", "Photo");
        popup(main, R.id.btnMessage).performClick();
        ListView list = inbox();

        File saved = new File(Environment.getExternalStorageDirectory(), "EmployeeTracker/DownloadImages/" + name);
        File gone = new File(saved.getParentFile(), "gone.png");
        imageOf(list.getChildAt(1)).onClick(list.getChildAt(1)); // not on the server: an error, and no partial file
        // Waits for a toast and checks that gone.png is absent, since a failed download must leave
        // no partial file.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !gone.exists());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error : java.io.FileNotFoundException"));

        imageOf(list.getChildAt(0)).onClick(list.getChildAt(0));
        // Waits until the file has reached the uploaded length, as the download runs on another
        // thread.
        Device.waitFor(() -> saved.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        assertTrue(Backend.requests().contains("GET https://files.example:8080/gcm/upload/employeetracker/" + name));
        // A second click, with the file now present, starts ACTION_VIEW on its file URI.
        imageOf(list.getChildAt(0)).onClick(list.getChildAt(0));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + "|file://" + saved.getAbsolutePath(), view.getAction() + "|" + view.getDataString());
    }

    @Test
    public void imagesOnOneLineAreEachShownAndSharedAsFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Device.open(MainActivity.class);
        // Two images with widths of 2000 and 50 pixels.
        String wide = Base64.getEncoder().encodeToString(png(2000)), small = Base64.getEncoder().encodeToString(png(50));
        store(daysAgo(0), "Plan {img:a.png,data:" + wide + "} and {img:b.png,data:" + small + "}", "Pair");
        popup(main, R.id.btnMessage).performClick();
        View row = inbox().getChildAt(0);
        CharSequence text = ((TextView) row.findViewById(R.id.messageTxt)).getText();
        assertEquals("Plan \n__0\n and \n__1\n", text.toString()); // no "Error to encoding message."
        // Each image becomes a placeholder __N on its own line carrying one ImageSpan, numbered in
        // the order the images appear.
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);

        File dir = new File(Environment.getExternalStorageDirectory(), "EmployeeTracker/DownloadImages");
        // The files are written directly, so the share action finds both of them on disk.
        Files.write(new File(dir, "a.png").toPath(), png(2000));
        Files.write(new File(dir, "b.png").toPath(), png(50));
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imagewhatsappimg).performClick();
        // EXTRA_STREAM lists the files in the order the images appear in the message.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of(Uri.fromFile(new File(dir, "a.png")), Uri.fromFile(new File(dir, "b.png"))),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aLongPressOpensOnlyTheRowActionsAndSharesASnapshotFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.mms", "com.android.mms.Main"), images);
        store(daysAgo(0), "Meeting at 10", "Meeting");
        MainActivity main = Device.open(MainActivity.class);
        popup(main, R.id.btnMessage).performClick();
        View row = inbox().getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A down event, then the long-press timeout plus 100 ms on the looper, then an up event,
        // so the row's own long-press handling fires the way a user triggers it.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Device.idle();
        Dialog actions = ShadowDialog.getLatestDialog(); // not the message dialog on top of it
        assertTrue(actions.findViewById(R.id.imagedelete) != null);

        actions.findViewById(R.id.imagewhatsappall).performClick();
        // The snapshot is written as chart.jpg at the root of external storage; a length above
        // zero shows it was written.
        File chart = new File(Environment.getExternalStorageDirectory(), "chart.jpg");
        assertEquals(Uri.fromFile(chart), shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(chart.length() > 0);
    }

    @Test
    public void clearRemovesEveryMessageOnceConfirmed() throws Exception {
        store(daysAgo(1), "One", "A");
        store(daysAgo(0), "Two", "B");
        MainActivity main = Device.open(MainActivity.class);
        popup(main, R.id.btnClear).performClick();
        // Answering no keeps both messages.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(2, stored().size());

        popup(main, R.id.btnClear).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear Message!!!", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Answering yes empties storage, the static list and the inbox.
        assertEquals(List.of(), stored());
        assertTrue(MainActivity.notificationListmsg.isEmpty());
        popup(main, R.id.btnMessage).performClick();
        assertEquals(List.of(), rows(inbox()));
    }

    // ------------------------------------------------------------------ helpers

    /** The host's part: runs the service the app started (Robolectric only records startService). */
    private static void runService(Intent intent) {
        // After create, startCommand passes no flags and start ID 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private static boolean shown(String message) {
        return MainActivity.notificationListmsg.stream().anyMatch(m -> message.equals(m.getMessage()));
    }

    /** Stored messages newest first, as "title|message|sender". */
    private List<String> stored() {
        // Opens a fresh data source for each call and closes it, so each read sees what the app
        // has committed.
        GcmMessageDataSource db = new GcmMessageDataSource(app);
        db.open();
        List<String> out = new ArrayList<>();
        for (GcmMessage m : db.get("1000")) out.add(m.getTitle() + "|" + m.getMessage() + "|" + m.getSender());
        db.close();
        return out;
    }

    private void store(String when, String message, String title) {
        GcmMessageDataSource db = new GcmMessageDataSource(app);
        db.open();
        // Every message stored here has "Sender" as its sender, which is the third field stored()
        // returns.
        db.save(when, message, "Sender", title);
        db.close();
    }

    private static String daysAgo(int days) {
        // Multiplying by a long literal keeps the product in long arithmetic; daysAgo(31) is
        // 2,678,400,000 ms back, which is beyond the int range.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** Opens the header popup (btnMain) and returns one of its buttons. */
    private static android.view.View popup(Activity screen, int button) throws Exception {
        screen.findViewById(R.id.btnMain).performClick();
        // Reads the private field by reflection; getDeclaredField only finds it on the class that
        // declares it, BaseActivity.
        Field f = BaseActivity.class.getDeclaredField("pwindo");
        f.setAccessible(true);
        return ((PopupWindow) f.get(screen)).getContentView().findViewById(button);
    }

    private static ClickableSpan imageOf(android.view.View row) {
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.messageTxt)).getText();
        // Takes the first ClickableSpan in the row's message; indexing fails if the row has none.
        return text.getSpans(0, text.length(), ClickableSpan.class)[0];
    }

    private static byte[] png() throws Exception {
        return png(50);
    }

    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black TYPE_INT_RGB image 40 pixels high with the given width, encoded as PNG.
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Puts a picture on the notify gateway as a sender's phone does; returns its name there. */
    private static String upload(byte[] picture) throws Exception {
        HttpPost post = new HttpPost("https://notify-gateway.example:8080/gcm/uploadImageApi/doUpload.do");
        // A multipart body with clientName, fileType and the file part; the JSON answer's
        // imageName is the name used later to download the image.
        post.setEntity(MultipartEntityBuilder.create().addTextBody("clientName", "employeetracker").addTextBody("fileType", "png")
                .addBinaryBody("file", picture, ContentType.create("image/png"), "photo.png").build());
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity())).getString("imageName");
    }

    private static ListView inbox() {
        // Idles first so that the dialog opened by the last click exists before it is read.
        Device.idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.listmsg);
    }

    /** The inbox rows as "title|message". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Covers only the rows the ListView has created as children, that is, those laid out on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTxt)).getText() + "|"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.messageTxt)).getText());
        }
        return out;
    }
}

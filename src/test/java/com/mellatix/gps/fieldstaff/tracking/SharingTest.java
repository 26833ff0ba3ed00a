/*
 * Exercises the header popup's post, invite and share features on MainActivity, and once on
 * SettingsActivity. Phone serves contacts and pictures, and the stub backend acts as the upload
 * host and the message gateway. setUp resets Phone's static data and registers it on both
 * authorities before opening the screen, so every test starts with three contacts and no picture.
 * Helpers open a popup entry, find and press the latest alert, unwrap chooser intents and pick a
 * photo. The tests then compare started intents, dialog and toast texts, and the requests Backend
 * recorded.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import stubserver.Backend;

/** Send a post, invite contacts and share the app, from the header popup. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /** The phone's contacts and pictures: a provider for "com.android.contacts" and "media". */
    public static class Phone extends ContentProvider {
        /**
         * The unfiltered list: the gateway treats the first two numbers as registered and the
         * third as not, as sendPost and postFormRules expect.
         */
        static final String[][] CONTACTS = {{"Priya Shah", "+91 98123 45678", "priya@example.com"},
                {"Dev Joshi", "09898989898", "dev@example.com"}, {"Meena Rao", "90000 11111", "meena@example.com"}};
        /**
         * Static, so both provider instances and the tests share them; setUp resets them because
         * static values outlive a test.
         */
        static String[][] contacts;
        /**
         * Path of the single picture the media query returns, or null for none.
         */
        static String picture;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The authority picks the table; projection, selection, arguments and order are
            // ignored, so every query returns all rows.
            if (uri.getAuthority().equals("media")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data", "_id"});
                if (picture != null) c.addRow(new Object[]{picture, 1});
                return c;
            }
            // An email query gets five columns, with the row index used as both ids; any other
            // contacts query gets name and number.
            boolean mail = uri.getPath().endsWith("emails");
            MatrixCursor c = new MatrixCursor(mail ? new String[]{"_id", "display_name", "photo_id", "data1", "contact_id"}
                    : new String[]{"display_name", "data1"});
            for (int i = 0; i < contacts.length; i++)
                c.addRow(mail ? new Object[]{i, contacts[i][0], 0, contacts[i][2], i} : new Object[]{contacts[i][0], contacts[i][1]});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The text the SMS share sends; LONG is the text the other share routes send.
     */
    static final String SHORT = "Get the field staff tracking app: https://files.example:8080/gcm/apk/fieldstaff.apk";
    static final String LONG = "Try the field staff tracking app: see your tasks, routes and reports on your phone. "
            + "Download: https://files.example:8080/gcm/apk/fieldstaff.apk";

    /**
     * The screen the popup is opened from; inviteRules replaces it with a SettingsActivity.
     */
    BaseActivity main;

    @Before
    public void setUp() {
        Device.signedIn();
        Phone.contacts = Phone.CONTACTS;
        Phone.picture = null;
        // The same class serves both authorities; each registration builds its own instance, and
        // the instances share the static data.
        Robolectric.setupContentProvider(Phone.class, "com.android.contacts");
        Robolectric.setupContentProvider(Phone.class, "media");
        main = Device.open(MainActivity.class);
    }

    private View popup(int button) {
        // Clicks the header button, takes the popup the application shadow saw last, and presses
        // one of its entries.
        main.findViewById(R.id.btnMain).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(button).performClick();
        Device.idle();
        // The forms open inside the activity's window, so the decor view reaches all of their
        // views.
        return main.getWindow().getDecorView();
    }

    private static void check(ListView rows, int position) {
        // getChildAt counts laid-out rows from the top, so position is a row index on screen.
        rows.getChildAt(position).findViewById(R.id.checkBoxcont).performClick();
    }

    private static AlertDialog alert() {
        // Returns null when no alert has been shown, which inviteRules checks.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog) {
        // Joins title and message as "title: message", the form every expected string uses.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /** Waits for the dialog with this title (a background thread's answer) and gives its text. */
    private static String await(String title) {
        // Polls because the dialog comes from a background thread's answer; matching the title
        // also skips an older alert that is still the latest.
        Device.waitFor(() -> alert() != null && text(alert()).startsWith(title + ": "));
        return text(alert());
    }

    private static void press(int button) {
        alert().getButton(button).performClick();
        // Idles so that any work the button posts has run before the caller checks.
        Device.idle();
    }

    private Intent started() {
        // Takes and removes the next started intent; returns null when none was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real target intent as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Gives the phone one picture and picks it in the app's photo grid. */
    private static File pickPhoto(View screen) throws IOException {
        File jpg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        // Any few bytes will do, since sendPost only compares them with what the server stores.
        Files.write(jpg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Set before the grid opens, so its media query returns this one file.
        Phone.picture = jpg.getAbsolutePath();
        screen.findViewById(R.id.BTN_browsepost22).performClick();
        Device.idle();
        Dialog grid = ShadowDialog.getLatestDialog();
        ((GridView) grid.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.checkBox1).performClick();
        grid.findViewById(R.id.btnselectphoto).performClick();
        return jpg;
    }

    /** Send a post: photos uploaded and named in the text, contacts filtered by the gateway, the post sent to them. */
    @Test
    public void sendPost() throws Exception {
        View screen = popup(R.id.btnSendMessage);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linlaysendpost22).getVisibility());
        File jpg = pickPhoto(screen);
        // One thumbnail appears for the one picked photo.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.linlayimagespost22)).getChildCount());
        EditText message = screen.findViewById(R.id.edtpostmsg22);
        message.setText("Stock arrived");
        screen.findViewById(R.id.BTN_uploadpost22).performClick();
        // The upload appends a newline and the stored name to the message, so the wait ends when
        // the newline appears.
        Device.waitFor(() -> message.getText().toString().contains("\n"));
        String name = message.getText().toString().substring("Stock arrived\n".length());
        // Reading the file back from the upload folder and comparing bytes proves it was stored
        // unchanged.
        try (InputStream in = new URL("https://files.example:8080/gcm/upload/employeetracker/" + name).openStream()) {
            assertArrayEquals(Files.readAllBytes(jpg.toPath()), in.readAllBytes());
        }

        screen.findViewById(R.id.BTN_pickcontacts22).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvpickcont) != null);
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView rows = pick.findViewById(R.id.lvpickcont);
        assertEquals(2, rows.getAdapter().getCount()); // Meena Rao's number is not registered
        pick.findViewById(R.id.checkBoxallpickcont).performClick();
        pick.findViewById(R.id.BTN_OKpickcont).performClick();
        // Select-all ticks both registered rows, and the form shows the count.
        assertEquals("2", ((TextView) screen.findViewById(R.id.textselcont22)).getText().toString());

        ((EditText) screen.findViewById(R.id.edtposttitle22)).setText("Depot news");
        screen.findViewById(R.id.BTN_sendpost22).performClick();
        assertEquals("Message Send Successfully: Message sent to 2 contact(s)", await("Message Send Successfully"));
        // The gateway request carries the employee's number and the picked numbers cut to ten
        // digits, with title and message form-encoded: a space becomes + and the newline %0A.
        assertTrue(Backend.requests().contains("GET https://notify-gateway.example:8080/gcm/PhonebookSendApi/send.do?clientName=employeetracker"
                + "&mobileno=9876543210&mobileList=9898989898,9812345678&title=Depot+news&message=Stock+arrived%0A" + name));
    }

    /** The post form: empty title, message or contact list refused; no registered contact; Clear and Cancel. */
    @Test
    public void postFormRules() {
        View screen = popup(R.id.btnSendMessage);
        EditText title = screen.findViewById(R.id.edtposttitle22), message = screen.findViewById(R.id.edtpostmsg22);
        View send = screen.findViewById(R.id.BTN_sendpost22);
        // The checks run title, then message, then contacts, so each click fills one more field to
        // reach the next message.
        send.performClick();
        assertEquals("Your Title is empty.", ShadowToast.getTextOfLatestToast());
        title.setText("Depot news");
        send.performClick();
        assertEquals("Your Message is empty.", ShadowToast.getTextOfLatestToast());
        message.setText("Stock arrived");
        send.performClick();
        assertEquals("You dont have select any Contacts to send Message.", ShadowToast.getTextOfLatestToast());
        // Uploading with no picked photo only shows a toast.
        screen.findViewById(R.id.BTN_uploadpost22).performClick();
        assertEquals("You don't have any Image to Upload.", ShadowToast.getTextOfLatestToast());

        // With only the unregistered contact left, the filter finds none.
        Phone.contacts = new String[][]{{"Meena Rao", "90000 11111", "meena@example.com"}};
        screen.findViewById(R.id.BTN_pickcontacts22).performClick();
        assertEquals("Contacts Not Found: You dont have any Registered Contacts with System.", await("Contacts Not Found"));

        screen.findViewById(R.id.BTN_clearpost22).performClick();
        // Clear empties both fields; concatenating them checks both in one assertion.
        assertEquals("", title.getText().toString() + message.getText());
        screen.findViewById(R.id.BTN_cancelpost22).performClick();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, Backend.requests().stream().filter(r -> r.contains("/gcm/")).count()); // only the filter
    }

    /** Invite: contacts with search and select-all plus a typed number; APK link; Web-SMS with its summary. */
    @Test
    public void invite() {
        View screen = popup(R.id.btnInvite);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linlayinvite).getVisibility());
        ListView rows = screen.findViewById(R.id.ListView01);
        // Rows come in name order rather than provider order, so the second provider contact is
        // first.
        assertEquals("Dev Joshi", ((TextView) rows.getChildAt(0).findViewById(R.id.textcontname)).getText().toString());
        EditText search = screen.findViewById(R.id.EditText01);
        search.setText("mee");
        // Filtering follows the text change, so the count is polled; clearing the search brings
        // back all three.
        Device.waitFor(() -> rows.getAdapter().getCount() == 1);
        search.setText("");
        Device.waitFor(() -> rows.getAdapter().getCount() == 3);
        // Select-all plus the typed number make four recipients.
        screen.findViewById(R.id.checkBoxall).performClick();
        ((EditText) screen.findViewById(R.id.EditTextph)).setText("+91 99887 76655");
        screen.findViewById(R.id.BTN_OKIN).performClick();
        String text = "Checkout Android App (GPS Employee Tracking).\nhttps://files.example:8080/gcm/apk/fieldstaff.apk"
                + "\nFrom: Ravi Kumar (9876543210)";
        // The confirm dialog shows the recipient count and the invite text, including the
        // employee's name and number.
        assertEquals("Invite To Download App: Selected Contacts = 4\n\n" + text, text(alert()));

        press(DialogInterface.BUTTON_POSITIVE);
        Device.waitFor(() -> text(alert()).contains("Total Success")); // sent on a background thread
        // The backend decides which sends fail; the dialog reports successes over the total and
        // lists the failed numbers.
        assertEquals("Invite To Download App: Total Success Invitation = 2/4\n\nTotal Failed Invitation = 2\n"
                + "[9898989898, 9812345678]", text(alert()));
        // One SendHttpMsg request per recipient: the typed number first, then the contacts in list
        // order; the last ten characters of each request are the number.
        assertEquals(List.of("9988776655", "9898989898", "9000011111", "9812345678"), Backend.requests().stream()
                .filter(r -> r.contains("SendHttpMsg.do?message=" + URLEncoder.encode(text) + "&clientName=employeetracker&phNo="))
                .map(r -> r.substring(r.length() - 10)).toList());
    }

    /** Invite rules, on another screen: nothing selected (or a number too short) is refused; SIM-SMS and Share. */
    @Test
    public void inviteRules() {
        // Reopening on SettingsActivity shows that the popup works from another screen too.
        main = Device.open(SettingsActivity.class);
        View screen = popup(R.id.btnInvite);
        EditText typed = screen.findViewById(R.id.EditTextph);
        // Five digits alone count as no selection, giving a toast and no dialog.
        typed.setText("12345");
        screen.findViewById(R.id.BTN_OKIN).performClick();
        assertEquals("You dont have select any contact to Invite.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, alert());

        // Two comma-separated numbers; 919000011111 is sent as 9000011111 once its 91 prefix goes.
        typed.setText("9988776655, 919000011111");
        screen.findViewById(R.id.BTN_OKIN).performClick();
        // Negative on the first dialog leads to the SIM-SMS choice, whose positive button starts
        // the SMS screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Invite via SIM-SMS", shadowOf(alert()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent sms = started();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Numbers are joined with ;, and spaces are removed before comparing.
        assertEquals("9988776655;9000011111", sms.getStringExtra("address").replace(" ", ""));
        assertTrue(sms.getStringExtra("sms_body").contains("fieldstaff.apk\nFrom: Ravi Kumar"));

        screen.findViewById(R.id.BTN_OKIN).performClick();
        // Neutral shares the same body through ACTION_SEND instead.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(sms.getStringExtra("sms_body"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private Dialog shareDialog() {
        // Each call opens the popup's share entry afresh and returns its icon dialog.
        popup(R.id.btnShareApp);
        return ShadowDialog.getLatestDialog();
    }

    /** Share the app: the store link, SMS to picked contacts, WhatsApp and e-mail to picked addresses, with the gateway's texts. */
    @Test
    public void shareApp() {
        // The plain share option wraps the store link in a chooser.
        shareDialog().findViewById(R.id.shareappnew).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mellatix.gps.fieldstaff.tracking&hl=en",
                chosen(started()).getStringExtra(Intent.EXTRA_TEXT));

        shareDialog().findViewById(R.id.share_sms_image).performClick();
        Device.idle();
        Dialog pick = ShadowDialog.getLatestDialog();
        check(pick.findViewById(R.id.ListView01share), 2); // Priya Shah
        pick.findViewById(R.id.BTN_OKINsharesms).performClick();
        // The confirm dialog must be accepted before the SMS intent starts.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent sms = started();
        assertEquals("9812345678", sms.getStringExtra("address"));
        // The SMS share carries the short text, while the other routes carry the long one.
        assertEquals(SHORT, sms.getStringExtra("sms_body"));

        shareDialog().findViewById(R.id.share_whatsapp_image).performClick();
        Intent whatsapp = chosen(started());
        // The wrapped intent is bound to the messaging app's package, so only that app receives
        // it.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(LONG, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        shareDialog().findViewById(R.id.share_email_image).performClick();
        Device.idle();
        pick = ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.BTN_OKINshareemail).performClick();
        // Pressing OK with no address ticked is refused before any dialog appears.
        assertEquals("You dont have select any Email ID to Share.", ShadowToast.getTextOfLatestToast());
        // Ticking row 1 sends a single address, the second provider contact's.
        check(pick.findViewById(R.id.ListView01shareemail), 1);
        pick.findViewById(R.id.BTN_OKINshareemail).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent mail = chosen(started());
        assertArrayEquals(new String[]{"dev@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(LONG, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Share the app: Facebook, Twitter and Google+ only when installed. */
    @Test
    public void shareToInstalledApps() throws Exception {
        Dialog icons = shareDialog();
        icons.findViewById(R.id.share_facebook_image).performClick();
        // With none of the three apps installed, each icon only shows a toast.
        assertEquals("Facebook Not Installed.", ShadowToast.getTextOfLatestToast());
        icons.findViewById(R.id.share_twitter_image).performClick();
        assertEquals("Twitter Not Installed.", ShadowToast.getTextOfLatestToast());
        icons.findViewById(R.id.share_google_plus_image).performClick();
        assertEquals("Google Plus Not Installed.", ShadowToast.getTextOfLatestToast());
        // Registers each app's share screen so the next icon clicks find the apps installed.
        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        install("com.twitter.android", "com.twitter.composer.ComposerActivity");
        install("com.google.android.apps.plus", "com.google.android.apps.plus.PlusShare");

        shareDialog().findViewById(R.id.share_facebook_image).performClick();
        // The first app gets the long text on the clipboard and then, after the dialog is
        // confirmed, an explicit intent carrying only the download link.
        assertEquals(LONG, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent facebook = started();
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        assertEquals("https://files.example:8080/gcm/apk/fieldstaff.apk", facebook.getStringExtra(Intent.EXTRA_TEXT));

        shareDialog().findViewById(R.id.share_twitter_image).performClick();
        Intent twitter = chosen(started());
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals(LONG, twitter.getStringExtra(Intent.EXTRA_TEXT));

        shareDialog().findViewById(R.id.share_google_plus_image).performClick();
        Intent plus = chosen(started());
        assertEquals("com.google.android.apps.plus", plus.getPackage());
        // This route sends its own fixed text rather than either share text.
        assertEquals("Hello there! This is a testing msg", plus.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void install(String pkg, String activity) throws Exception {
        ComponentName name = new ComponentName(pkg, activity);
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // Makes the component known to the package manager before a filter is attached to it.
        pm.addActivityIfNotPresent(name);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addCategory(Intent.CATEGORY_LAUNCHER); // Robolectric filters named screens too; the app adds this
        send.addDataType("text/plain");
        // With this filter, an ACTION_SEND query for text/plain can resolve to the named screen.
        pm.addIntentFilterForActivity(name, send);
    }

    /** Without the gateway: post, invite and share each say so and sends nothing on. */
    @Test
    public void gatewayDown() throws IOException {
        // The contacts are picked while the backend is up, because the filter needs it.
        View screen = popup(R.id.btnSendMessage);
        screen.findViewById(R.id.BTN_pickcontacts22).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvpickcont) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxallpickcont).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OKpickcont).performClick();
        ((EditText) screen.findViewById(R.id.edtposttitle22)).setText("Depot news");
        EditText message = screen.findViewById(R.id.edtpostmsg22);
        message.setText("Stock arrived");
        // Everything from here runs with the backend stopped.
        Backend.stop();
        pickPhoto(screen);
        screen.findViewById(R.id.BTN_uploadpost22).performClick();
        // The upload error names the file's position, 1 for the first, and the message gains no
        // stored name.
        Device.waitFor(() -> "Error to upload file 1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Stock arrived", message.getText().toString());
        screen.findViewById(R.id.BTN_sendpost22).performClick();
        // Sending and filtering each end in their own error dialog.
        await("Sending Error");
        screen.findViewById(R.id.BTN_pickcontacts22).performClick();
        await("Filter Error");

        // The invite list comes from Phone, so it opens without the backend; select-all then OK
        // fails at the server check.
        popup(R.id.btnInvite).findViewById(R.id.checkBoxall).performClick();
        main.findViewById(R.id.BTN_OKIN).performClick();
        assertEquals("Server Connection Error.", ShadowToast.getTextOfLatestToast());
        // Reset because the next toast has the same text; after this, only a new toast can match.
        ShadowToast.reset();
        shareDialog().findViewById(R.id.share_whatsapp_image).performClick();
        assertEquals("Server Connection Error.", ShadowToast.getTextOfLatestToast());
        // No share intent was started.
        assertEquals(null, started());
    }
}

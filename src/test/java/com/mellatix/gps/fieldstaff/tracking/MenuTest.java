/*
 * Tests navigation on the main screen: the menu drawer, the screen each menu row opens, menu
 * behaviour without a network, the Back key, and exit from the header popup. Before each test,
 * Device.signedIn prepares a registered device and a fresh MainActivity is opened into home.
 * Started screens are not built; each check takes the next started intent from the activity's
 * shadow, which also removes it, so one read after each click keeps clicks and checks paired.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The slide menu and the Back key, and Exit from the header popup. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity home;

    @Before
    public void openHome() {
        Device.signedIn();
        home = Device.open(MainActivity.class);
    }

    private static void settle() {
        // Advances the main looper by 2 seconds of simulated time so drawer animations finish
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The screen the activity started last, by class name, or null. */
    private static String next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private void swipe(float fromX, float toX) {
        // A horizontal drag at y = 200: a down at fromX, ten moves 16 ms apart, each a tenth
        // further, then an up at 200 ms. For example, swipe(2, 250) moves through x = 26.8, 51.6
        // and on to 250.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 10; i++) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 200, 0));
        settle();
    }

    @Test
    public void menuButtonAndBezelOpenTheDrawer() {
        View button = home.findViewById(R.id.btnMenuLine);
        View v = button;
        while (!(v instanceof MenuDrawer)) v = (View) v.getParent();
        MenuDrawer drawer = (MenuDrawer) v;
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());

        button.performClick();
        settle();
        assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
        button.performClick();
        settle();
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());

        swipe(150, 300); // from the middle: the drawer stays shut
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
        swipe(2, 250); // from the left bezel
        assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
    }

    /**
     * SCREENS and TITLES are parallel: menu row i must read the i-th title and open the i-th
     * class.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, UnAssignActivity.class, AssignActivity.class,
            DailyTaskActivity.class, DailyMapActivity.class, SettingsActivity.class, ReportActivity.class, ProfileActivity.class};
    /**
     * Splitting on | gives eight titles, one for each entry in SCREENS.
     */
    private static final String TITLES = "Home|UnAssigned Task|Assigned Task|Daily Touched Task|Daily Map|Settings|Reports|My Profile";

    @Test
    public void eachMenuItemOpensItsScreen() {
        ListView menu = home.findViewById(R.id.listMenuItems);
        for (int i = 0; i < SCREENS.length; i++) {
            TextView row = menu.getAdapter().getView(i, null, menu).findViewById(R.id.relMenuSlide);
            assertEquals(TITLES.split("\\|")[i], row.getText().toString());
            // With a null view, the list's click listener receives position i and id i.
            menu.performItemClick(null, i, i);
            assertEquals(SCREENS[i].getName(), next(home));
        }
        // By the last click, home has been asked to finish.
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutANetworkOnlyHomeAndSettingsOpen() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing both mobile and Wi-Fi network info leaves the shadow with no connection to
        // report.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ListView menu = home.findViewById(R.id.listMenuItems);
        String noNetwork = home.getString(R.string.strInternerConError);
        // Starts at 1, so the Home row is not clicked here.
        for (int i = 1; i < SCREENS.length; i++) {
            // Clears the recorded dialogs, so the latest dialog read below comes from this click
            // and not from the one before it.
            ShadowAlertDialog.reset();
            menu.performItemClick(null, i, i);
            // Settings still opens without a network and shows a toast instead of the alert the
            // other rows show.
            if (SCREENS[i] == SettingsActivity.class) {
                assertEquals(SettingsActivity.class.getName(), next(home));
                assertEquals("No Internet Connection Found", ShadowToast.getTextOfLatestToast());
            } else {
                assertNull(SCREENS[i].getSimpleName(), next(home));
                assertEquals(noNetwork, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void backFromAScreenReturnsHomeAndFromHomeLeaves() {
        ListView menu = home.findViewById(R.id.listMenuItems);
        // Position 5 is SettingsActivity in SCREENS.
        menu.performItemClick(null, 5, 5);
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Device.open(SettingsActivity.class, toSettings);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back from Settings finishes it and explicitly starts MainActivity, and the test opens
        // home again from that intent.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity again = Device.open(MainActivity.class, back);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Back from home moves the task to the back while finishing, and starts nothing.
        assertTrue(shadowOf(again).isTaskMovedToBack());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private View exitButton() {
        home.findViewById(R.id.btnMain).performClick();
        // The latest popup window recorded by the application shadow is the one the btnMain click
        // just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.btnExit);
    }

    @Test
    public void exitAsksAndYesClosesTheScreen() {
        exitButton().performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EmployeeTracker Logout", shadowOf(ask).getTitle().toString());
        assertEquals("Are You Sure to Exit?", shadowOf(ask).getMessage().toString());
        // The negative answer leaves home running; only the positive one, further down, finishes
        // it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(home.isFinishing());

        exitButton().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(home.isFinishing());
    }
}

/*
 * Checks the menu drawer sample activities under Robolectric, finding each drawer by the library's
 * own id in the window's decor view. One test clicks a menu item and checks that the content shows
 * it and the drawer closes; the other checks that the overlay sample turns on the action-bar
 * overlay feature and uses the same scrolling menu.
 */
package net.simonvt.menudrawer.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    private static MenuDrawer drawerOf(WindowSample sample) {
        // The drawer is looked up in the decor view, not the content view, and the library's R
        // class supplies its id.
        return (MenuDrawer) sample.getWindow().getDecorView().findViewById(net.simonvt.menudrawer.R.id.md__drawer);
    }

    @Test
    public void itemClickShowsTheItemAndClosesTheMenu() {
        WindowSample sample = Robolectric.buildActivity(WindowSample.class).setup().get();
        MenuDrawer drawer = drawerOf(sample);
        // Opening with false makes the state OPEN right away, so the next check needs no looper
        // run.
        drawer.openMenu(false);
        assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());

        TextView item = (TextView) sample.findViewById(R.id.item3);
        item.performClick();
        // Runs posted main-thread work, so the content text is set and the drawer has closed
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Item 3", ((TextView) sample.findViewById(R.id.contentText)).getText().toString());
        assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
        // The menu is a MenuScrollView in this sample as well as in the overlay sample below.
        assertTrue(drawer.getMenuView() instanceof MenuScrollView);
    }

    @Test
    public void overlaySampleHasTheActionBarOverTheSameMenu() {
        ActionBarOverlaySample sample = Robolectric.buildActivity(ActionBarOverlaySample.class).setup().get();
        // The overlay sample must both request the overlay feature and still have an action bar.
        assertTrue(sample.getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY));
        assertTrue(sample.getActionBar() != null);
        assertTrue(drawerOf(sample).getMenuView() instanceof MenuScrollView);
    }
}

/*
 * Walks the app from SplashScreen to MainActivity the way a user would, recording each screen.
 * After Device.setUp it waits for the splash image, taps the splash screen, then repeatedly builds
 * the last activity the current screen started until it has built a MainActivity. show prints each
 * screen's visible texts through print and renders its decor view to a PNG named after the
 * activity class.
 */
package com.mellatix.gps.fieldstaff.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric plays Android, the host. It gives the phone its IMEI, permissions and network, starts the
 * replacement backend, launches SplashScreen and follows each screen the app opens, printing what it shows and
 * writing a picture of it to target/screens/. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Device.setUp();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ImageView logo = (ImageView) screen.findViewById(R.id.gif);
        // Polls until the splash ImageView has a drawable, so the first picture is not taken
        // before the image appears.
        Device.waitFor(() -> logo.getDrawable() != null);
        show(screen);
        // A single touch-down at (0, 0) on the splash activity; the loop below expects it to lead
        // on to the next screen.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        while (!(screen instanceof MainActivity)) {
            final Activity from = screen;
            // The peek only waits and does not consume; the for loop below then drains the whole
            // queue.
            Device.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = null;
            // next is assigned after each non-null intent, so when the loop ends it holds the last
            // screen started, and each one is printed on the way.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; next = i) {
                System.out.println("-> " + i.getComponent().getShortClassName());
            }
            // The class is loaded from the intent's component name, so whichever screen the app
            // started is built with its own intent and extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Advances the simulated clock by 500 ms, so delayed posts due within that span run in
            // the idle that follows, before the picture is taken.
            SystemClock.sleep(500);
            Device.idle();
            show(screen);
        }
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        // Both sides are clamped to at least 1 because createBitmap rejects a zero width or
        // height, which a view not yet laid out reports.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use; mkdirs returns false when the folder already
        // exists, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels print as well; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

/*
 * Shows a splash screen with a Glide-loaded animated image and the app's version name, then opens
 * PermissionActivity. A background thread counts the wait in 100 ms steps while _active holds. A
 * touch-down clears _active, which ends the wait early. The thread then finishes this activity and
 * starts the next screen with a slide transition.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class SplashScreen extends Activity {
	/**
	 * Written by the UI thread in onTouchEvent and read by the wait thread; volatile makes the
	 * cleared flag visible to that thread.
	 */
	protected volatile boolean _active = true;
	/**
	 * Wait length in milliseconds; 7000 means 70 sleeps of 100 ms.
	 */
	protected int _splashTime = 7000;
	private TextView txt_VersionLable;
	private ImageView gif;

	/**
	 * Called when the activity is first created.
	 */

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		gif = (ImageView) findViewById(R.id.gif);
		DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(gif);
		Glide.with(this).load(R.raw.splash_gif).into(imageViewTarget);

		txt_VersionLable = (TextView) findViewById(R.id.txt_VersionLable);

		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			txt_VersionLable.setText("Version: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(); // package not found shouldn't happen
		}

		Thread splashTread = new Thread() {
			
			public void run() {
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(100);
						// The counter advances only while still active, so a touch during a sleep
						// stops the count, and the loop condition then exits on the cleared flag.
						if (_active) {
							waited += 100;
						}

					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Back during the wait has closed the splash: the user has left, so nothing opens
					if (isFinishing()) return;
					SplashScreen.this.finish();
					navigateScreen(PermissionActivity.class, null);
				}
			}
		};
		splashTread.start();

	}

	/**
	 * Consumes every touch, but only ACTION_DOWN ends the wait; moves and releases leave it
	 * running.
	 */
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}

	/**
	 * The "from" extra is added only when extra is non-null; the splash passes null, so the next
	 * screen gets no extra.
	 */
	private void navigateScreen(@SuppressWarnings("rawtypes") Class targetClass, String extra) {
		SplashScreen.this.finish();

		Intent intent = new Intent(SplashScreen.this, targetClass);

		if (extra != null) {
			intent.putExtra("from", extra);
		}

		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

}

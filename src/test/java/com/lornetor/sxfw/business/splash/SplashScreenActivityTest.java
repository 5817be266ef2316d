/*
 * Checks the splash screen's timing and its close notice. The image and the listener are set
 * statically before the splash starts. The splash is built from the intent the game started, and
 * its image is checked. The test then waits until the splash finishes itself and checks that at
 * least 2000 ms have passed. Last, it runs the destroy steps and checks that the listener heard
 * exactly one close.
 */
package com.lornetor.sxfw.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void theSplashClosesItselfAfterTwoSecondsAndNotifies() throws Exception {
		Activity game = AppHost.start();
		final List<String> told = new ArrayList<String>();
		SplashScreenActivity.setImageRes(com.lornetor.tabup.R.drawable.icon);
		SplashScreenActivity.listener = new SplashScreenActivity.ISplashListener() {
			public void onDestroyed() { told.add("closed"); }
		};
		// The time is taken before the start, so the elapsed check covers the whole time the
		// splash was open.
		long started = System.currentTimeMillis();
		game.startActivity(new Intent(game, SplashScreenActivity.class));
		// Robolectric does not launch started activities, so the splash is built from the intent
		// the game sent.
		final ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		ImageView image = (ImageView) splash.get().findViewById(R.id.splash_screen_image_iv);
		assertEquals(com.lornetor.tabup.R.drawable.icon, shadowOf(image.getDrawable()).getCreatedFromResId());

		AppHost.waitFor(() -> splash.get().isFinishing());
		assertTrue(System.currentTimeMillis() - started >= 2000);
		// the system destroys the finished activity
		splash.pause().stop().destroy();
		// Exactly one call, made only once the activity is destroyed.
		assertEquals("[closed]", told.toString());
	}
}

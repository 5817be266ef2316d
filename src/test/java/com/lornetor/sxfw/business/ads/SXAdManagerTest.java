/*
 * Checks that showing a fullscreen ad twice in a row starts only one SxFullscreenAdActivity, that
 * its image is one of FULLSCREEN_SX_ADS, and that the skip button finishes it. Because the
 * interval is measured on the wall clock, the test then calls again repeatedly until an ad starts
 * once more.
 */
package com.lornetor.sxfw.business.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.ads.semsixads.SxFullscreenAdActivity;
import com.lornetor.sxfw.model.ads.SxAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SXAdManagerTest {

	@Test
	public void aFullscreenAdIsShownOnceWithinItsIntervalAndSkipClosesIt() throws Exception {
		Activity game = AppHost.start();
		SXAdManager.showFullscreenAd(game, SXAdManager.TYPE_LORNETOR, 10, 2, true, SXAdManager.AD_TYPE_ALL);
		// The same call right after the first one; the assertion below shows that it starts no
		// second activity.
		SXAdManager.showFullscreenAd(game, SXAdManager.TYPE_LORNETOR, 10, 2, true, SXAdManager.AD_TYPE_ALL);
		SxFullscreenAdActivity ad = AppHost.next(game, SxFullscreenAdActivity.class);
		assertNull(shadowOf(game).getNextStartedActivity());

		List<Integer> images = new ArrayList<Integer>();
		for (SxAd sxAd : SXFWSettings.FULLSCREEN_SX_ADS) {
			images.add(sxAd.getImageResource());
		}
		ImageView image = (ImageView) ad.findViewById(R.id.sx_fullscreen_ad_iv);
		// Which ad is chosen may vary, so the drawable's resource id only has to match one of the
		// configured images.
		assertTrue(images.contains(shadowOf(image.getDrawable()).getCreatedFromResId()));
		ArrayList<View> skip = new ArrayList<View>();
		// Skip has no id lookup here, so it is found by its text anywhere in the window's view
		// tree.
		ad.getWindow().getDecorView().findViewsWithText(skip, ad.getString(R.string.ad_fullscreen_skip_btn), View.FIND_VIEWS_WITH_TEXT);
		skip.get(0).performClick();
		assertTrue(ad.isFinishing());

		// the interval is measured on the wall clock: once it has passed, the next call shows an ad again
		AppHost.waitFor(() -> {
			SXAdManager.showFullscreenAd(game, SXAdManager.TYPE_LORNETOR, 10, 2, true, SXAdManager.AD_TYPE_ALL);
			// Peek, unlike get, leaves the intent queued, and the condition only needs to see that
			// one was started.
			return shadowOf(game).peekNextStartedActivity() != null;
		});
	}
}

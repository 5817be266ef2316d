/*
 * Drives the app from its start menu to the rules, game and highscore screens and checks which
 * banner each one shows in its R.id.ad area. With the network available, the network AdView is
 * present but hidden and the in-house SxAdView is visible. Its click opens one of the configured
 * banner URLs, and its close button leads to CloseAdsActivity with the remove-ads offer. With no
 * network, no AdView is created at all.
 */
package com.lornetor.sxfw.business.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.ads.semsixads.SxAdView;
import com.lornetor.sxfw.model.ads.SxAd;
import com.lornetor.tabup.HighscoreActivity;
import com.lornetor.tabup.R;
import com.lornetor.tabup.RulesActivity;
import com.lornetor.tabup.StartActivity;
import com.lornetor.tabup.games.TabUpGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banners of the rules, game and highscore screens; the app asks for their close button at its start. */
@RunWith(RobolectricTestRunner.class)
public class AdSelectorViewTest {

	/**
	 * Started before each test and stopped after it, so each test gets a fresh server on a free
	 * port.
	 */
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void afterTheNetworksFailureTheInHouseBannerShowsAndOpensItsUrl() throws Exception {
		StartActivity menu = (StartActivity) AppHost.start();
		menu.onGameBeginnerClicked(null);
		RulesActivity rules = AppHost.next(menu, RulesActivity.class);
		rules.onStartGameClicked(null);
		TabUpGameActivity game = AppHost.next(rules, TabUpGameActivity.class);
		// AppHost.next takes the menu's next started intent, and the rules intent was already
		// taken above, so this one is the highscore screen's.
		menu.onTestClicked(null);
		HighscoreActivity highscores = AppHost.next(menu, HighscoreActivity.class);
		// Each of the three screens has its own ad area and must show the same result.
		for (Activity screen : new Activity[] { rules, game, highscores }) {
			View ad = screen.findViewById(R.id.ad);
			assertEquals(View.GONE, find(ad, AdView.class).getVisibility());
			assertEquals(View.VISIBLE, find(ad, SxAdView.class).getVisibility());
		}

		((ViewGroup) find(rules.findViewById(R.id.ad), SxAdView.class)).getChildAt(0).performClick();
		// Clicking the in-house banner's first child started an ACTION_VIEW intent. Which ad is
		// shown may vary, so its URL only has to be one of BANNER_SX_ADS.
		Intent opened = shadowOf(rules).getNextStartedActivity();
		List<String> urls = new ArrayList<>();
		for (SxAd ad : SXFWSettings.BANNER_SX_ADS) {
			urls.add(ad.getAdUrl());
		}
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(urls.contains(opened.getDataString()));

		// The clickable close button is the parent of the inner layout that has the id.
		View close = (View) rules.findViewById(R.id.ad_close_inner_btn_ll).getParent();
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		final CloseAdsActivity closeAds = AppHost.next(rules, CloseAdsActivity.class);
		final TextView price = (TextView) closeAds.findViewById(R.id.google_play_button_price_tv);
		// The price arrives asynchronously, so the main looper runs until the text matches or ten
		// seconds pass.
		AppHost.waitFor(() -> "1,99 €".equals(price.getText().toString()));
		assertEquals("Remove ads", ((TextView) closeAds.findViewById(R.id.google_play_button_title_tv)).getText().toString().trim());
		assertEquals("Get the full version of Tab Up and play without ads.",
				((TextView) closeAds.findViewById(R.id.close_ad_description_tv)).getText().toString());
		closeAds.findViewById(R.id.google_play_button_main_ll).performClick();
		// The buy button starts the store's purchase screen through an intent sender; waiting
		// until that request has been recorded.
		AppHost.waitFor(() -> shadowOf(closeAds).getLastIntentSenderRequest() != null);
		// No purchase result is delivered here, so the title still shows the offer.
		assertEquals("Remove ads", ((TextView) closeAds.findViewById(R.id.close_ad_title_tv)).getText().toString());
	}

	@Test
	public void offlineTheInHouseBannerShowsAtOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network info, the app sees the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StartActivity menu = (StartActivity) AppHost.start();
		menu.onGameBeginnerClicked(null);
		View ad = AppHost.next(menu, RulesActivity.class).findViewById(R.id.ad);
		// Null rather than gone: no network banner is built when offline.
		assertNull(find(ad, AdView.class));
		assertEquals(View.VISIBLE, find(ad, SxAdView.class).getVisibility());
	}

	/**
	 * Depth-first search that returns the view itself if it has the type, otherwise the first
	 * match among its descendants in child order, or null. The loop condition checks for
	 * ViewGroup, so views without children skip the loop.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

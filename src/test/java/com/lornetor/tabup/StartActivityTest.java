/*
 * Checks that the menu's single player button leaves the app for another app's store page, by
 * reading the view intent the menu started rather than opening a screen.
 */
package com.lornetor.tabup;

import android.content.Intent;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void singlePlayerOpensTheOtherAppsStorePage() throws Exception {
		GameServer server = AppHost.startServer();
		StartActivity menu = (StartActivity) AppHost.start();
		menu.onSinglePlayerClicked(null);
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lornetor.fasttab", store.getDataString());
		server.stop();
	}
}

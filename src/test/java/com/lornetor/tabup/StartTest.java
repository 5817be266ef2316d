/*
 * Exercises the app's first and second starts against a GameServer. The first start registers a
 * profile with the server; the second loads the same profile from the framework's files and shows
 * a rating dialog. restart clears the persistence singleton and the global profile before starting
 * again, so the second start has to read its files. A profile changed and saved without a new
 * token is not loaded back, and a new uid takes its place.
 */
package com.lornetor.tabup;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.persistence.SXPersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsMenuRegistersProfileAndLoadsItAgain() throws Exception {
		final GameServer server = AppHost.startServer();
		Activity menu = AppHost.start();
		// The first child of the content view holds the menu: a title TextView first, six children
		// in all.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Tab Up", ((TextView) buttons.getChildAt(0)).getText().toString());
		assertEquals(6, buttons.getChildCount());
		// The uid is read right after start, and waitFor then runs until the server has received
		// it, since registration can finish after start returns.
		final String uid = SXFWSettings.PROFILE.getUid();
		AppHost.waitFor(() -> server.getUserIds().contains(uid));
		assertNull("no rating dialog on the first start", ShadowDialog.getLatestDialog());

		restart();
		AppHost.waitFor(() -> SXFWSettings.PROFILE != null);
		assertEquals(uid, SXFWSettings.PROFILE.getUid());
		// Still one user at the server after the restart, so loading the stored profile registered
		// no second one.
		assertEquals(1, server.getUserIds().size());
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		TextView text = (TextView) rating.findViewById(com.lornetor.sxfw.R.id.news_rating_text_tv);
		assertTrue(text.getText().toString().contains("Tab Up"));
	}

	@Test
	public void tamperedProfileInTheStoreIsRefused() throws Exception {
		AppHost.start();
		String uid = SXFWSettings.PROFILE.getUid();
		// Changed without a new token, then written with the store.
		SXFWSettings.PROFILE.setNickname("cheater");
		SXPersistence.getInstance().saveGlobal("profile.sx", SXFWSettings.PROFILE);

		restart();
		// A different uid after the restart means the changed profile was refused and a new one
		// was made.
		assertNotEquals(uid, SXFWSettings.PROFILE.getUid());
	}

	/** A new process: the framework's store is read from its files again. */
	private static void restart() throws Exception {
		// Setting singletonInstance to null by reflection means the next start cannot reuse the
		// store already loaded in memory.
		Field store = SXPersistence.class.getDeclaredField("singletonInstance");
		store.setAccessible(true);
		store.set(null, null);
		// PROFILE is cleared too, so any profile seen after the restart comes from loading; the
		// first test waits for exactly that.
		SXFWSettings.PROFILE = null;
		AppHost.start();
	}
}

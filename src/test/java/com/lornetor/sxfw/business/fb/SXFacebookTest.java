/*
 * Signs in to Facebook through SXFacebook and checks when the friends list is fetched again. After
 * sign-in the list holds the player's own id and the friend's. A list fetched under two hours ago
 * stays the same object, while an older one is replaced by a fetch that brings the new friend. A
 * profile lacking username, birthday and location is still taken, with a null birthday.
 */
package com.lornetor.sxfw.business.fb;

import android.app.Activity;

import com.facebook.android.Facebook;
import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.model.friends.FacebookFriendList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SXFacebookTest {

	@Test
	public void friendsListOlderThanTwoHoursIsReloadedAndANewerOneIsNot() throws Exception {
		GameServer server = AppHost.startServer();
		Activity game = AppHost.start();
		SXFWSettings.FB_APPID = "tabup";
		SXFWSettings.FB_ENABLE = true;

		// The game signs in, handing the sign-in screen's result on from its onActivityResult
		Facebook.signInForTest(FacebookUser.ME, FacebookUser.friends("101", "Friend 101", "http://127.0.0.1:1/101.png"));
		SXFacebook facebook = SXFacebook.getInstance(game);
		facebook.startFacebookAndUpdateData();
		facebook.openAuthDialogIfNeeded();
		// openAuthDialogIfNeeded started the sign-in screen for a result, and its request code is
		// handed back as the game's onActivityResult would.
		ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
		facebook.activityResultCallback(signIn.requestCode, Activity.RESULT_OK, null);
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS != null);
		// A TreeSet sorts the ids so the check does not depend on map order; 100 is the signed-in
		// player's own id.
		assertEquals("[100, 101]", new TreeSet<String>(SXFWSettings.FB_FRIENDS.getFriends().keySet()).toString());

		// Meanwhile a new friend: a list loaded 1:59 hours ago stays, one loaded 2:01 hours ago is reloaded
		Facebook.signInForTest(FacebookUser.ME, FacebookUser.friends("101", "Friend 101", "http://127.0.0.1:1/101.png", "102", "Friend 102", "http://127.0.0.1:1/102.png"));
		FacebookFriendList loaded = SXFWSettings.FB_FRIENDS;
		// 119 × 60000 ms is 1:59 hours, just inside the two-hour window.
		loaded.setLastUpdatedFromFB(System.currentTimeMillis() - 119 * 60000L);
		facebook.startFacebookAndUpdateData();
		AppHost.waitFor(() -> true);
		assertSame(loaded, SXFWSettings.FB_FRIENDS);
		// 121 minutes is past the window, so this call fetches the list that has friend 102.
		loaded.setLastUpdatedFromFB(System.currentTimeMillis() - 121 * 60000L);
		facebook.startFacebookAndUpdateData();
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS.getFriends().containsKey("102"));

		// A profile without username, birthday and location is taken all the same
		Facebook.signInForTest(FacebookUser.ME.replace(",\"username\":\"mia\",\"birthday\":\"03/05/1990\",\"location\":{\"id\":7,\"name\":\"Bern\"}", ""),
				FacebookUser.friends("101", "Friend 101", "http://127.0.0.1:1/101.png"));
		// A fetch time of 0 is far beyond two hours, which forces a fetch that carries the reduced
		// profile.
		SXFWSettings.FB_FRIENDS.setLastUpdatedFromFB(0);
		facebook.startFacebookAndUpdateData();
		AppHost.waitFor(() -> SXFWSettings.PROFILE.getFacebookProfile() != null && SXFWSettings.PROFILE.getFacebookProfile().getBirthday() == null);
		server.stop();
	}
}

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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SXFacebookTest {

	private static final String ME = "{\"id\":100,\"name\":\"Mia Berg\",\"first_name\":\"Mia\",\"last_name\":\"Berg\","
			+ "\"link\":\"fb/mia\",\"username\":\"mia\",\"birthday\":\"03/05/1990\",\"location\":{\"id\":7,\"name\":\"Bern\"},"
			+ "\"gender\":\"female\",\"timezone\":1,\"locale\":\"de_CH\",\"verified\":true}";

	@Test
	public void friendsListOlderThanTwoHoursIsReloadedAndANewerOneIsNot() throws Exception {
		GameServer server = AppHost.startServer();
		Activity game = AppHost.start();
		SXFWSettings.FB_APPID = "tabup";
		SXFWSettings.FB_ENABLE = true;

		// The game signs in, handing the sign-in screen's result on from its onActivityResult
		Facebook.signInForTest(ME, friends("101"));
		SXFacebook facebook = SXFacebook.getInstance(game);
		facebook.startFacebookAndUpdateData();
		facebook.openAuthDialogIfNeeded();
		ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
		facebook.activityResultCallback(signIn.requestCode, Activity.RESULT_OK, null);
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS != null);
		assertEquals("[100, 101]", new TreeSet<String>(SXFWSettings.FB_FRIENDS.getFriends().keySet()).toString());

		// Meanwhile a new friend: a list loaded 1:59 hours ago stays, one loaded 2:01 hours ago is reloaded
		Facebook.signInForTest(ME, friends("101", "102"));
		FacebookFriendList loaded = SXFWSettings.FB_FRIENDS;
		loaded.setLastUpdatedFromFB(System.currentTimeMillis() - 119 * 60000L);
		facebook.startFacebookAndUpdateData();
		AppHost.waitFor(() -> true);
		assertSame(loaded, SXFWSettings.FB_FRIENDS);
		loaded.setLastUpdatedFromFB(System.currentTimeMillis() - 121 * 60000L);
		facebook.startFacebookAndUpdateData();
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS.getFriends().containsKey("102"));
		server.stop();
	}

	private static String friends(String... ids) {
		List<String> friends = new ArrayList<String>();
		for (String id : ids) {
			friends.add("{\"id\":\"" + id + "\",\"name\":\"Friend " + id + "\",\"picture\":{\"data\":"
					+ "{\"url\":\"http://127.0.0.1:1/" + id + ".png\",\"is_silhouette\":true}}}");
		}
		return "{\"data\":[" + String.join(",", friends) + "]}";
	}
}

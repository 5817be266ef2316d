/*
 * A friends list saved through FBFriendsPersistence under fbf.sx is read back into
 * SXFWSettings.FB_FRIENDS at the next start. Once a friend without a signature is added to the
 * stored list, the start after that leaves FB_FRIENDS null.
 */
package com.lornetor.sxfw.business.fb;

import android.app.Activity;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.persistence.SXPersistence;
import com.lornetor.sxfw.model.friends.FacebookFriend;
import com.lornetor.sxfw.model.friends.FacebookFriendList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FBFriendsPersistenceTest {

	@Test
	public void tamperedSavedFriendsListIsDroppedAtTheStart() throws Exception {
		GameServer server = AppHost.startServer();
		Activity game = AppHost.start();
		FacebookFriend anna = new FacebookFriend();
		anna.setId("101");
		HashMap<String, FacebookFriend> friends = new HashMap<String, FacebookFriend>();
		friends.put(anna.getId(), anna);
		FacebookFriendList list = new FacebookFriendList();
		list.setFriends(friends);
		FBFriendsPersistence.getInstance().saveFacebookFriends(game, list);
		// Waits until the global store holds the list before any restart reads it.
		AppHost.waitFor(() -> SXPersistence.getInstance().loadGlobal("fbf.sx") != null);

		// A signed list comes back at the next start
		SXFWSettings.FB_FRIENDS = null;
		AppHost.start();
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS != null);

		// A friend added to the saved list without its signature: the next start drops the list
		FacebookFriend stranger = new FacebookFriend();
		stranger.setId("999");
		((FacebookFriendList) SXPersistence.getInstance().loadGlobal("fbf.sx")).getFriends().put(stranger.getId(), stranger);
		AppHost.start();
		// FB_FRIENDS is still set from the previous start, so reaching null shows that this start
		// cleared it.
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS == null);
		server.stop();
	}
}

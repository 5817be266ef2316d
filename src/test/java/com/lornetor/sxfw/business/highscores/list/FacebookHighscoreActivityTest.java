/*
 * Checks that the Facebook highscore page leaves its loading state in two empty cases and lists a
 * user who is not among the saved friends. The test starts the game server and the app, then turns
 * on highscores and Facebook through static settings. It opens the page twice through
 * invitesOnceLoaded: first with an empty saved friend list, then with one saved friend who has no
 * score. Each time the loading view must go away and the invite view must show. Then that friend
 * scores 150 and the user's own profile is set with only an id. The list must then show two rows.
 */
package com.lornetor.sxfw.business.highscores.list;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.fb.FacebookUser;
import com.lornetor.sxfw.business.highscores.SXHighscore;
import com.lornetor.sxfw.model.friends.FacebookFriend;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.user.FacebookProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FacebookHighscoreActivityTest {

	@Test
	public void friendsListWithoutARoundOrFriendsDoesNotStayLoadingAndListsAUserMissingFromTheFriends() throws Exception {
		GameServer server = AppHost.startServer();
		Activity game = AppHost.start();
		SXHighscore.enable(game, "points", 1);
		SXFWSettings.FB_ENABLE = true;
		// No friends saved: nobody to ask about.
		SXFWSettings.FB_FRIENDS = new FacebookFriendList();
		invitesOnceLoaded();
		// The friends that an earlier sign-in saved, none of whom has played.
		FacebookFriend friend = new FacebookFriend();
		friend.setId("101");
		friend.setName("Anna");
		// A new list replaces the empty one from the first check, so only Anna is saved for the
		// second opening.
		SXFWSettings.FB_FRIENDS = new FacebookFriendList();
		SXFWSettings.FB_FRIENDS.getFriends().put(friend.getId(), friend);
		invitesOnceLoaded();

		// Anna plays; the friends were saved before the user's own profile came, so his row has no name.
		FacebookUser.friendPlayed(server, game, "101", 150);
		FacebookProfile me = new FacebookProfile();
		me.setId("100");
		SXFWSettings.PROFILE.setFacebookProfile(me);
		final ListView list = (ListView) open().findViewById(R.id.hs_list_highscores_lv);
		// Two rows are expected: Anna with her 150, and the user, who has no friend entry.
		AppHost.waitFor(() -> list.getChildCount() == 2);
		assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.hs_list_item_name_tv)).getText().toString());
		// The user's row has an empty name, because the profile set above carries only the id
		// "100".
		assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.hs_list_item_name_tv)).getText().toString());
	}

	/**
	 * Each call builds a new activity, so the page loads again from the current static settings.
	 * Waiting for the loading view to turn GONE fails the test if the page never leaves its
	 * loading state.
	 */
	private static void invitesOnceLoaded() throws Exception {
		final View page = open();
		AppHost.waitFor(() -> page.findViewById(R.id.hs_list_loading_ll).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.hs_list_invite_ll).getVisibility());
	}

	/**
	 * setup() runs the activity through create, start and resume, so the fragment's view exists
	 * before its id is looked up.
	 */
	private static View open() {
		FacebookHighscoreActivity list = Robolectric.buildActivity(FacebookHighscoreActivity.class).setup().get();
		return list.getSupportFragmentManager().findFragmentById(R.id.facebook_highscore_fgmt).getView();
	}
}

package com.lornetor.sxfw.business.highscores.list;

import android.view.View;

import com.lornetor.AppHost;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.model.friends.FacebookFriend;
import com.lornetor.sxfw.model.friends.FacebookFriendList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FacebookHighscoreActivityTest {

	@Test
	public void friendsListWithoutARoundDoesNotStayLoading() throws Exception {
		AppHost.startServer();
		AppHost.start();
		SXFWSettings.FB_ENABLE = true;
		// The friends that an earlier sign-in saved, none of whom has played.
		FacebookFriend friend = new FacebookFriend();
		friend.setId("101");
		SXFWSettings.FB_FRIENDS = new FacebookFriendList();
		SXFWSettings.FB_FRIENDS.getFriends().put(friend.getId(), friend);

		FacebookHighscoreActivity list = Robolectric.buildActivity(FacebookHighscoreActivity.class).setup().get();
		final View page = list.getSupportFragmentManager().findFragmentById(R.id.facebook_highscore_fgmt).getView();
		AppHost.waitFor(() -> page.findViewById(R.id.hs_list_loading_ll).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.hs_list_invite_ll).getVisibility());
	}
}

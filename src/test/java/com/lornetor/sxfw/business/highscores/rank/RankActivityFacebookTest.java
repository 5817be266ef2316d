/*
 * Checks that a failed Facebook post leaves the score as it was. After the round's 80 points are
 * on the server, a share click signs in with no friends, and the test feeds the result back. The
 * next post is set to fail, and share is clicked again. The score must stay 80 in the current
 * score, in the rank text and on the server, and the share button must stay visible.
 */
package com.lornetor.sxfw.business.highscores.rank;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.fb.FacebookUser;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankActivityFacebookTest {

	@Test
	public void failedPostChangesNoScore() throws Exception {
		final GameServer server = AppHost.startServer();
		final Activity game = AppHost.start();
		RankActivity rank = FacebookUser.roundEndedWith80Points(game);
		AppHost.waitFor(() -> server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1) != null);

		Facebook.signInForTest(FacebookUser.ME, FacebookUser.friends());
		View share = rank.findViewById(R.id.highscore_rank_fb_btn);
		share.performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(rank).getNextStartedActivityForResult();
		shadowOf(rank).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS != null);

		// Only the next post fails, so the sign-in above is not affected.
		Facebook.failNextPostForTest();
		Thread.sleep(600); // SXButton takes a second click only after half a second of the real clock
		share.performClick();
		AppHost.waitFor(() -> true);
		assertEquals(80, HighscoreSettings.currentScore.getMainScore());
		assertEquals("80 points", ((TextView) rank.findViewById(R.id.higscore_rank_your_rank_points_tv)).getText().toString());
		// The button stays visible, unlike after a successful post, which hides it.
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(80, server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1).getLong("mainScore"));
		server.stop();
	}
}

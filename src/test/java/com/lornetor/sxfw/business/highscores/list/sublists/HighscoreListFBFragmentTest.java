/*
 * Follows a signed-in player from the rank screen to the Facebook list. A local HTTP server on the
 * loopback address serves a 7×7 PNG as Anna's picture. Two friends get scores of 150 and 40 on the
 * game server, and a round ends with 80. The first click on share starts the sign-in, and the test
 * feeds its result back. A second click posts and adds 10 points, giving 90. The score and the
 * Facebook id must reach the server. The Facebook list must show four rows best first. Anna's
 * picture must load and be cached, and Ben's row must keep the placeholder.
 */
package com.lornetor.sxfw.business.highscores.list.sublists;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.fb.FacebookUser;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;
import com.lornetor.sxfw.business.utils.cache.SXCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics give real bitmap encoding and decoding. picture() needs this to produce PNG
 * bytes, and the width check on Anna's image needs it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighscoreListFBFragmentTest {

	@Test
	public void signedInPlayerSeesFriendsScoresBestFirstAfterSharingAddedTen() throws Exception {
		final GameServer server = AppHost.startServer();
		// Port 0 lets the system pick a free port, which is read back for Anna's address. A
		// backlog of 0 means the system default.
		HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final byte[] png = picture();
		// Sends status 200 with the exact body length, then the bytes. close() ends the exchange
		// so the client sees a complete response.
		pictures.createContext("/anna.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		pictures.start();
		final String annaPicture = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/anna.png";
		final Activity game = AppHost.start();
		// Waits until the profile carries a server timestamp before the friends' scores are
		// stored.
		AppHost.waitFor(() -> SXFWSettings.PROFILE.getServerTimestamp() > 0);
		FacebookUser.friendPlayed(server, game, "101", 150);
		FacebookUser.friendPlayed(server, game, "102", 40);

		// The game enables Facebook, highscores and ranks, and a round ends with 80 points
		final RankActivity rank = FacebookUser.roundEndedWith80Points(game);
		AppHost.waitFor(() -> server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1) != null);

		// Not signed in: the share button opens the sign-in, whose result the sign-in screen sends back
		Facebook.signInForTest(FacebookUser.ME, FacebookUser.friends("101", "Anna", annaPicture, "102", "Ben", "http://127.0.0.1:1/ben.png"));
		final View share = rank.findViewById(R.id.highscore_rank_fb_btn);
		share.performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(rank).getNextStartedActivityForResult();
		// The share click must have started Facebook's authorize action, not a post.
		assertEquals(Facebook.ACTION_AUTHORIZE, signIn.intent.getAction());
		shadowOf(rank).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		// The saved friend list turns non-null once the sign-in has finished loading friends.
		AppHost.waitFor(() -> SXFWSettings.FB_FRIENDS != null);
		assertEquals("Mia", SXFWSettings.PROFILE.getFirstname());

		// Signed in: sharing posts and adds 10 points, which are saved and sent
		Thread.sleep(600); // SXButton takes a second click only after half a second of the real clock
		share.performClick();
		// The share button hides itself once the post has gone through.
		AppHost.waitFor(() -> share.getVisibility() == View.GONE);
		// 80 from the round plus 10 for sharing makes 90.
		assertEquals("90 points", ((TextView) rank.findViewById(R.id.higscore_rank_your_rank_points_tv)).getText().toString());
		// Both conditions are needed: the score must have reached 90 and the user must have been
		// linked to the Facebook id "100".
		AppHost.waitFor(() -> server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1).getLong("mainScore") == 90
				&& "100".equals(server.getUser(SXFWSettings.PROFILE.getUid()).getString("fb_id")));

		// The lists: the Facebook page shows the friends' scores best first, with the player's twice:
		// this round's, marked now, and her best as the server holds it
		rank.findViewById(R.id.highscore_rank_continue_btn).performClick();
		HighscoreListActivity lists = AppHost.next(rank, HighscoreListActivity.class);
		final ListView list = (ListView) HighscoreListActivity.fbFragment.getView().findViewById(R.id.hs_list_highscores_lv);
		// Four rows: Anna at 150, the player twice at 90, and Ben at 40.
		AppHost.waitFor(() -> list.getChildCount() == 4);
		assertEquals(View.GONE, HighscoreListActivity.fbFragment.getView().findViewById(R.id.hs_list_loading_ll).getVisibility());
		List<String> rows = new ArrayList<String>();
		// Each row becomes "name score", so the row order and the values are checked with one list
		// comparison.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i), R.id.hs_list_item_name_tv) + " " + text(list.getChildAt(i), R.id.hs_list_item_score_tv));
		}
		assertEquals(Arrays.asList("Anna 150 points", "Mia Berg 90 points", "Mia Berg 90 points", "Ben 40 points"), rows);
		// Row 1 is this round's entry, marked with the "now" text. Row 2 is the best score the
		// server holds.
		assertEquals(lists.getString(R.string.hs_list_timestamp_now), text(list.getChildAt(1), R.id.hs_list_item_date_tv));

		// Anna's picture comes from her address and is cached; Ben's fails and his placeholder stays
		final ImageView annaImage = (ImageView) list.getChildAt(0).findViewById(R.id.hs_list_item_profile_iv);
		// Width 7 matches picture(), so the image shown was decoded from the served bytes.
		AppHost.waitFor(() -> ((BitmapDrawable) annaImage.getDrawable()).getBitmap().getWidth() == 7);
		assertTrue(SXCache.getInstance(lists, SXCache.CACHE_ID_IMAGE).existsInCache(annaPicture));
		ImageView benImage = (ImageView) list.getChildAt(3).findViewById(R.id.hs_list_item_profile_iv);
		// getCreatedFromResId tells which resource the drawable came from, so this proves the
		// placeholder is still shown.
		assertEquals(R.drawable.fb_placeholder, shadowOf(benImage.getDrawable()).getCreatedFromResId());
		pictures.stop(0);
		server.stop();
	}

	/**
	 * A blank 7×7 bitmap compressed as PNG. PNG is lossless, so the quality value of 100 has no
	 * effect.
	 */
	private static byte[] picture() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/**
	 * Reads a row's TextView by id as a plain String.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

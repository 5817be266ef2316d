/*
 * Plays one round at 120 points after another player has scored 150 in Germany. The submitted
 * score carries the city from the geocoder's answer. The rank screen places 120 between the Pro
 * limit (100) and the Master limit (500), and the world list puts the other player first. The
 * lists' continue button hands that activity to the callback given to startHighscore.
 */
package com.lornetor.sxfw.business.highscores;

import static com.lornetor.sxfw.business.highscores.HighscoreHost.page;
import static com.lornetor.sxfw.business.highscores.HighscoreHost.rows;
import static com.lornetor.sxfw.business.highscores.HighscoreHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Date;

/**
 * A game's round through the framework's online highscores, as README's example calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SXHighscoreTest {

	@Test
	public void aRoundSubmitsTheScoreWithItsAddressShowsTheRankAndTheWorldList() throws Exception {
		final GameServer server = AppHost.startServer();
		HighscoreHost.locationKnown();
		final Activity game = AppHost.start();
		// Waits for the device's own registration so PROFILE holds the uid used to look up the
		// submitted score.
		AppHost.waitFor(() -> !server.getUserIds().isEmpty());
		HighscoreHost.geocoderAnswers(game, "Austria", "Vienna");
		// The other player's higher score is sent before the round so that it ranks first.
		HighscoreHost.otherPlayer(game, "Ann", 150, "Germany", "Berlin");
		final String uid = SXFWSettings.PROFILE.getUid();

		HighscoreHost.enableRanks(game);
		final Activity[] backInGame = new Activity[1];
		SXHighscore.startHighscore(game, HighscoreHost.score(120), 5, activity -> backInGame[0] = activity);

		AppHost.waitFor(() -> server.getHighscore(uid, game.getPackageName(), 1) != null);
		assertEquals("Vienna", server.getHighscore(uid, game.getPackageName(), 1).getJSONObject("address").getString("city"));
		RankActivity rank = AppHost.next(game, RankActivity.class);
		View rankScreen = rank.getWindow().getDecorView();
		assertEquals("120 points | Your rank: Pro", texts(rankScreen, R.id.higscore_rank_your_rank_points_tv, R.id.higscore_rank_your_rank_rank_tv));
		assertEquals(View.GONE, rank.findViewById(R.id.highscore_rank_fb_btn).getVisibility());

		rank.findViewById(R.id.highscore_rank_continue_btn).performClick();
		HighscoreListActivity lists = AppHost.next(rank, HighscoreListActivity.class);
		View world = page(lists, 0);
		// Stored rows show their date in the short local date format.
		String today = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
		// The round appears twice. Once it is the player's own row, marked (you) and dated Now;
		// once it is a plain row with today's date as the server stored it.
		assertEquals("1. | Ann | Germany | 150 points | " + today + "\n" + "2. | -1 (you) | Austria | 120 points | Now\n"
				+ "3. | -1 | Austria | 120 points | " + today + "\n", rows(world));
		assertEquals("World | Your rank: 2 | 120 points",
				texts(world, R.id.hs_list_your_rank_title_tv, R.id.hs_list_your_rank_tv, R.id.hs_list_your_rank_points_tv));

		lists.findViewById(R.id.hs_list_continue_btn).performClick();
		// The callback receives the lists activity itself, so the game continues from there.
		assertSame(lists, backInGame[0]);
	}
}

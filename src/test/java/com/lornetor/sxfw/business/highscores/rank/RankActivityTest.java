package com.lornetor.sxfw.business.highscores.rank;

import static com.lornetor.sxfw.business.highscores.HighscoreHost.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.HighscoreHost;
import com.lornetor.sxfw.business.highscores.SXHighscore;
import com.lornetor.sxfw.business.highscores.persistenz.HighscorePersistenz;
import com.lornetor.sxfw.model.highscore.HighscoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rounds one after another: the rank screen's best score with the next rank or the highest rank,
 * and a lower score that leaves the best where it is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	/**
	 * Read in this order: the round's points, its rank, the best score, the best's rank, and the
	 * next-rank line.
	 */
	private static final int[] BEST = { R.id.higscore_rank_your_rank_points_tv, R.id.higscore_rank_your_rank_rank_tv,
			R.id.highscore_rank_your_hs_score_tv, R.id.higscore_rank_your_rank_hs_tv, R.id.highscore_rank_your_hs_next_rank_tv };

	@Test
	public void theBestScoreShowsTheNextOrHighestRankAndALowerScoreKeepsIt() throws Exception {
		final GameServer server = AppHost.startServer();
		final Activity game = AppHost.start();
		AppHost.waitFor(() -> !server.getUserIds().isEmpty());
		HighscoreHost.enableRanks(game);

		// 120 points rank Pro, with the next rank at 500. 600 points reach Master, the highest
		// rank.
		assertEquals("120 points | Your rank: Pro | 120 points | Pro | Next rank at 500 points", round(game, 120));
		assertEquals("600 points | Your rank: Master | 600 points | Master | You have reached the highest rank!", round(game, 600));
		// This round's 50 points rank Beginner, but the best stays 600 and Master.
		assertEquals("50 points | Your rank: Beginner | 600 points | Master | You have reached the highest rank!", round(game, 50));
		assertEquals(600, HighscorePersistenz.getInstance().getHighscore(game).getMainScore());
		// The lower round is neither kept nor sent.
		assertEquals(600, server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1).getInt("mainScore"));
	}

	/** Plays a round of the points a second later, waits until the best is sent and kept, and reads the rank screen. */
	private static String round(final Activity game, int points) throws Exception {
		// Moves the clock a second ahead, so the previous round's kept score cannot pass the wait
		// below.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
		final long start = System.currentTimeMillis();
		SXHighscore.startHighscore(game, HighscoreHost.score(points), 0, null);
		AppHost.waitFor(() -> {
			HighscoreBean kept = HighscorePersistenz.getInstance().getHighscore(game);
			return kept != null && kept.getServerTimestamp() >= start;
		});
		// The rank screen this round opened. Reading from the decor view covers the whole window.
		return texts(AppHost.next(game, RankActivity.class).getWindow().getDecorView(), BEST);
	}
}

package com.lornetor.sxfw.business.highscores.persistenz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.HighscoreHost;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.highscores.SXHighscore;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.persistence.SXPersistence;
import com.lornetor.sxfw.model.highscore.HighscoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The kept best score at the app's next starts: sent again with the address it lacked, sent when
 * it was not yet, dropped when it was changed outside the framework.
 */
@RunWith(RobolectricTestRunner.class)
public class HighscorePersistenzTest {

	@Test
	public void theNextStartSendsAKeptScoreAgainAndDropsATamperedOne() throws Exception {
		final GameServer server = AppHost.startServer();
		final Activity game = AppHost.start();
		AppHost.waitFor(() -> !server.getUserIds().isEmpty());
		SXHighscore.enable(game, "points", 1);

		// no location known and the server failing: the score is kept without an address, unsent
		server.failNext(Server.FNC_SUBMIT_HIGHSCORE, 1);
		SXHighscore.startHighscore(game, HighscoreHost.score(80), 0, null);
		AppHost.waitFor(() -> kept(game) == 80);
		assertNull(sent(server, game));

		// the next start knows the location: the score gets its address and is sent
		HighscoreHost.locationKnown();
		HighscoreHost.geocoderAnswers(game, "Austria", "Vienna");
		// Another start, standing for the app's next launch.
		AppHost.start();
		AppHost.waitFor(() -> sent(server, game) != null);
		assertEquals("Vienna", sent(server, game).getJSONObject("address").getString("city"));

		// a better score that the server failed to take is sent at the next start
		server.failNext(Server.FNC_SUBMIT_HIGHSCORE, 1);
		SXHighscore.startHighscore(game, HighscoreHost.score(90), 0, null);
		AppHost.waitFor(() -> kept(game) == 90);
		// The server still holds the earlier 80 until the next start sends the 90.
		assertEquals(80, sent(server, game).getInt("mainScore"));
		AppHost.start();
		AppHost.waitFor(() -> sent(server, game).getInt("mainScore") == 90);

		// raised in the kept data without the framework's signature: dropped at the next start
		((HighscoreBean) SXPersistence.getInstance().loadAppData(HighscoreSettings.STORE_FILENAME)).setMainScore(5000);
		AppHost.start();
		// Only the local copy is dropped. The server keeps the 90 it was sent before.
		assertNull(SXHighscore.getUserHighscore());
		assertEquals(90, sent(server, game).getInt("mainScore"));
	}

	/** The kept best score's points, -1 while none is kept or it is being changed. */
	private static int kept(Activity game) {
		HighscoreBean kept = HighscorePersistenz.getInstance().getHighscore(game);
		return kept == null ? -1 : kept.getMainScore();
	}

	/**
	 * The user's score for this app as the server holds it, or null while none has been sent.
	 */
	private static com.lornetor.sxfw.business.utils.json.simple.JSONObject sent(GameServer server, Activity game) {
		return server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1);
	}
}

/*
 * Round-trips a HighscoreBean through its JSON text and back. It also checks that HighscoreWeb and
 * HighscoreFB both rank a score marked with their TIMESTAMP_NOW above an older score with the same
 * main score.
 */
package com.lornetor.sxfw.model.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.highscore.network.HighscoreFB;
import com.lornetor.sxfw.model.highscore.network.HighscoreWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The highscore entries: a score read back from its JSON, and the user's score of now against a
 * dated one of the same points.
 */
@RunWith(RobolectricTestRunner.class)
public class HighscoreEntriesTest {

	@Test
	public void aScoreReadBackFromItsJsonKeepsItsPoints() {
		SXFWSettings.APP = new SXApp("Tab Up", "com.lornetor.tabup");
		HighscoreBean score = new HighscoreBean();
		score.setGameMode(1);
		score.setMainScore(80);
		score.setOverallScore(500);
		HighscoreBean read = new HighscoreBean();
		// The JSON is turned into a string and parsed again, so the check covers the text form as
		// well as the object fields.
		read.buildWithJson(JSONObject.getInstance(score.getJson().toString()));
		assertEquals(score, read);
		assertEquals(500, read.getOverallScore());
	}

	@Test
	public void aScoreOfNowRanksAboveADatedOneOfTheSamePointsFromEitherSide() {
		HighscoreWeb webNow = new HighscoreWeb();
		webNow.setMainScore(90);
		webNow.setTimestamp(HighscoreWeb.TIMESTAMP_NOW);
		HighscoreWeb webDated = new HighscoreWeb();
		webDated.setMainScore(90);
		webDated.setTimestamp(1000);
		// Both directions are checked, so the ordering holds from either side. With main scores
		// equal at 90, only the timestamp separates the two, and TIMESTAMP_NOW must beat 1000.
		assertTrue(webNow.compareTo(webDated) > 0 && webDated.compareTo(webNow) < 0);

		// The same rule is expected of HighscoreFB, using its own TIMESTAMP_NOW constant.
		HighscoreFB friendsNow = new HighscoreFB();
		friendsNow.setMainScore(90);
		friendsNow.setTimestamp(HighscoreFB.TIMESTAMP_NOW);
		HighscoreFB friendsDated = new HighscoreFB();
		friendsDated.setMainScore(90);
		friendsDated.setTimestamp(1000);
		assertTrue(friendsNow.compareTo(friendsDated) > 0 && friendsDated.compareTo(friendsNow) < 0);
	}
}

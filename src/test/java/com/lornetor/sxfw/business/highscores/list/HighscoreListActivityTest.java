/*
 * Plays one round through the screens the app really uses. The setup gives the server a known
 * location and a geocoder answer, adds three other players in different places, enables ranks and
 * submits 120 points. The test waits until the server holds that score, then presses continue on
 * the rank screen to reach the lists. Pages 1 and 2 are read through HighscoreHost. Page 1's view
 * is then destroyed and rebuilt and read again. Last, the server is stopped and a new list
 * activity is built, whose page 0 must show the message view.
 */
package com.lornetor.sxfw.business.highscores.list;

import static com.lornetor.sxfw.business.highscores.HighscoreHost.page;
import static com.lornetor.sxfw.business.highscores.HighscoreHost.rows;
import static com.lornetor.sxfw.business.highscores.HighscoreHost.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.HighscoreHost;
import com.lornetor.sxfw.business.highscores.SXHighscore;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lists after a round in Vienna: the country and city pages leave out the other places; with
 * the server unreachable a page shows the message instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HighscoreListActivityTest {

	/**
	 * Read together by texts, which joins the two views' texts with " | ", as in "Austria | Your
	 * rank: 2".
	 */
	private static final int[] RANK = { R.id.hs_list_your_rank_title_tv, R.id.hs_list_your_rank_tv };

	@Test
	public void countryAndCityListsLeaveOutOtherPlacesAndAnUnreachableServerShowsTheMessage() throws Exception {
		final GameServer server = AppHost.startServer();
		HighscoreHost.locationKnown();
		final Activity game = AppHost.start();
		// Waits until the server knows a user, so the profile has a uid before any score is sent.
		AppHost.waitFor(() -> !server.getUserIds().isEmpty());
		HighscoreHost.geocoderAnswers(game, "Austria", "Vienna");
		HighscoreHost.otherPlayer(game, "Ann", 150, "Austria", "Graz");
		HighscoreHost.otherPlayer(game, "Bob", 200, "Germany", "Berlin");
		HighscoreHost.otherPlayer(game, "Cid", 90, "Austria", "Vienna");
		HighscoreHost.enableRanks(game);
		SXHighscore.startHighscore(game, HighscoreHost.score(120), 0, null);
		// The list activity is opened only after the server holds the user's score, so the pages
		// load with it.
		AppHost.waitFor(() -> server.getHighscore(SXFWSettings.PROFILE.getUid(), game.getPackageName(), 1) != null);
		RankActivity rank = AppHost.next(game, RankActivity.class);
		rank.findViewById(R.id.highscore_rank_continue_btn).performClick();
		HighscoreListActivity lists = AppHost.next(rank, HighscoreListActivity.class);

		View country = page(lists, 1);
		// Bob, in Germany, is missing from the country page. The user's 120 comes after Ann's 150,
		// which gives rank 2 in the next assertion.
		assertEquals("Ann, -1 (you), -1, Cid", names(rows(country)));
		assertEquals("Austria | Your rank: 2", texts(country, RANK));
		// The page's view made again, as a pager does with pages it lets go, lists the same
		FragmentManager pages = lists.getSupportFragmentManager();
		// FragmentPagerAdapter tags its page fragments as "android:switcher:" plus the pager id
		// plus the position, so this finds page 1.
		Fragment countryPage = pages.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// Detaching and then attaching the fragment, with each transaction run at once, destroys
		// and rebuilds its view. The page(lists, 1) call below therefore reads the new view.
		pages.beginTransaction().detach(countryPage).commit();
		pages.executePendingTransactions();
		pages.beginTransaction().attach(countryPage).commit();
		pages.executePendingTransactions();
		assertEquals("Ann, -1 (you), -1, Cid", names(rows(page(lists, 1))));
		View city = page(lists, 2);
		// Ann, in Graz, is now also left out, so nobody in Vienna beats the user's 120 and the
		// rank is 1.
		assertEquals("-1 (you), -1, Cid", names(rows(city)));
		assertEquals("Vienna | Your rank: 1", texts(city, RANK));

		server.stop();
		// This activity is built after the server stopped, so page 0's request cannot be answered.
		final View world = page(Robolectric.buildActivity(HighscoreListActivity.class).setup().get(), 0);
		AppHost.waitFor(() -> world.findViewById(R.id.hs_list_main_message_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, world.findViewById(R.id.hs_list_main_list_ll).getVisibility());
	}

	/** The names column of the rows. */
	private static String names(String rows) {
		// Each row shaped like "1. | Ann | 150 points\n" becomes "Ann, ", and the trailing ", " is
		// cut off. For example, "1. | Ann | 150\n2. | Cid | 90\n" gives "Ann, Cid".
		return rows.replaceAll("\\d+\\. \\| ([^|]*) \\|[^\n]*\n", "$1, ").replaceAll(", $", "");
	}
}

/*
 * Opens HighscoreActivity the way the menu and a round's end open it, with a GameServer started
 * before and stopped after each test. One test opens the screen without a time. The other saves a
 * round time under the default name, moves the clock forward, and checks that today's best clears
 * while the best ever keeps the record.
 */
package com.lornetor.tabup;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.business.utils.SXUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local highscores; the app's classes are instrumented so that their clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.lornetor.tabup", "com.lornetor.sxfw" })
public class HighscoreActivityTest {

	// Started in startApp before the menu and stopped in stopServer after each test.
	private GameServer server;
	private StartActivity menu;

	@Before
	public void startApp() throws Exception {
		server = AppHost.startServer();
		menu = (StartActivity) AppHost.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theMenusTestButtonOpensItWithoutATime() {
		// The test button opens highscores without INTENT_TIME, so this round's fastest shows a
		// dash with a space on each side.
		menu.onTestClicked(null);
		HighscoreActivity highscores = AppHost.next(menu, HighscoreActivity.class);
		assertEquals(" - ", text(highscores, R.id.highscores_this_round_fastest_data_tv));
	}

	@Test
	public void anEmptyNameIsSavedAsTheDefaultAndTodaysBestExpires() {
		// A round time of 1234 ms; visit adds the middle mode.
		HighscoreActivity highscores = visit(new Intent().putExtra(HighscoreActivity.INTENT_TIME, 1234));
		// Going to the main menu asks for a name in a dialog. Pressing OK with the field untouched
		// saves the time under highscore_dialog_no_name and finishes the screen.
		highscores.onMainMenuClicked(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.highscore_dialog_ok_btn).performClick();
		assertTrue(highscores.isFinishing());

		// A fresh visit without a time shows today's best as the name, a dash and the time
		// formatted the same way.
		String time = SXUtils.formatDuration(menu, 1234);
		String name = menu.getString(R.string.highscore_dialog_no_name);
		assertEquals(name + " - " + time, text(visit(new Intent()), R.id.highscores_best_today_data_tv));

		// Moves the clock 54,000,000 ms (15 hours) ahead. The activity reads this clock, so the
		// saved round is no longer today's best.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 15 * 3600 * 1000L);
		highscores = visit(new Intent());
		assertEquals("-", text(highscores, R.id.highscores_best_today_data_tv));
		// The best ever keeps the record: the name, a bracketed part of any text, a newline, then
		// the time.
		assertTrue(text(highscores, R.id.highscores_best_ever_data_tv).matches(name + " \\(.+\\)\n" + time));
	}

	/** The highscores of the middle mode, opened as a round's end opens them. */
	private HighscoreActivity visit(Intent intent) {
		// Sets the target class and the middle mode on whatever intent is passed in, so callers
		// only add a time or nothing.
		intent.setClass(menu, HighscoreActivity.class).putExtra(HighscoreActivity.INTENT_GAME_MODE, StartActivity.GAME_MODE_MIDDLE);
		// setup runs create, start and resume, so the views hold their texts when the activity is
		// returned.
		return Robolectric.buildActivity(HighscoreActivity.class, intent).setup().get();
	}

	private static String text(HighscoreActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

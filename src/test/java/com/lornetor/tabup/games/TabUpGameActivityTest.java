/*
 * Plays rounds through TabUpGameActivity. Each game activity is built from the intent another
 * screen started and given window focus, and then multi-touch MotionEvents are sent at the wedges
 * of the six TabButtons. Time moves by idling the main looper: untilShown, untilWinningColour and
 * untilTheEnd step it forward and then read what the circle and the buttons draw. The fields game,
 * layout and circle refer to the last game that open built, and fingers holds the pointers now
 * down. Every controller is kept in games so that closeGames can destroy it after the test.
 */
package com.lornetor.tabup.games;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.wait.complex.WaitTask;
import com.lornetor.tabup.HighscoreActivity;
import com.lornetor.tabup.R;
import com.lornetor.tabup.RulesActivity;
import com.lornetor.tabup.StartActivity;
import com.lornetor.tabup.games.circle.ColorCircle;
import com.lornetor.tabup.games.circle.deliverers.MiddleDeliverer;
import com.lornetor.tabup.games.tabbutton.TabButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rounds of Tab Up as players play them: fingers on the buttons' wedges (found through the
 * selection bitmap, which NATIVE graphics draws), the clock advanced through the countdown and the
 * colour sequence. The app's classes are instrumented so that their System.currentTimeMillis reads
 * the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = { "com.lornetor.tabup", "com.lornetor.sxfw" })
public class TabUpGameActivityTest {

	private GameServer server;
	// Every game activity that open builds, in order. One test removes the first entry and
	// destroys it early.
	private final List<ActivityController<TabUpGameActivity>> games = new ArrayList<>();
	private TabUpGameActivity game;
	private ViewGroup layout;
	private ColorCircle circle;
	// The centre colour of the first demo view in the start dialog, read by startRound;
	// untilWinningColour waits for the game circle to show this colour.
	private int winningColour;
	// Maps each finger id to its x and y. LinkedHashMap keeps the order of down events, which
	// touch uses as the pointer index, so the earliest finger still down is pointer 0.
	private final Map<Integer, float[]> fingers = new LinkedHashMap<>();

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void closeGames() {
		// The host destroys finished screens; their buttons and circle leave the shared updater.
		for (ActivityController<TabUpGameActivity> controller : games) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	@Test
	public void eachModeOpensItsRulesAndItsStartDialog() throws Exception {
		// What the start dialog's demo views draw in each mode, as shown reports it: nothing for
		// beginner, the texts 1. and 2. across both placeholders for middle, and one bitmap for
		// expert.
		int[] rules = { R.string.rules_beginner, R.string.rules_middle, R.string.rules_expert };
		List<List<String>> circles = Arrays.asList(Arrays.asList(), Arrays.asList("1.", "2."), Arrays.asList("image"));
		for (int mode = 1; mode <= 3; mode++) {
			StartActivity menu = (StartActivity) AppHost.start();
			if (mode == 1) menu.onGameBeginnerClicked(null);
			if (mode == 2) menu.onGameMiddleClicked(null);
			if (mode == 3) menu.onGameExpertClicked(null);
			RulesActivity rulesScreen = AppHost.next(menu, RulesActivity.class);
			// The rules string is HTML; passing it through Html.fromHtml strips the markup the
			// same way the TextView shows it.
			assertEquals(Html.fromHtml(menu.getString(rules[mode - 1])).toString(),
					((TextView) rulesScreen.findViewById(R.id.rules_tv)).getText().toString());
			rulesScreen.onStartGameClicked(null);
			View dialog = open(rulesScreen);
			assertEquals(mode, game.getIntent().getIntExtra(TabUpGameActivity.INTENT_PARAM_GAME_MODE, -1));
			// Expert uses the beginner dialog text; only the middle mode has its own.
			assertEquals(game.getString(mode == 2 ? R.string.circle_middle_dialog_text : R.string.circle_beginner_dialog_text),
					((TextView) dialog.findViewById(R.id.circle_start_tv1)).getText().toString());
			List<String> demo = new ArrayList<>(shown(((ViewGroup) dialog.findViewById(R.id.circle_start_img_placeholder1)).getChildAt(0)));
			if (mode == 2) {
				demo.addAll(shown(((ViewGroup) dialog.findViewById(R.id.circle_start_img_placeholder2)).getChildAt(0)));
			}
			assertEquals(circles.get(mode - 1), demo);
			dialog.findViewById(R.id.circle_dialog_start_btn).performClick();
			// Start hides the dialog, and the circle then shows the pre-game message until a
			// finger goes down.
			assertEquals(View.GONE, dialog.getVisibility());
			assertEquals(Arrays.asList(game.getString(R.string.circle_pre_game_message)), shown(circle));
		}
	}

	@Test
	public void aRoundGoesFromTheMenuToASavedRecord() throws Exception {
		StartActivity menu = (StartActivity) AppHost.start();
		menu.onGameBeginnerClicked(null);
		RulesActivity rules = AppHost.next(menu, RulesActivity.class);
		rules.onStartGameClicked(null);
		startRound(rules);
		// Finger 0 on button 0 and finger 1 on button 3: both buttons turn tapped, button 1 stays
		// idle, and the circle starts counting down at 5.
		down(0, 0);
		down(1, 3);
		assertTrue(tab(0).isTapped() && tab(3).isTapped() && tab(1).isIdle());
		assertEquals(Arrays.asList("5"), shown(circle));
		// Once the winning colour shows, finger 0 lifts 200 ms later and finger 1 another 100 ms
		// after that, so the two lift durations differ by exactly 100.
		untilWinningColour();
		idle(200);
		up(0);
		idle(100);
		up(1);
		untilTheEnd();
		int time = tab(0).getLiftUpDuration();
		// The time is at least the 200 ms idled, plus up to one 50 ms step by which
		// untilWinningColour may see the colour late, well under 500.
		assertTrue(time >= 200 && time < 500);
		assertEquals(time + 100, tab(3).getLiftUpDuration());
		String winner = SXUtils.formatDuration(game, time);
		// The faster button ranks 1. and the other 2., each followed by its formatted time.
		assertEquals(Arrays.asList("1.", winner), shown(tab(0)));
		assertEquals(Arrays.asList("2.", SXUtils.formatDuration(game, time + 100)), shown(tab(3)));

		// Clicking the circle after the end opens highscores for this round's mode.
		circle.performClick();
		HighscoreActivity highscores = AppHost.next(game, HighscoreActivity.class);
		assertEquals(game.getString(R.string.highscore_game_mode_beginner), text(highscores, R.id.highscores_gamemode_tv));
		assertEquals(game.getString(R.string.highscores_time) + " " + winner, text(highscores, R.id.highscores_this_round_fastest_data_tv));
		assertEquals(game.getString(R.string.highscores_new_highscore_ever), text(highscores, R.id.highscores_new_highscore_tv));
		// New game asks for a name first; Ann is typed and confirmed, and the first round is saved
		// under that name.
		highscores.onNewGameClicked(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.highscore_dialog_name_input_ed)).setText("Ann");
		dialog.findViewById(R.id.highscore_dialog_ok_btn).performClick();

		// New game: a round of the same mode, ended at once by lifting before the winning colour
		startRound(highscores);
		// The new round is started from highscores and keeps mode 1, beginner.
		assertEquals(1, game.getIntent().getIntExtra(TabUpGameActivity.INTENT_PARAM_GAME_MODE, -1));
		down(0, 0);
		// Lifting as soon as start shows, before the winning colour, records no time. This round's
		// fastest then shows a dash, while today's best and the best ever keep Ann's first time.
		untilShown(game.getString(R.string.start));
		up(0);
		untilTheEnd();
		circle.performClick();
		highscores = AppHost.next(game, HighscoreActivity.class);
		assertEquals(" - ", text(highscores, R.id.highscores_this_round_fastest_data_tv));
		assertEquals("Ann - " + winner, text(highscores, R.id.highscores_best_today_data_tv));
		assertTrue(text(highscores, R.id.highscores_best_ever_data_tv).matches("Ann \\(.+\\)\n" + winner));
	}

	@Test
	public void aLiftBeforeTheWinningColourIsTooEarlyAndAHeldButtonTooSlow() throws Exception {
		startBeginnerRound();
		down(0, 0);
		down(1, 3);
		// Both fingers wait for the start message, and finger 0 then lifts at once, before the
		// winning colour.
		untilShown(game.getString(R.string.start));
		up(0);
		idle(200);
		// 200 ms after the early lift, button 0 draws white at the middle of its wedge.
		assertEquals(Color.WHITE, colour(0));
		// Finger 1 never lifts, so after the evaluation button 3 is marked too slow and button 0
		// too early.
		untilWinningColour();
		untilTheEnd();
		assertEquals(Arrays.asList(game.getString(R.string.loses_too_early)), shown(tab(0)));
		assertEquals(Arrays.asList(game.getString(R.string.loses_too_slow)), shown(tab(3)));
	}

	@Test
	public void releasingDuringTheCountdownGoesBackToWaiting() throws Exception {
		startBeginnerRound();
		down(0, 0);
		down(1, 3);
		// One second into the countdown, lifting finger 0 returns its button to idle, and the
		// circle shows 4, one below the starting 5.
		idle(1000);
		up(0);
		assertTrue(tab(0).isIdle());
		assertEquals(Arrays.asList("4"), shown(circle));
		up(1);
		assertTrue(tab(3).isIdle());
		// With no fingers down, 10 s of idling brings back the pre-game message, and a new finger
		// starts the countdown again at 5.
		idle(10000);
		assertEquals(Arrays.asList(game.getString(R.string.circle_pre_game_message)), shown(circle));
		down(2, 4);
		assertEquals(Arrays.asList("5"), shown(circle));
	}

	@Test
	public void aFingerIdUsedAgainActsOnlyOnTheButtonItHolds() throws Exception {
		startBeginnerRound();
		// Finger id 0 goes down and up on button 0, then finger 1 holds button 0. A later down and
		// up with id 0 at the same spot must leave finger 1's button tapped and the countdown at
		// 5.
		down(0, 0);
		up(0);
		down(1, 0);
		down(0, 0);
		up(0);
		assertTrue(tab(0).isTapped());
		assertEquals(Arrays.asList("5"), shown(circle));
	}

	@Test
	public void leavingBeforeTheEvaluationEndsNothing() throws Exception {
		startBeginnerRound();
		down(0, 0);
		untilWinningColour();
		// A WaitTask callback due in 5 is queued before the game is destroyed. If destroying the
		// game stopped the shared WaitTask, the flag would never turn true and later would not
		// return.
		final boolean[] evaluationDue = { false };
		WaitTask.getInstance().callMeIn(5, () -> evaluationDue[0] = true);
		// Removing the controller from games keeps closeGames from destroying it a second time.
		games.remove(0).pause().stop().destroy();
		later(5000, () -> evaluationDue[0]);
	}

	/** The last two colours are the winning pair; it must show nowhere before them. */
	@Test
	public void theMiddleWinningPairComesOnlyAtTheEnd() {
		// Runs 300 rounds, each with a new deliverer, so that many generated sequences are
		// checked, not just one.
		for (int round = 0; round < 300; round++) {
			MiddleDeliverer deliverer = new MiddleDeliverer();
			deliverer.setSequenceLength(2);
			final List<Integer> colours = new ArrayList<>();
			// A ColorCircle whose setColor only records, so every colour the deliverer sets is
			// captured in order without drawing.
			ColorCircle recorder = new ColorCircle(RuntimeEnvironment.getApplication()) {
				@Override
				public void setColor(int color) {
					colours.add(color);
				}
			};
			for (int i = 0; i < deliverer.getSequenceLength(); i++) {
				deliverer.setNextCircleColor(i, recorder);
			}
			// indexOfSubList returns the first place the last two colours occur, and that equals
			// end only if the pair appears nowhere earlier. For example, with 6 colours, end is 4
			// and the pair must not match at positions 0 to 3.
			int end = colours.size() - 2;
			assertEquals(end, Collections.indexOfSubList(colours, colours.subList(end, end + 2)));
		}
	}

	@Test
	public void equalTimesShareARank() throws Exception {
		startBeginnerRound();
		// Buttons 0 and 2 lift together 200 ms after the winning colour and button 4 lifts 100 ms
		// later. The equal times both rank 1., and the next time ranks 2., not 3.
		down(0, 0);
		down(1, 2);
		down(2, 4);
		untilWinningColour();
		idle(200);
		up(0);
		up(1);
		idle(100);
		up(2);
		untilTheEnd();
		assertEquals("1.", shown(tab(0)).get(0));
		assertEquals("1.", shown(tab(2)).get(0));
		assertEquals("2.", shown(tab(4)).get(0));
	}

	private void startBeginnerRound() throws Exception {
		StartActivity menu = (StartActivity) AppHost.start();
		menu.onGameBeginnerClicked(null);
		RulesActivity rules = AppHost.next(menu, RulesActivity.class);
		rules.onStartGameClicked(null);
		startRound(rules);
	}

	/** Opens the game that the given screen started, notes the winning colour and closes the start dialog. */
	private void startRound(Activity from) throws Exception {
		View dialog = open(from);
		// Child 0 of the first placeholder is the demo circle, and its centre pixel is taken as
		// the winning colour.
		winningColour = centre(((ViewGroup) dialog.findViewById(R.id.circle_start_img_placeholder1)).getChildAt(0));
		dialog.findViewById(R.id.circle_dialog_start_btn).performClick();
	}

	/** The game that the given screen started, with the window's focus as the host gives it; returns its start dialog. */
	private View open(Activity from) {
		// Built from the intent that the given screen started, so the game gets the extras that
		// screen put there, such as the mode.
		ActivityController<TabUpGameActivity> controller = Robolectric.buildActivity(TabUpGameActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		games.add(controller);
		// After focus is given, idle(0) runs the tasks already due on the main looper before the
		// views are read.
		controller.windowFocusChanged(true);
		idle(0);
		game = controller.get();
		layout = game.findViewById(R.id.game_rel_layout);
		// Layout children 0 to 5 are the six TabButtons, 6 is the ColorCircle and 7 is the start
		// dialog view; tab and untilTheEnd rely on this order.
		circle = (ColorCircle) layout.getChildAt(6);
		return layout.getChildAt(7);
	}

	private TabButton tab(int index) {
		return (TabButton) layout.getChildAt(index);
	}

	private void untilShown(String text) {
		// At most 400 steps of 50 ms, 20 s of looper time in all, after which the circle must show
		// exactly this one text.
		for (int i = 0; i < 400 && !shown(circle).contains(text); i++) {
			idle(50);
		}
		assertEquals(Arrays.asList(text), shown(circle));
	}

	private void untilWinningColour() {
		// At most 4000 steps of 50 ms, 200 s of looper time in all, before the centre colour must
		// match.
		for (int i = 0; i < 4000 && centre(circle) != winningColour; i++) {
			idle(50);
		}
		assertEquals(winningColour, centre(circle));
	}

	/** The evaluation, the results on the buttons and the end message in the circle. */
	private void untilTheEnd() throws Exception {
		// First waits until no button is still right-lifted or active in game, then until the
		// circle shows the post-game message.
		later(5000, () -> {
			for (int i = 0; i < 6; i++) {
				if (tab(i).isRightLifted() || tab(i).isInGameActive()) {
					return false;
				}
			}
			return true;
		});
		later(7000, () -> shown(circle).contains(game.getString(R.string.circle_post_game_message)));
	}

	/** A finger down at the middle of the wedge of the button with the given index. */
	private void down(int finger, int tab) {
		// The first finger down sends ACTION_DOWN and any later one ACTION_POINTER_DOWN. The
		// finger is added before touch, so the event already lists it.
		fingers.put(finger, wedge(tab));
		touch(fingers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, finger);
	}

	private void up(int finger) {
		// The last finger up sends ACTION_UP, otherwise ACTION_POINTER_UP. The finger is removed
		// only after touch, so the up event still lists the pointer that lifts.
		touch(fingers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, finger);
		fingers.remove(finger);
	}

	// Builds one MotionEvent listing every finger down, in map order, and shifts the acting
	// finger's position in that list into the action. For example, with fingers 1 and then 0 down
	// and finger 0 lifting, the index is 1 and the action is ACTION_POINTER_UP | 1 << 8.
	private void touch(int action, int finger) {
		int count = fingers.size();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		int index = 0;
		int fingerIndex = 0;
		for (Map.Entry<Integer, float[]> entry : fingers.entrySet()) {
			if (entry.getKey() == finger) {
				fingerIndex = index;
			}
			properties[index] = new MotionEvent.PointerProperties();
			properties[index].id = entry.getKey();
			coords[index] = new MotionEvent.PointerCoords();
			coords[index].x = entry.getValue()[0];
			coords[index].y = entry.getValue()[1];
			index++;
		}
		// Down time and event time both come from the looper's uptime clock, so they move with
		// idle.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action | fingerIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// Dispatched to the activity, as the window would dispatch it, so the activity routes the
		// event to its views.
		game.dispatchTouchEvent(event);
		// The event goes back to the pool after dispatch and must not be used again.
		event.recycle();
	}

	/** The middle of the wedge of the button with the given index. */
	private float[] wedge(int tab) {
		// Button i's wedge centre lies at 57 + 60 * i degrees, on a circle whose radius is 35% of
		// the layout's width, around the layout's centre. Because y grows downward, angles turn
		// clockwise: button 0 sits at 57 degrees and button 3 at 237.
		double angle = Math.toRadians(57 + 60 * tab);
		float radius = 0.35f * layout.getWidth();
		return new float[] { layout.getWidth() / 2f + radius * (float) Math.cos(angle),
				layout.getHeight() / 2f + radius * (float) Math.sin(angle) };
	}

	/** The colour that the button with the given index shows at the middle of its wedge. */
	private int colour(int tab) {
		// A layout-sized bitmap, because wedge gives layout coordinates; only the one button is
		// drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		tab(tab).draw(new Canvas(bitmap));
		return bitmap.getPixel((int) wedge(tab)[0], (int) wedge(tab)[1]);
	}

	/** The colour at the middle of a view as it draws itself. */
	private static int centre(View view) {
		// Draws the view alone into a bitmap of its own size and reads the middle pixel; NATIVE
		// graphics makes that pixel real.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** The texts, and "image" for each picture, that a view draws. */
	private static List<String> shown(View view) {
		final List<String> shown = new ArrayList<>();
		// A Canvas whose drawText and drawBitmap overloads shown here record instead of painting;
		// all other drawing still paints into the bitmap.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				shown.add(text);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				shown.add("image");
			}
		});
		return shown;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by millis and runs each task that falls due in that
		// time; idle(0) runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Advances the clock, then lets the WaitTask's real-time ticks run until the condition holds. */
	private static void later(long millis, Callable<Boolean> condition) throws Exception {
		idle(millis);
		AppHost.waitFor(condition);
	}
}

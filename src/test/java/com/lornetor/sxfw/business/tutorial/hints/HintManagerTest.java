/*
 * Tests hints in three ways. In the first test, two hints queued in one HintManager open one after
 * the other as HintActivity screens. Each bubble is placed against its target view with a matching
 * background, and the first hint's listener hears shown and then closed. The second test shows
 * that a hint's show count lasts across new Hint objects with the same id, so the interval and the
 * not-first-time flag decide on which visits it opens. The third test shows that a show model is
 * asked each time but can only block a hint.
 */
package com.lornetor.sxfw.business.tutorial.hints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.model.tutorial.Hint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HintManagerTest {

	@Test
	public void twoHintsAreShownOneAfterTheOtherAtTheirViews() throws Exception {
		Activity game = AppHost.start();
		// Running the main looper lets the start screen lay out, so its views have sizes and
		// screen positions.
		shadowOf(Looper.getMainLooper()).idle();
		View top = find(game, "Beginner");
		View bottom = find(game, "Highscores");
		final List<String> told = new ArrayList<String>();

		Hint first = new Hint(game, "modes");
		first.setText("Pick a mode");
		first.setTargetView(top);
		first.setListener(new Hint.IHintListener() {
			public void onHintShown() { told.add("shown"); }
			public void onHintClosed() { told.add("closed"); }
		});
		Hint second = new Hint(game, "scores");
		second.setText("Your best times");
		second.setTargetView(bottom);
		second.setDelayMilli(300);
		HintManager manager = new HintManager();
		manager.addHint(first);
		manager.addHint(second);
		manager.startShowingHints(game);

		HintActivity hint = AppHost.next(game, HintActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		View bubble = hint.findViewById(R.id.hint_container_ll);
		assertEquals("Pick a mode", ((TextView) hint.findViewById(R.id.hint_text_tv)).getText().toString());
		int[] t = onScreen(top), b = onScreen(bubble);
		// For a target near the top, the bubble's top sits at the target's vertical centre, with
		// the up-left background.
		assertEquals(t[1] + top.getHeight() / 2, b[1]);
		assertEquals(R.drawable.hint_up_left, shadowOf(bubble.getBackground()).getCreatedFromResId());
		assertEquals("[shown]", told.toString());

		hint.findViewById(R.id.hint_close_button_tv).performClick();
		assertTrue(hint.isFinishing());
		assertEquals("[shown, closed]", told.toString());
		// The second hint has a 300 ms delay, so its activity starts only after a wait.
		AppHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		HintActivity next = AppHost.next(game, HintActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		bubble = next.findViewById(R.id.hint_container_ll);
		t = onScreen(bottom); b = onScreen(bubble);
		assertEquals("Your best times", ((TextView) next.findViewById(R.id.hint_text_tv)).getText().toString());
		// For a target near the bottom, the bubble's bottom edge touches the target's top, with
		// the bottom-left background.
		assertEquals(t[1], b[1] + bubble.getHeight());
		assertEquals(R.drawable.hint_bottom_left, shadowOf(bubble.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aHintIsShownTheFirstTimeOnlyOrEveryNthVisitAndNotFirstTimeSkipsTheFirst() throws Exception {
		Activity game = AppHost.start();
		// Tracing the cases: first-time-only opens on visit 1. Interval 3 opens on visits 1 and 4.
		// Interval 2 with not-first-time skips visit 1 and opens on visits 3 and 5. Always opens
		// on every visit.
		assertEquals("[true, false, false]", visits(game, "firstTime", Hint.INTERVAL_ONLY_ON_FIRST_TIME, false, 3));
		assertEquals("[true, false, false, true, false]", visits(game, "third", 3, false, 5));
		assertEquals("[false, false, true, false, true]", visits(game, "second", 2, true, 5));
		assertEquals("[true, true]", visits(game, "always", Hint.INTERVAL_ALWAYS, false, 2));
	}

	@Test
	public void aShowModelCanOnlyVeto() throws Exception {
		Activity game = AppHost.start();
		Hint hint = new Hint(game, "model");
		hint.setShowInterval(Hint.INTERVAL_ALWAYS);
		final List<Integer> asked = new ArrayList<Integer>();
		hint.setShowModel(new Hint.IHintShowModel() {
			public boolean showHint(int showCount) {
				asked.add(showCount);
				return showCount == 1;
			}
		});
		// At a count of 0 the model says no, so the hint does not show even with the always
		// interval.
		assertFalse(hint.showHint());
		hint.incrementShowCount(game);
		assertTrue(hint.showHint());
		hint.setShowInterval(Hint.INTERVAL_ONLY_ON_FIRST_TIME);
		// The model was asked with 1 and said yes, yet the first-time-only interval still blocks
		// the hint. The recorded [0, 1, 1] shows the model was asked every time.
		assertFalse(hint.showHint());
		assertEquals("[0, 1, 1]", asked.toString());
	}

	/**
	 * Visits a screen that shows the hint count times, each with a new HintManager as screens do;
	 * tells for each visit whether the hint opened.
	 */
	private static String visits(Activity game, String id, int interval, boolean notFirstTime, int count) {
		List<Boolean> shown = new ArrayList<Boolean>();
		for (int i = 0; i < count; i++) {
			Hint hint = new Hint(game, id);
			// The decor view is always present, so any visit where the hint does not open comes
			// from the interval rules.
			hint.setTargetView(game.getWindow().getDecorView());
			hint.setShowInterval(interval);
			hint.setNotFirstTime(notFirstTime);
			HintManager manager = new HintManager();
			manager.addHint(hint);
			manager.startShowingHints(game);
			// getNextStartedActivity removes the entry it returns, so each visit sees only its own
			// start.
			shown.add(shadowOf(game).getNextStartedActivity() != null);
		}
		return shown.toString();
	}

	private static int[] onScreen(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		return xy;
	}

	/**
	 * Returns the first view in the window whose text matches. It throws if no view has that text.
	 */
	private static View find(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}

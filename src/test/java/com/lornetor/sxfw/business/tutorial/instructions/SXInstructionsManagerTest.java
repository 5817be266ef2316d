/*
 * Drives an SXInstructionsManager holding two instructions through the screen it opens, and
 * records every callback in one shared list so that the order of events can be checked as one
 * string. The helper manager builds a fresh manager with the same two instructions each time: the
 * first has two frames that take turns, the second has one. The instruction listeners and the
 * manager listener all append to told, so each test asserts on the whole interleaved sequence of
 * showed, show, end and closed events.
 */
package com.lornetor.sxfw.business.tutorial.instructions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.model.tutorial.IInstructionListener;
import com.lornetor.sxfw.model.tutorial.Instruction;
import com.lornetor.sxfw.model.tutorial.InstructionFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SXInstructionsManagerTest {

	/**
	 * Written by every listener that instruction and listener create. JUnit 4 makes a new test
	 * instance per test method, so each test starts with this list empty.
	 */
	private final List<String> told = new ArrayList<String>();

	@Test
	public void instructionsAreSteppedThroughToTheCloseAndTheListenerIsTold() throws Exception {
		Activity game = AppHost.start();
		// The show type here is 2; the second test uses 1 to check the show-once rule.
		SXInstructionsManager manager = manager("rules", 2);
		// This call adds showed to told before the screen is read, which is why showed comes first
		// in the final sequence.
		manager.showInstructions(game, listener());
		// The screen is taken from the activities that game started, so showInstructions must
		// start InstructionsActivity rather than drawing in place.
		InstructionsActivity instructions = AppHost.next(game, InstructionsActivity.class);
		final ImageView image = (ImageView) instructions.findViewById(R.id.instructions_image_iv);
		TextView text = (TextView) instructions.findViewById(R.id.instructions_text_tv);
		View back = instructions.findViewById(R.id.instructions_back_iv);
		ImageView next = (ImageView) instructions.findViewById(R.id.instructions_next_iv);
		// On the first instruction the first hint shows and the back arrow is hidden, since there
		// is no earlier step.
		assertEquals(instructions.getString(R.string.hint_shop_list), text.getText().toString());
		assertEquals(View.GONE, back.getVisibility());
		// the first instruction's two frames take turns
		assertEquals(R.drawable.unlock_star, resId(image));
		// waitFor lets time run until the second frame's drawable replaces the first; instruction
		// gives each frame 1500 ms.
		AppHost.waitFor(() -> resId(image) == R.drawable.lightbulb);

		// Next moves to the second and last instruction: its hint shows, back appears, and the
		// next arrow turns into the close button, which marks the last step.
		next.performClick();
		assertEquals(instructions.getString(R.string.hint_shop_coins), text.getText().toString());
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(R.drawable.close_btn, resId(next));
		// Back ends instruction 2 and shows instruction 1 again, as the recorded sequence
		// confirms.
		back.performClick();
		assertEquals(instructions.getString(R.string.hint_shop_list), text.getText().toString());
		// The first click moves to instruction 2 again; the second click lands on the close button
		// and finishes the screen.
		next.performClick();
		next.performClick();
		assertTrue(instructions.isFinishing());
		// Traced: showed, show 1; next gives end 1, show 2; back gives end 2, show 1; next gives
		// end 1, show 2; close adds only closed, so closing does not report end for the last
		// instruction.
		assertEquals("[showed, show 1, end 1, show 2, end 2, show 1, end 1, show 2, closed]", told.toString());
	}

	@Test
	public void aSetOfTypeOneIsShownOnlyOnce() throws Exception {
		Activity game = AppHost.start();
		manager("intro", 1).showInstructions(game, listener());
		AppHost.next(game, InstructionsActivity.class);
		// A second manager with the same id and type 1 starts no activity and adds nothing to
		// told, so whether the set was shown is kept beyond the first manager object.
		manager("intro", 1).showInstructions(game, listener());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("[showed, show 1]", told.toString());
	}

	/**
	 * Returns a manager with the given id and show type and two instructions in order:
	 * hint_shop_list with two frames, named 1, then hint_shop_coins with one frame, named 2.
	 */
	private SXInstructionsManager manager(String id, int showType) {
		SXInstructionsManager manager = new SXInstructionsManager(id, showType);
		manager.addInstruction(instruction(R.string.hint_shop_list, "1", R.drawable.unlock_star, R.drawable.lightbulb));
		manager.addInstruction(instruction(R.string.hint_shop_coins, "2", R.drawable.unlock_star));
		return manager;
	}

	/**
	 * Adds one 1500 ms frame per drawable id. The listener appends show or end followed by name to
	 * told; name is final so the anonymous listener can capture it.
	 */
	private Instruction instruction(int textResId, final String name, int... frames) {
		Instruction instruction = new Instruction();
		instruction.setTextResId(textResId);
		for (int frame : frames) {
			instruction.addFrame(new InstructionFrame(frame, 1500));
		}
		instruction.setInstructionListener(new IInstructionListener() {
			public void onShow() { told.add("show " + name); }
			public void onEnd() { told.add("end " + name); }
		});
		return instruction;
	}

	/**
	 * Writes to the same told list as the instruction listeners, so manager and instruction events
	 * end up in one order.
	 */
	private SXInstructionsManager.InstructionManagerListener listener() {
		return new SXInstructionsManager.InstructionManagerListener() {
			public void onInstructionsShowed() { told.add("showed"); }
			public void onInstructionsClosed() { told.add("closed"); }
		};
	}

	/**
	 * Reads the resource id the shown drawable was created from through the Robolectric shadow.
	 * This tells frames and the close icon apart without comparing pixels.
	 */
	private static int resId(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}

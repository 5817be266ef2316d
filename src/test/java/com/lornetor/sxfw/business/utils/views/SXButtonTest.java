package com.lornetor.sxfw.business.utils.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.view.View;

import com.lornetor.AppHost;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.sound.SXSound;
import com.lornetor.sxfw.business.sound.SXSoundSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SXButtonTest {

	/**
	 * The game brings its own sounds; this stands for the id of its res/raw/click file. The
	 * SoundPool's shadow records plays by resource id and never reads the file.
	 */
	private static final int GAME_CLICK_SOUND = 0x7f0c0001;

	@Test
	public void aClickPlaysItsFrameworkSoundOnceAndADoubleClickIsDropped() throws Exception {
		Activity game = AppHost.start();
		SXFWSettings.SOUND.setSXFWSound(game, SXSound.SOUND_BUTTON_CLICK, GAME_CLICK_SOUND);
		// The pool is read through the field named "soundPool", so renaming that field breaks this
		// test.
		SoundPool pool = ReflectionHelpers.getField(SXFWSettings.SOUND, "soundPool");
		// the sample has been decoded
		shadowOf(pool).notifyResourceLoaded(GAME_CLICK_SOUND, true);
		final int[] clicks = new int[1];
		SXButton button = new SXButton(game);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { clicks[0]++; }
		});

		button.performClick();
		// The second click follows at once on an unmoved clock, so it is dropped: it reaches
		// neither the listener nor the pool.
		button.performClick();
		assertEquals(1, clicks[0]);
		List<ShadowSoundPool.Playback> played = shadowOf(pool).getResourcePlaybacks(GAME_CLICK_SOUND);
		assertEquals(1, played.size());
		// The click plays at the shared SFX volume, and the delta of 0 requires an exact match.
		assertEquals(SXSoundSettings.volumeSFX, played.get(0).leftVolume, 0f);
	}
}

/*
 * Checks that loading two music tracks and playing one after the other releases the first track's
 * player. Robolectric's ShadowMediaPlayer records each player's state, so no real audio is needed.
 * After the second play, the first player must be in END, the state reached through release(), and
 * the second must be STARTED.
 */
package com.lornetor.sxfw.business.sound;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lornetor.AppHost;
import com.lornetor.sxfw.SXFWSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SXSoundTest {

	/** Stand for the ids of two res/raw tracks of a game; the MediaPlayer's shadow never reads them. */
	private static final int TRACK = 0x7f0c0002;
	private static final int NEXT_TRACK = 0x7f0c0003;

	@Test
	public void theNextTrackReleasesThePlayerOfTheLastOne() throws Exception {
		Activity game = AppHost.start();
		// Gives every data source an empty MediaInfo, so the shadow players can prepare without
		// real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadows in creation order, so index 0 is the first player made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SXFWSettings.SOUND.loadSound(game, TRACK, SXSound.TYPE_MUSIC);
		SXFWSettings.SOUND.loadSound(game, NEXT_TRACK, SXSound.TYPE_MUSIC);

		SXFWSettings.SOUND.playSound(game, TRACK, 1);
		SXFWSettings.SOUND.playSound(game, NEXT_TRACK, 1);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}
}

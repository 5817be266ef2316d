/*
 * Checks that a toggle item and a bar item save their values through the activity. New items with
 * the same names start from the saved values, and load reports those values to their listeners.
 */
package com.lornetor.sxfw.model.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lornetor.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsItemTest {

	@Test
	public void settingsItemsKeepTheirValuesAcrossAReload() throws Exception {
		Activity game = AppHost.start();
		final List<Object> told = new ArrayList<Object>();
		SettingsToggleItem music = new SettingsToggleItem(game, "Music", null);
		SettingsBarItem volume = new SettingsBarItem(game, "Volume", 10, null);
		// Before anything is saved, a new toggle is on, and a bar built with 10 starts at 5.
		assertTrue(music.isEnable());
		assertEquals(5, volume.getValue());
		music.setEnable(false);
		music.save(game);
		volume.setValue(8);
		volume.save(game);

		// The new items already hold the saved values when constructed, before load is called.
		music = new SettingsToggleItem(game, "Music", new SettingsToggleItem.ISettingsToggleItemListener() {
			public void onValueChanged(boolean enable) { told.add(enable); }
		});
		volume = new SettingsBarItem(game, "Volume", 10, new SettingsBarItem.ISettingsBarItemListener() {
			public void onValueChanged(int value) { told.add(value); }
		});
		assertFalse(music.isEnable());
		assertEquals(8, volume.getValue());
		// Only load calls the listeners: the constructors added nothing to told, and each load
		// adds one value, giving false and then 8.
		music.load(game);
		volume.load(game);
		assertEquals("[false, 8]", told.toString());
	}
}

package com.lornetor.sxfw.business.settings;

import android.support.v4.app.Fragment;

/**
 * The list of settings items; an item holds the listener that this fragment registers with it.
 */
public class SettingsFragment extends Fragment {

	/**
	 * Held by SettingsItem; no item calls it yet.
	 */
	public interface ISettingsNotifyListener {
	}

}

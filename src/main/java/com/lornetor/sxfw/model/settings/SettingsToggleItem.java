/*
 * Boolean setting persisted through SharedPreferencesUtils with the bare title as its key and
 * reported to an ISettingsToggleItemListener. The constructor loads the stored flag without
 * notifying. setEnable changes only the field, so save and notifyValueChanged must be called to
 * persist the flag and inform the listener.
 */
package com.lornetor.sxfw.model.settings;

import android.content.Context;

import com.lornetor.sxfw.business.utils.sharedpreferences.SharedPreferencesUtils;

public class SettingsToggleItem extends SettingsItem {

	public interface ISettingsToggleItemListener {
		void onValueChanged(boolean enable);
	}
	
	private boolean enable;
	private ISettingsToggleItemListener listener;
	public SettingsToggleItem(Context context, String title, ISettingsToggleItemListener listener) {
		setTitle(title);
		
		this.listener = listener;
		
		loadValue(context);
	}
	
	@Override
	public void loadValue(Context context) {
		// The key has no "settings" prefix, unlike SettingsBarItem, so a bar item and a toggle
		// item with the same title use different keys.
		enable = SharedPreferencesUtils.loadBoolean(context, getTitle());
	}

	@Override
	public void save(Context context) {
		SharedPreferencesUtils.saveBoolean(context, getTitle(), enable);
	}

	@Override
	public void notifyValueChanged() {
		if (listener != null)
			listener.onValueChanged(enable);
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public ISettingsToggleItemListener getListener() {
		return listener;
	}
	public void setListener(ISettingsToggleItemListener listener) {
		this.listener = listener;
	}

}

/*
 * Base for titled settings entries that subclasses load, save and report through three abstract
 * hooks. load runs loadValue and then notifyValueChanged, so the listener receives the freshly
 * loaded value. Equality and hash depend only on the title and the exact runtime class, so two
 * items of the same subclass with the same title count as the same entry.
 */
package com.lornetor.sxfw.model.settings;

import android.app.Activity;
import android.content.Context;

import com.lornetor.sxfw.business.settings.SettingsFragment;

public abstract class SettingsItem {

	private String title;
	private SettingsFragment.ISettingsNotifyListener notifyListener;
	
	public abstract void loadValue(Context context);
	public abstract void notifyValueChanged();
	public abstract void save(Context context);
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Default does nothing, and getPreferencesActivity returns null unless a subclass overrides
	 * both.
	 */
	public void setPreferencesActivity(Activity preferencesActivity) {}
	
	public Activity getPreferencesActivity() {
		return null;
	}
	
	public void setNotifyListener(SettingsFragment.ISettingsNotifyListener notifyListener) {
		this.notifyListener = notifyListener;
	}
	
	public SettingsFragment.ISettingsNotifyListener getNotifyListener() {
		return notifyListener;
	}
	
	public void load(Context context) {
		loadValue(context);
		notifyValueChanged();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SettingsItem other = (SettingsItem) obj;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}
	
	
	
}

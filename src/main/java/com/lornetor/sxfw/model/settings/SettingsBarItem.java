/*
 * Integer setting shown as a bar, persisted through SharedPreferencesUtils under "settings" plus
 * the title and reported to an ISettingsBarItemListener. The constructor loads the stored value
 * but does not notify. setValue changes only the field, so callers call save to persist the value
 * and notifyValueChanged to pass it to the listener.
 */
package com.lornetor.sxfw.model.settings;

import android.content.Context;
import android.util.Log;

import com.lornetor.sxfw.business.utils.sharedpreferences.SharedPreferencesUtils;

public class SettingsBarItem extends SettingsItem {

	private static final String TAG = "SettingsBarItem";
	
	public interface ISettingsBarItemListener {
		void onValueChanged(int value);
	}
	
	private int value;
	private int maxValue;
	private ISettingsBarItemListener listener;
	
	public SettingsBarItem(Context context, String title, int maxValue, ISettingsBarItemListener listener) {
		setTitle(title);
		
		// maxValue is assigned before loadValue runs because the -1 fallback there is derived from
		// it.
		this.maxValue = maxValue;
		this.listener = listener;
		
		loadValue(context);
	}
	
	@Override
	public void loadValue(Context context) {
		value = SharedPreferencesUtils.loadInt(context, "settings"+getTitle());
		
		Log.d(TAG, "Load BarItem Settings - Value: "+value);
		
		// A loaded -1 is treated as unset and becomes half the maximum by integer division; for
		// example, a maxValue of 7 gives 3.
		if (value == -1) {
			value = maxValue / 2;
		}
		
	}

	@Override
	public void save(Context context) {
		SharedPreferencesUtils.saveInt(context, "settings"+getTitle(), value);
		
		Log.d(TAG, "Save BarItem Settings - Value: "+value);
	}

	@Override
	public void notifyValueChanged() {
		if (listener != null) {
			listener.onValueChanged(value);
		}
	}


	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public ISettingsBarItemListener getListener() {
		return listener;
	}

	public void setListener(ISettingsBarItemListener listener) {
		this.listener = listener;
	}

}

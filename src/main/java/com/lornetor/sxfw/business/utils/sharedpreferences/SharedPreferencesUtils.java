package com.lornetor.sxfw.business.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lornetor.sxfw.SXFWSettings;

/**
 * Utility class to save preferences into the Android SharedPreferences 
 *
 */
public class SharedPreferencesUtils {
	
	private static final String TAG = "SharedPreferencesUtils";
	
	/**
	 * Saves an Integer value to the Shared Preferences 
	 * 
	 * @param context Application Context
	 * @param id ID of the Object
	 * @param value Int value
	 */
	public static void saveInt(Context context, String id, int value) {
		// commit() writes synchronously and blocks until the value is stored.
		Editor editor = getEditor(context).putInt(id, value);
		editor.commit();
	}

	/**
	 * Loads an Integer value from the Shared Preferences
	 * 
	 * @param context Application Context
	 * @param id ID of the Object
	 * @return Int value or -1 if value could not be loaded
	 */
	public static int loadInt(Context context, String id) {
		// A stored -1 cannot be told apart from a missing key.
		return getPreferences(context).getInt(id, -1);
	}

	/**
	 * Saves an Float value to the Shared Preferences 
	 * 
	 * @param context Application Context
	 * @param id ID of the Object
	 * @param value Float value
	 */
	public static void saveFloat(Context context, String id, float value) {
		Editor editor = getEditor(context).putFloat(id, value);
		editor.commit();
	}

	/**
	 * Loads an Float value from the Shared Preferences
	 * 
	 * @param context Application Context
	 * @param id ID of the Object
	 * @return Float value or -1 if value could not be loaded
	 */
	public static float loadFloat(Context context, String id) {
		// A stored -1 cannot be told apart from a missing key.
		return getPreferences(context).getFloat(id, -1);
	}

	/**
	 * Saves an Boolean value to the Shared Preferences 
	 * 
	 * @param context Application Context
	 * @param id ID of the Object
	 * @param value Boolean value
	 */
	public static void saveBoolean(Context context, String id, boolean value) {
		Editor editor = getEditor(context).putBoolean(id, value);
		editor.commit();
	}

	/**
	 * Loads an Boolean value from the Shared Preferences
	 * 
	 * @param context Application Context
	 * @param id ID of the Object
	 * @return Boolean value or true if value could not be loaded
	 */
	public static boolean loadBoolean(Context context, String id) {
		// A missing key reads as true, so a flag that defaults to off must be saved explicitly.
		return getPreferences(context).getBoolean(id, true);
	}

	/**
	 * Returns the Application specific SharedPreferences Reference
	 * 
	 * @param context Application Context
	 * @return SharedPreferences Reference
	 */
	private static SharedPreferences getPreferences(Context context) {
		// The file name is the app package plus this class's TAG, so every caller shares one
		// preferences file.
		SharedPreferences settings = context.getSharedPreferences(
				SXFWSettings.APP.getAppPackage() + TAG, Context.MODE_PRIVATE);
		return settings;
	}

	/**
	 * Returns the Application specific SharedPreferences Editor
	 * 
	 * @param context Application Context
	 * @return SharedPreferences Editor
	 */
	private static Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
	
	
}

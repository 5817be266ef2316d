/*
 * Loads, stores and syncs the user profile. loadOnStart loads the profile from the SXPersistence
 * store or creates a new one, saves it back and publishes it as SXFWSettings.PROFILE. It then
 * registers the profile with the server if it has no server timestamp yet, or sends an update
 * otherwise; a successful reply marks it transmitted and saves it again. saveProfile saves and
 * updates in the same way and also reports gender, birth year and friend count to GameAnalytics.
 * Offline saves re-sign the profile token before writing, and loadProfile discards a profile whose
 * token fails the check.
 */
package com.lornetor.sxfw.business.persistence;

import android.content.Context;
import android.util.Log;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.exceptions.SXSecureException;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.user.SXProfile;

import java.util.Calendar;

public class ProfilePersistence implements StartUpLoader{

	private static ProfilePersistence singletonInstance;
	
	private static String TAG = "ProfilePersistence";
	
	private ProfilePersistence () {
		super();
	}
	
	/**
	 * Lazily created; the instance holds no fields, and all state lives in SXFWSettings and
	 * SXPersistence.
	 */
	public static ProfilePersistence getInstance () {
		if (singletonInstance == null) {
			singletonInstance = new ProfilePersistence();
		}
		return singletonInstance;
		
	}
	
	@Override
	public void loadOnStart(final Context context) {
				
		// Profile laden oder erstellen und setzen - wichtig für Settings
		SXProfile loaded = loadProfile(context);
		if (loaded == null) {
			loaded = new SXProfile(context);
			System.out.println("User erstellt!");
		}
		else {
			// A loaded profile gets the current device id, so the stored id follows the device it
			// runs on.
			loaded.setDeviceId(SXUtils.getDeviceID(context));
			System.out.println("User geladen und aktualisiert!");
		}
		final SXProfile profile = loaded;
		// Saved at once, so a new profile or a refreshed device id is on disk before any server
		// call.
		saveProfileOffline(context, profile);
		
		// Must be set before the server calls below, since their callbacks read
		// SXFWSettings.PROFILE.
		SXFWSettings.PROFILE = profile;
		
		System.out.println("User Server-TS: " + SXFWSettings.PROFILE.getServerTimestamp());
		
		// Register-Call im Server absetzen, solange das Profil noch nie übertragen wurde
		if (SXFWSettings.PROFILE.getServerTimestamp() <= 0) {
			// A server timestamp of zero or less means the profile was never transmitted, so it is
			// registered instead of updated; errors are only logged, and it is tried again on the
			// next start.
			Server.getInstance(context).registerNewLornetorUser(profile, new IServerStandardResultListener() {
				@Override
				public void onResult() {
					SXFWSettings.PROFILE.successfullyTransmitted();
					saveProfileOffline(context, SXFWSettings.PROFILE);
				}

				@Override
				public void onError(int errorCode) {
					Log.e(TAG, "Fehler bei Profile-Register am Server.");
				}
			});	
		}
		else {
			// Update the user at the server
			Server.getInstance(context).updateUser(SXFWSettings.PROFILE, new IServerStandardResultListener() {

				@Override
				public void onResult() {
					Log.d(TAG, "Sending SXuSr - success!");
					SXFWSettings.PROFILE.successfullyTransmitted();
					saveProfileOffline(context, SXFWSettings.PROFILE);
				}

				@Override
				public void onError(int errorCode) {
					Log.e(TAG, "Error sending SXuSr - Code: " + errorCode);
				}
			});
		}
		
		if (SXFWSettings.TEST_MODE) System.out.println("User - ID: "+ SXFWSettings.PROFILE.getUid() + " -- TS: " + SXFWSettings.PROFILE.getTimestampGenerated());
		
	}
	
	public void saveProfile(final Context context, final SXProfile profile) {

		// Saved locally before the server call, so the change is kept even if the update fails;
		// errors are only logged.
		saveProfileOffline(context, profile);
		
		// Update the user at the server
		Server.getInstance(context).updateUser(profile, new IServerStandardResultListener() {

			@Override
			public void onResult() {
				Log.d(TAG, "Sending SXuSr - success!");
				profile.successfullyTransmitted();
				saveProfileOffline(context, profile);
			}

			@Override
			public void onError(int errorCode) {
				Log.e(TAG, "Error sending SXuSr - Code: " + errorCode);
			}
		});
		
		// Aus dem Profil Begriffe extrahieren
		// Geschlecht: 1 = männlich, 2 = weiblich
		char gender = 'n';
		// Maps the gender code to a char: 1 becomes 'm', 2 becomes 'f', and anything else stays
		// 'n'.
		int genderInt = profile.getGender();
		if (genderInt == 1) {
			gender = 'm';
		}
		else if (genderInt == 2) {
			gender = 'f';
		}
		
		// Geburtsjahr
		int age = 0;
		Calendar birthday = profile.getBirthday();
		if (birthday != null) {
			// age receives the birth year from the calendar, for example 1990, or stays 0 when no
			// birthday is set.
			age = birthday.get(Calendar.YEAR);
		}
				
		// Friends
		int friendCount = 0;
		FacebookFriendList friendList = SXFWSettings.FB_FRIENDS;
		if (friendList != null && friendList.getFriends() != null) {
			// The friend count stays 0 when the Facebook friend list or its friends are missing.
			friendCount = friendList.getFriends().size();
		}
		
		GameAnalytics.newUserEvent("SaveProfile", gender, age, friendCount);
	}
	
	private void saveProfileOffline(Context context, SXProfile profile) {
		// The token is set again before every write, so the stored profile passes isValid with the
		// same arguments in loadProfile.
		profile.setToken(SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.STATIC_SECRET);
		SXPersistence.getInstance().saveGlobal("profile.sx", profile);
	}	
	
	/*
	 * Errorhandling
	 * 1. profile != null
	 * 2. profile.isValid(PROFILE_ID_FOR_LOAD, PROFILE_ID_FOR_LOAD, STATIC_SECRET)
	 * 
	 */
	public SXProfile loadProfile(Context context) {
		boolean externalValid = false;
		// loadGlobal returns a SecureObject; the cast assumes profile.sx holds an SXProfile.
		SXProfile profile = (SXProfile) SXPersistence.getInstance().loadGlobal("profile.sx");
		
		try {
			if (profile != null) {
				// A missing profile, one that fails isValid, or one whose check throws
				// SXSecureException yields null, and loadOnStart then creates a new profile.
				externalValid = profile.isValid(SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.STATIC_SECRET);
			}
		} catch (SXSecureException e) {
			e.printStackTrace();
			profile = null;
			return profile;
		}		
		
		if (!externalValid) {
			profile = null;
		}
		
		return profile;		
	}	
}

/*
 * Process-wide store of SecureObjects, backed by one SXDataStore that is encrypted and written
 * both to an external folder and to the app's internal files. init must run first, because
 * getInstance returns null until then. The constructor loads and validates both copies, picks one
 * and saves it back to both places. saveGlobal and saveAppData change the store, then re-sign and
 * rewrite both copies, while the load methods read only the store in memory. loadOnStartUp then
 * has the profile, geocoder, highscore and friend persistences load their data.
 */
package com.lornetor.sxfw.business.persistence;

import android.content.Context;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.fb.FBFriendsPersistence;
import com.lornetor.sxfw.business.geo.persistence.GeoCoderPersistence;
import com.lornetor.sxfw.business.highscores.persistenz.HighscorePersistenz;
import com.lornetor.sxfw.model.SecureObject;
import com.lornetor.sxfw.model.exceptions.SXSecureException;
import com.lornetor.sxfw.model.persistence.SXDataStore;

import java.io.Serializable;

public class SXPersistence {

	// LOG
	private static final String TAG = "SXPersistence";
	
	private SXDataStore data;

	private CryptPersistence crypPersistence;

	private Context context;

	// Singleton
	private static SXPersistence singletonInstance;

	private SXPersistence(Context context) {
		this.context = context;
		crypPersistence = CryptPersistence.getInstance();
		load();
	}

	/**
	 * Only the first call creates the instance; the context of later calls is ignored.
	 */
	public static synchronized void init(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new SXPersistence(context);
		}
	}

	public static synchronized SXPersistence getInstance() {
		return singletonInstance;
	}

	/**
	 * Runs each loader in this fixed order, starting with the profile, which sets
	 * SXFWSettings.PROFILE.
	 */
	public synchronized void loadOnStartUp() {
		// Für early Loading - damit die globalen Sachen für Applications schon früh da sind!
		ProfilePersistence.getInstance().loadOnStart(context);
		GeoCoderPersistence.getInstance().loadOnStart(context);
		HighscorePersistenz.getInstance().loadOnStart(context);
		FBFriendsPersistence.getInstance().loadOnStart(context);
	}

	public void saveGlobal(String fileName, SecureObject obj) {
		data.saveGlobal(fileName, obj);
		// Every change rewrites both encrypted copies on the calling thread.
		save();
	}

	public SecureObject loadGlobal(String fileName) {
		return data.loadGlobal(fileName);
	}
	
	public void saveAppData(String fileName, SecureObject obj) {
		data.saveAppData(context, fileName, obj);
		save();
	}

	public SecureObject loadAppData(String fileName) {
		return data.loadAppData(context, fileName);
	}

	private void save() {
		// The store is re-signed before writing, so isValid accepts it on the next load.
		data.setToken(SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.STATIC_SECRET);
		// Written externally, then internally; CryptPersistence catches and prints write errors,
		// so save does not throw them.
		crypPersistence.saveObjectExternal(this.context, SXFWSettings.SX_DATA_KEY, data , SXFWSettings.STORE_PATH_SD_CARD_LORNETOR_FOLDER, SXFWSettings.SX_DATA_FILENAME);
		crypPersistence.saveObjectInternal(this.context, SXFWSettings.SX_DATA_KEY, data, SXFWSettings.SX_DATA_FILENAME);
	}

	private void load() {
		SXDataStore tmpDataStoreExtern = null;
		SXDataStore tmpDataStoreIntern = null;
		
		Serializable tmpSXData = null;
		try {
			// A missing or unreadable copy comes back as null from CryptPersistence, and isValid
			// turns an invalid one into null.
			tmpSXData = crypPersistence.loadObjectExternal(this.context, SXFWSettings.SX_DATA_KEY, SXFWSettings.STORE_PATH_SD_CARD_LORNETOR_FOLDER, SXFWSettings.SX_DATA_FILENAME);
			tmpDataStoreExtern = isValid(tmpSXData);
		} catch (SXSecureException e) {
			Log.e(TAG, "Error bei LoadExternal SXDataStore", e);
		}
		
		tmpSXData = crypPersistence.loadObjectInternal(this.context, SXFWSettings.SX_DATA_KEY, SXFWSettings.SX_DATA_FILENAME);
		tmpDataStoreIntern = isValid(tmpSXData);
		
		// If neither copy is valid, a new empty store is used; if one is valid, it is used as is;
		// if both are, the external copy wins but takes its app data for this package from the
		// internal copy.
		if (tmpDataStoreExtern == null && tmpDataStoreIntern == null) {
			// new SXData
			data = new SXDataStore();
		}
		else if (tmpDataStoreExtern == null && tmpDataStoreIntern != null) {
			// die interne Version nehmen
			data = tmpDataStoreIntern;
		}
		else if (tmpDataStoreExtern != null && tmpDataStoreIntern == null) {
			// Extern gewinnt!
			data = tmpDataStoreExtern;
		}
		else if (tmpDataStoreExtern != null && tmpDataStoreIntern != null) {	
			// beides da!
			data = tmpDataStoreExtern;
			data.setPackageAppData(context, tmpDataStoreIntern.getPackageAppDate(context));
		}
		// Saving right after loading writes the chosen store to both locations, so a missing or
		// outdated copy is replaced.
		save();
	}
	
	/**
	 * Returns the object only if it is an SXDataStore whose token passes the check against the
	 * load id and static secret, otherwise null.
	 */
	private SXDataStore isValid(Serializable obj) {
		SXDataStore tmpData = null;
		if (obj != null) {
			if (obj instanceof SXDataStore) {
				tmpData = (SXDataStore) obj;			
				if (tmpData.isValid(SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.PROFILE_ID_FOR_LOAD, SXFWSettings.STATIC_SECRET)) {
					return tmpData;
				}
			}
		}
		return null;
	}

}

/*
 * Signs each object with the current profile's uid and user secret plus the static secret, then
 * hands it to SXPersistence's app data store. Loading accepts only an object whose token checks
 * against those same three values. The file name joins object name and slot, so a second save with
 * the same name and slot replaces the first. The async variants run the same calls on a parallel
 * SXAsyncTask; the load variant reports to a listener. SXFWSettings.PROFILE must be set before any
 * call, or reading its uid throws.
 */
package com.lornetor.sxfw.business.persistence;

import android.content.Context;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.SecureObject;
import com.lornetor.sxfw.model.exceptions.SXSecureException;

/**
 * Singleton: keeps SecureObjects of the app signed with the profile's secrets in the framework's
 * data store, one per object name and slot.
 */
public class SXSecureObjectPersistence {

	private static SXSecureObjectPersistence singletonInstance;

	public static SXSecureObjectPersistence getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new SXSecureObjectPersistence();
		}
		return singletonInstance;
	}

	private SXSecureObjectPersistence() {
	}

	/**
	 * For example, an object named "save" in slot 2 is kept as "save_2.sx".
	 */
	private String getFileName(SecureObject object, int slot) {
		return object.getObjectName() + "_" + slot + ".sx";
	}

	public void saveSecureObject(Context context, SecureObject object, int slot) {
		// The token is set before saving so that the stored copy carries it. If the profile's uid
		// or secret changes afterwards, loading this copy returns null.
		object.setToken(SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET);
		SXPersistence.getInstance().saveAppData(getFileName(object, slot), object);
	}

	/**
	 * Loads the object saved under the name of the given one; null when none is saved or its
	 * token does not match.
	 */
	public SecureObject loadSecureObject(Context context, SecureObject object, int slot) {
		SecureObject loaded = SXPersistence.getInstance().loadAppData(getFileName(object, slot));
		try {
			// A missing file gives null here, and a token mismatch fails isValid. Both end in the
			// null return below, as does an SXSecureException.
			if (loaded != null && loaded.isValid(SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET)) {
				return loaded;
			}
		} catch (SXSecureException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveSecureObjectAsync(final Context context, final SecureObject object, final int slot) {
		new SXAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// No listener is told of the outcome, so a failed save goes unreported.
				saveSecureObject(context, object, slot);
				return null;
			}
		}.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}

	public void loadSecureObjectAsync(final Context context, final SecureObject object, final int slot, final ISecureObjectPersistenceListener listener) {
		new SXAsyncTask<Void, Void, SecureObject>() {
			@Override
			protected SecureObject doInBackground(Void... params) {
				return loadSecureObject(context, object, slot);
			}

			@Override
			protected void onPostExecute(SecureObject result) {
				// A null result may mean a bad token or no saved object, but both are reported as
				// ERR_WRONG_TOKEN.
				if (result != null) {
					listener.onResult(result);
				} else {
					listener.onError(ISecureObjectPersistenceListener.ERR_WRONG_TOKEN);
				}
				super.onPostExecute(result);
			}
		}.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}
}

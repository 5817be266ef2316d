/*
 * Keeps the user's highscore in app storage and in HighscoreSettings.userHighscore, and sends it
 * to the server. loadOnStart reads the stored score and either geocodes a missing address or sends
 * the score again. checkAndSaveHighscore submits the score, and on success or failure it signs the
 * bean and stores it.
 */
package com.lornetor.sxfw.business.highscores.persistenz;

import android.content.Context;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.geo.GeoCoder;
import com.lornetor.sxfw.business.geo.IGeoCoderResultListener;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.persistence.SXPersistence;
import com.lornetor.sxfw.business.persistence.StartUpLoader;
import com.lornetor.sxfw.model.exceptions.SXSecureException;
import com.lornetor.sxfw.model.geo.SXAddress;
import com.lornetor.sxfw.model.highscore.HighscoreBean;

public class HighscorePersistenz implements StartUpLoader {
	
	private static final String TAG = "HighscorePersistenz";
	private static HighscorePersistenz singletonInstance;
	
	/**
	 * private constructor
	 */
	private HighscorePersistenz() {
		super();
	}
	
	public static HighscorePersistenz getInstance() {
		if (singletonInstance == null)
			singletonInstance = new HighscorePersistenz();
			return singletonInstance;
	}
	
	@Override
	public void loadOnStart(final Context context){
		// A stored score that fails validation loads as null, and then every step below is
		// skipped.
		HighscoreSettings.userHighscore = getHighscore(context);
		if(HighscoreSettings.userHighscore != null){
			// A missing address comes first. The score is then sent only after the geocoder
			// answers for the start-up location, and on a geocoder error nothing is sent.
			if(HighscoreSettings.userHighscore.getAddress() == null || 
					HighscoreSettings.userHighscore.getAddress().getCountry().equals(SXAddress.NOT_AVAILABLE)){
				
				GeoCoder.getInstance(context).getAddress(SXFWSettings.LOCATION_START_UP, new IGeoCoderResultListener() {
					
					@Override
					public void onResult(SXAddress address) {
						HighscoreSettings.userHighscore.setAddress(address);
						checkAndSaveHighscore(context, HighscoreSettings.userHighscore);
					}
					
					@Override
					public void onError(int errorType) {
						// nothing todo
					}
				}); 
				
			}else if (HighscoreSettings.userHighscore.getServerTimestamp() <= 0){
				// A server timestamp of zero or below (-1 until the server took the score) is
				// treated as never sent, so the stored score is sent again.
				checkAndSaveHighscore(context, HighscoreSettings.userHighscore);
			}
		}
	}
	
	/**
	 * Get the highscore of the user if exisiting
	 * 
	 * @param context
	 * @return
	 */
	public HighscoreBean getHighscore(Context context) {
		HighscoreBean result = (HighscoreBean) SXPersistence.getInstance().loadAppData(
				HighscoreSettings.STORE_FILENAME);
		try {
			// The bean counts only if it validates against the profile's uid and user secret and
			// the static secret. A mismatch or a security exception returns null, as if no score
			// were saved.
			if (result != null
					&& !result.isValid(SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(),
							SXFWSettings.STATIC_SECRET))
				result = null;
		} catch (SXSecureException e) {
			result = null;
		}
		return result;
	}
	
	public void checkAndSaveHighscore(final Context context, final HighscoreBean highscore) {
		// If the held score is higher, it is submitted instead of the given one. The recursive
		// call compares the held score with itself, which is never greater, so it stops after one
		// level.
		if (HighscoreSettings.userHighscore != null
				&& HighscoreSettings.userHighscore.getMainScore() > highscore.getMainScore()) {
			Log.d(TAG, "Highscore wurde noch nicht übertragen: Jetzt nachholen");
			checkAndSaveHighscore(context, HighscoreSettings.userHighscore);
		}else{
		HighscoreSettings.userHighscore = highscore;
		Server.getInstance(context).submitHighscore(SXFWSettings.PROFILE, highscore,
				new IServerStandardResultListener() {
			
			@Override
			public void onResult() {
				highscore.successfullyTransmitted();
				saveHighscoreLocal(context, highscore);
			}
			
			@Override
			public void onError(int errorType) {
				highscore.dataChanged();
				saveHighscoreLocal(context, highscore);
			}
		});
		}
	}
	
	private void saveHighscoreLocal(final Context context, HighscoreBean highscore) {
		// The token is rebuilt from the same three values that getHighscore checks, just before
		// the bean is written.
		highscore.setToken(SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET);
		SXPersistence.getInstance().saveAppData(HighscoreSettings.STORE_FILENAME, highscore);
	}
}

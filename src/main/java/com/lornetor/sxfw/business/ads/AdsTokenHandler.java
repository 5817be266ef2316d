/*
 * Keeps one process-wide AdsToken, loaded from SXSecureObjectPersistence slot 1 on first use and
 * saved back on every accepted setHideAds.
 */
package com.lornetor.sxfw.business.ads;

import android.content.Context;

import com.lornetor.sxfw.business.persistence.SXSecureObjectPersistence;
import com.lornetor.sxfw.model.SecureObject;
import com.lornetor.sxfw.model.ads.AdsToken;

/**
 * This class handles the AdsToken to know if the ads should be hidden.
 */
public class AdsTokenHandler {
	private static AdsTokenHandler singletonInstance;

	private AdsToken adsToken;
	
	public static AdsTokenHandler getInstance(Context context) {
		if(singletonInstance == null) {
			singletonInstance = new AdsTokenHandler();
		}
		
		// Loading is retried while the token is null, e.g. when the stored object was not an
		// AdsToken.
		if(singletonInstance.adsToken == null) {
			singletonInstance.loadAdsToken(context);
		}
		
		return singletonInstance;
	}
	
	private AdsTokenHandler() {
		
	}
	
	public void setHideAds(Context context, boolean hideAds) {
		// Without a token the change is dropped and nothing is saved.
		if(adsToken != null) {
			adsToken.setHideAds(hideAds);
			
			saveAdsToken(context);
		}
	}
	
	public boolean getHideAds() {
		
		if(adsToken != null) {
			return adsToken.isHideAds();
		}
		
		// With no token ads count as shown.
		return false;
	}
	
	private void loadAdsToken(Context context) {
		SecureObject secObj = SXSecureObjectPersistence.getInstance().loadSecureObject(context, new AdsToken(), 1);
		
		if(secObj != null) {
			if(secObj instanceof AdsToken) {
				adsToken = (AdsToken)secObj;
			}
		} else {
			// First run creates a token with hideAds false and saves it at once.
			adsToken = new AdsToken();
			adsToken.setHideAds(false);
			saveAdsToken(context);
		}
	}
	
	private void saveAdsToken(Context context) {
		SXSecureObjectPersistence.getInstance().saveSecureObject(context, adsToken, 1);
	}

}

/*
 * Static helpers for fullscreen ads. onStartUp stores the close-button flag read by AdSelectorView
 * and optionally creates the shared Airpush instance. showFullscreenAd throttles displays through
 * lastShown, then opens an Airpush format or SxFullscreenAdActivity.
 */
package com.lornetor.sxfw.business.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.ads.semsixads.SxFullscreenAdActivity;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.yrzMwic.dQPDBwE116196.Airpush;

public class SXAdManager {

	private static final String TAG = "SXAdManager";
	
	public static final int TYPE_LORNETOR = 0;
	public static final int TYPE_AIRPUSH = 1;
	
	
	public static final int AD_TYPE_ALL = 0;
	public static final int AD_TYPE_DIALOG = 1;
	public static final int AD_TYPE_APP_WALL = 2;
	public static final int AD_TYPE_RICH = 3;
	
	//	=============== AIRPUSH ====================
	private static Airpush airpush;
	/**
	 * Milliseconds of the last attempt; 0 lets the first call pass.
	 */
	private static long lastShown = 0L;
 	
	/**
	 * Must run before AdSelectorView.loadAd for the close-button flag to take effect.
	 */
	public static void onStartUp(Context context, boolean showCloseAdButton, boolean useAirpush) {		

		//	Show Close Button?
		SXFWSettings.AD_SHOW_CLOSE_BUTTON = showCloseAdButton;
		
		//	Airpush Init (Fullscreen)
		if(useAirpush) {
			try {
				//	Create Airpush
				airpush = new Airpush(context);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}	
		
	}
	
	public static void showFullscreenAd(Activity parentActivity, int showType, int durationInSeconds, int minTimeBetweenDisplaysInSeconds, boolean primaryActive, int airpushFsType) {

		try {

			int durationInMs = durationInSeconds * 1000;
			int minTimeBetweenDisplaysInMs = minTimeBetweenDisplaysInSeconds * 1000;
		
			// Strictly greater: with 60 s spacing, a call exactly 60000 ms later is still skipped.
			if(System.currentTimeMillis() - lastShown > minTimeBetweenDisplaysInMs) {
			
				//	Checks the internet connection
				if(SXUtils.isNetworkAvailable(parentActivity)) {
				
					//	Which FS should be shown?
					switch(showType) {
						case TYPE_AIRPUSH:	//	Airpush
							//	Show fullscreen
							showAirPushFullscreen(airpushFsType);
							break;
				
						default:	//	Lornetor
							showLornetorFullscreen(parentActivity, durationInMs, primaryActive);
							break;
					}
				
				} else {
					//	Load Offline Version
					showLornetorFullscreen(parentActivity, durationInMs, primaryActive);
				}
			
				// Updated even when nothing opens, e.g. primaryActive false, so every attempt
				// counts toward the spacing.
				lastShown = System.currentTimeMillis();
			
			}
			
		} catch(Exception e) {
			// If airpush was never created, the Airpush path throws here and lastShown keeps its
			// old value.
			e.printStackTrace();
		}
		
	}
	
	//	================= AIRPUSH =================
	
	private static void showAirPushFullscreen(int airpushFsType) {
		
		Log.d(TAG, "Show AP-Fs");
		
		// AD_TYPE_ALL and unknown values fall to the smart wall.
		switch(airpushFsType) {
		
			case AD_TYPE_APP_WALL:
				airpush.startAppWall();
				break;
				
			case AD_TYPE_DIALOG:
				airpush.startDialogAd();
				break;
				
			case AD_TYPE_RICH:
				airpush.startLandingPageAd();
				break;
		
			default:
				airpush.startSmartWallAd();
				break;
		}
		
	}
	
	//	================= LORNETOR ====================
	
	private static void showLornetorFullscreen(Activity parertActivity, int durationInMs, boolean primaryActive) {
		
		Log.d(TAG, "Show SX-Fs");
		
		// With primaryActive false nothing is shown.
		if(primaryActive) {
			
			Intent sxIntent = new Intent(parertActivity, SxFullscreenAdActivity.class);
			parertActivity.startActivity(sxIntent);
			
		}
		
	}
	
	

}

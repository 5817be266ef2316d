package com.lornetor.sxfw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lornetor.sxfw.business.ads.SXAdManager;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.news.NewsManager;
import com.lornetor.sxfw.business.persistence.SXPersistence;
import com.lornetor.sxfw.business.sound.SXSound;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.app.SXApp;

/**
 * Entry point of the framework: a game calls intialize when it starts, then uses the parts it
 * enables.
 */
public class SXFW {

	private static final String TAG = "SXFW";

	/**
	 * Sets the framework up for the app.
	 * 
	 * @param appIconRes icon shown by the framework's dialogs
	 * @param admobId publisher id of the ad network's banners
	 * @param locationMaxAgeMinutes how old the device's last known location may be to count as the
	 *            start-up location
	 * @param showCloseAdButton whether banners get a button that offers to remove the ads
	 * @param locationAvailable -1 if the framework may not use the device's location
	 * @param useAirpush whether fullscreen ads of the second network can be shown
	 */
	public static void intialize(Context context, String appName, int appIconRes, String admobId, int locationMaxAgeMinutes,
			boolean showCloseAdButton, int locationAvailable, boolean useAirpush) {
		SXFWSettings.APP = new SXApp(appName, context.getPackageName());
		SXFWSettings.APP_ICON = appIconRes;
		SXFWSettings.ADMOB_ID = admobId;
		SXFWSettings.HTTP_MARKET_APP_URL = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		SXFWSettings.IS_ONLINE = SXUtils.isNetworkAvailable(context);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Integer division drops the remainder: a screen 1920 pixels high gives 19, and a side
		// under 100 pixels gives 0.
		SXFWSettings.DISPLAY_HEIGHT_100 = metrics.heightPixels / 100;
		SXFWSettings.DISPLAY_WIDTH_100 = metrics.widthPixels / 100;
		// Keeps only the size class bits of screenLayout and drops the other flags.
		SXFWSettings.DISPLAY_SIZE = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		SXFWSettings.LOCATION_AVAILABLE = locationAvailable;
		if (locationAvailable != -1) {
			// The minutes become milliseconds, e.g. 30 gives 1,800,000. When location is not
			// allowed, LOCATION_START_UP keeps whatever value it had.
			SXFWSettings.LOCATION_START_UP = getLastLocation(context, locationMaxAgeMinutes * 60000L);
		}

		// SXSound needs an Activity, so with any other Context SOUND is left as it was.
		if (context instanceof Activity) {
			SXFWSettings.SOUND = SXSound.getInstance((Activity) context);
		}

		// init has to run before getInstance is used.
		SXPersistence.init(context);
		SXPersistence.getInstance().loadOnStartUp();

		SXAdManager.onStartUp(context, showCloseAdButton, useAirpush);

		// Only the outcome is logged, and start-up does not wait for it.
		Server.getInstance(context).appStarted(SXFWSettings.PROFILE, new IServerStandardResultListener() {
			@Override
			public void onResult() {
				Log.d(TAG, "App start sent.");
			}

			@Override
			public void onError(int errorCode) {
				Log.e(TAG, "Error sending the app start - Code: " + errorCode);
			}
		});
	}

	/**
	 * The newest location that a provider knows, if it is not older than maxAgeMs; else null.
	 */
	private static Location getLastLocation(Context context, long maxAgeMs) {
		Location newest = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are asked, and the fix with the latest time wins.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "No permission for the location", e);
		}
		// The age test runs after the newest fix is chosen, so when that one is too old, null is
		// returned.
		if (newest != null && System.currentTimeMillis() - newest.getTime() > maxAgeMs) {
			newest = null;
		}
		return newest;
	}

	public static void showNews(Activity activity) {
		new NewsManager(activity).showNews(activity);
	}
}

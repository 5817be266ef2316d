/*
 * Drives showing news from an OfflineNews provider. showNews starts initialization with this
 * manager as the listener. The onInitializeReady callback then checks readiness and availability
 * and shows the provider's dialog. Because OfflineNews calls back synchronously, the dialog is
 * shown within the showNews call itself.
 */
package com.lornetor.sxfw.business.news;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.WindowManager;

public class NewsManager implements INewsProviderListener {

	private static final String TAG = "NewsManager";
	
	/*
	 * Membervariable
	 */
	private OfflineNews offlineNews = null;
	
	/**
	 * Constructor für Neuigkeiten-Verwaltung
	 * 
	 * @param iContext
	 */
	public NewsManager(Activity iContext) {
		offlineNews = new OfflineNews();
	}
	
	public void showNews(Activity context) {
		offlineNews.initialize(context, this);
	}
	
	@Override
	public void onInitializeReady(Activity context) {
		if (offlineNews.isReady()) {
			showOfflineNews(context);			
		}
	}
	
	private boolean showOfflineNews(Activity context) {
		Dialog tmpNewsDialog = null;
		boolean returnValue = false;
		try {
			Log.d(TAG, "Try to show Offline-News!");
			// newsIsAvailable also advances a stored counter, so each attempt changes the outcome
			// of the next one.
			if (offlineNews.newsIsAvailable(context)) {
				if ((tmpNewsDialog = offlineNews.getNewsDialog(context)) != null) {
					Log.d(TAG, "Show Offline-News!");
					tmpNewsDialog.show();
				}
				// True means news was due, even when the provider returned no dialog.
				returnValue = true;
			}
			else {
				Log.d(TAG, "No Offline-News available...");
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		
		
		return returnValue;
	}
	
}

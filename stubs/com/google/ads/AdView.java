// Stand-in for the AdMob SDK's AdView (ad network): no ad service is reachable here, so every
// load is answered, on the main looper like a network answer, with onFailedToReceiveAd.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		// adSize and adUnitId are ignored; no banner is ever drawn.
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	/** No callback arrives after this. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		adListener = null;
	}
}

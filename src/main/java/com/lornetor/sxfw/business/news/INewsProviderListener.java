/*
 * Callback a news provider invokes once initialize has finished, handing back the activity.
 */
package com.lornetor.sxfw.business.news;

import android.app.Activity;

public interface INewsProviderListener {

	public void onInitializeReady(Activity context);
	
}

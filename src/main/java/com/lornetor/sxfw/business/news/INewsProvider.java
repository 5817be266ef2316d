/*
 * Contract for a news source: initialize it and wait for the listener callback, then check
 * availability and fetch a dialog to show.
 */
package com.lornetor.sxfw.business.news;

import android.app.Activity;
import android.app.Dialog;

public interface INewsProvider {

	public void initialize(Activity context, INewsProviderListener iNewsProviderListener);

	public boolean isReady();

	public boolean newsIsAvailable(Activity context);
	
	public Dialog getNewsDialog(Activity context);	
	
}

/*
 * Callback that startHighscore stores in HighscoreSettings.returnListener.
 */
package com.lornetor.sxfw.business.highscores;

import android.app.Activity;

public interface ISXAfterGameReturnListener {
	public void onReturn(Activity activity); 
}

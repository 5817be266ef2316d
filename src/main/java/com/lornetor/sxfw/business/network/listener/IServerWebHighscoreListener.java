/*
 * Callback for a web highscore lookup: onResult gets the HighscoreWebList and onError gets an
 * error code.
 */
package com.lornetor.sxfw.business.network.listener;

import com.lornetor.sxfw.model.highscore.network.HighscoreWebList;

public interface IServerWebHighscoreListener {

	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_INTERNET = 1;

	
	public void onResult(HighscoreWebList result);
	public void onError(int errorCode);
}

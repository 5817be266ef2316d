/*
 * Callback contract for an FB highscore lookup: onResult receives the HighscoreFBResult, and
 * onError gets one of the codes declared here.
 */
package com.lornetor.sxfw.business.network.listener;

import com.lornetor.sxfw.model.highscore.network.HighscoreFBResult;

public interface IServerFBHighscoreListener {

	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_INTERNET = 1;
	public static final int ERR_NO_FB_CONNECTION = 2;
	public static final int ERR_NO_FRIENDS = 3;
	
	public void onResult(HighscoreFBResult result);
	public void onError(int errorCode);
}

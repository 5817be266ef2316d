package com.lornetor.sxfw.business.network.functions;

import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerFBHighscoreListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.network.HighscoreFBResult;

/**
 * Fetches highscores for the user's Facebook friends. The codes used are 2 when Facebook is
 * disabled or has no friend data, 3 for an empty result or nothing to ask with, and -1 for
 * transport or parse failure.
 */
public class GetFBHighscoreTask extends FunctionTask {

	private static final String TAG = "GetFBHighscoreTask";

	private HighscoreBean highscore;
	private FacebookFriendList fbFriends;
	private IServerFBHighscoreListener listener;

	public GetFBHighscoreTask(HighscoreBean highscoreBean,
			FacebookFriendList fbFriends,
			IServerFBHighscoreListener listener) {
		this.highscore = highscoreBean;
		this.fbFriends = fbFriends;
		this.listener = listener;
	}

	@Override
	protected Object serverRequest() {
		System.out.println("------> Get FB-Highscore <-------");
		if (!SXFWSettings.FB_ENABLE) {
			this.errorCode = IServerFBHighscoreListener.ERR_NO_FB_CONNECTION;
			return null;
		}
		if (SXFWSettings.FB_FRIENDS == null) {
			this.errorCode = IServerFBHighscoreListener.ERR_NO_FB_CONNECTION;
			return null;
		}
		// No friends or no score to ask with gives nothing to list, as an empty result does
		if (this.highscore == null || this.fbFriends == null || this.fbFriends.getFriends().isEmpty()) {
			this.errorCode = IServerFBHighscoreListener.ERR_NO_FRIENDS;
			return null;
		}
		
		ParameterGenerator jsonParams = new ParameterGenerator();
		jsonParams.addParameter(this.highscore);
		jsonParams.addParameter(this.fbFriends);

		String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_GET_FB_HIGHSCORE, jsonParams);
		
		String result = this.send(data);
		Log.d(TAG, "===> Srv-Result - FB: " + result);

		if (!this.resultObjectStringIsValid(result)) {
			this.errorCode = IServerFBHighscoreListener.ERR_UNKNOWN;
			return null;
		}

		try {
			// Parsing may throw. The catch maps any exception to -1.
			JSONObject jsonResult = JSONObject.getInstance(result);
			HighscoreFBResult hsResult = new HighscoreFBResult();
			hsResult.buildWithJson(jsonResult);
			// A reply that parses but has no entries is treated as error 3 rather than an empty
			// success.
			if (hsResult.getFacebookHighscores() == null || hsResult.getFacebookHighscores().size() == 0) {
				this.errorCode = IServerFBHighscoreListener.ERR_NO_FRIENDS;
				return null;
			}
			
			return hsResult;

		} catch (Exception e) {
			this.errorCode = IServerFBHighscoreListener.ERR_UNKNOWN;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResult(Object result) {
		// Success always carries a HighscoreFBResult, so this guard holds in practice.
		if (result instanceof HighscoreFBResult) {
			this.listener.onResult((HighscoreFBResult) result);
		}
	}

	@Override
	protected void onError(int errorCode) {
		this.listener.onError(errorCode);
	}

	@Override
	protected void cleanUp() {
		// The highscore reference is not cleared here.
		this.fbFriends = null;
		this.listener = null;
	}

}

/*
 * Fetches a web highscore list for a highscore request. serverRequest wraps the request in a
 * secure function envelope, posts it and screens the reply for a fatal-error marker. It then
 * parses the reply into a HighscoreWebList, which onResult hands to the listener. Every failure
 * path sets the unknown error code, so the listener receives either a built list or an onError
 * call.
 */
package com.lornetor.sxfw.business.network.functions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerWebHighscoreListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.highscore.HighscoreRequest;
import com.lornetor.sxfw.model.highscore.network.HighscoreWebList;

public class GetWebHighscoreTask extends FunctionTask {

	private static final String TAG = "GetWebHighscoreTask";

	private HighscoreRequest hsRequest;
	private IServerWebHighscoreListener listener;

	public GetWebHighscoreTask(HighscoreRequest hsRequest,
			IServerWebHighscoreListener listener) {
		this.hsRequest = hsRequest;
		this.listener = listener;
	}

	@Override
	protected Object serverRequest() {
		// A missing request is rejected before anything is sent.
		if (this.hsRequest == null) {
			this.errorCode = IServerWebHighscoreListener.ERR_UNKNOWN;
			return null;
		}

		ParameterGenerator jsonParams = new ParameterGenerator();
		jsonParams.addParameter(this.hsRequest);
		
		String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_GET_WEB_HIGHSCORE, jsonParams);
		
		String result = this.send(data);
		Log.d(TAG, "===> Srv-Result: " + result);

		if (!this.resultObjectStringIsValid(result)) {
			this.errorCode = IServerWebHighscoreListener.ERR_UNKNOWN;
			return null;
		}
		
		// Parsing or building the list may throw. The catch then falls through to the shared
		// failure below, so only a fully built list leaves through the return in the try.
		try {
			JSONObject jsonResult = JSONObject.getInstance(result);
			HighscoreWebList hsResult = new HighscoreWebList();
			hsResult.buildWithJson(jsonResult);
			
			return hsResult;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only after an exception, since success returns inside the try.
		this.errorCode = IServerWebHighscoreListener.ERR_UNKNOWN;
		return null;
	}

	@Override
	protected void onResult(Object result) {
		// The type check passes on each success, because the only non-null result serverRequest
		// returns is a HighscoreWebList.
		if (result instanceof HighscoreWebList) {
			this.listener.onResult((HighscoreWebList) result);
		}
	}

	@Override
	protected void onError(int errorCode) {
		this.listener.onError(errorCode);
	}

	@Override
	protected void cleanUp() {
		// Runs from onPostExecute after the callback and releases the request and the listener.
		this.hsRequest = null;
		this.listener = null;
	}

}

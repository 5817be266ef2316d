/*
 * Base for one-shot server calls run as an SXAsyncTask. doInBackground hands off to the subclass's
 * serverRequest, which builds a request, posts it with send and records any failure in errorCode.
 * onPostExecute then routes to onResult or onError by that field and finally calls cleanUp.
 * errorCode is the only failure channel the subclasses share, since a null result alone does not
 * signal one.
 */
package com.lornetor.sxfw.business.network.functions;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.httprequester.simple.ISimpleHttpPostRequester;
import com.lornetor.sxfw.business.utils.httprequester.simple.SimpleHttpPostRequester;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

public abstract class FunctionTask extends
		SXAsyncTask<Void, Void, Object> {

	public static final int OK = 0;
	private static final String RESULT_SUCCESS = "1";

	/**
	 * Stays OK unless serverRequest sets a listener error code, and nothing here resets it.
	 */
	protected int errorCode = OK;

	@Override
	protected Object doInBackground(Void... params) {
		return this.serverRequest();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Branching on errorCode rather than on the result lets a successful call return null, as
		// the standard-result tasks do.
		if (this.errorCode == OK) {
			this.onResult(result);
		} else {
			this.onError(this.errorCode);
		}

		// cleanUp runs after the callback because subclasses null their listener there. Calling it
		// earlier would leave onResult or onError with no target.
		this.cleanUp();
		
		super.onPostExecute(result);
	}
	
	protected String send(String request) {
		// A new requester is built per call and always aimed at the configured API URL. Each
		// subclass calls send from serverRequest, inside doInBackground.
		ISimpleHttpPostRequester httpPost = new SimpleHttpPostRequester(SXFWSettings.SERVER_API_URL);
		httpPost.setMessage(request);
		return httpPost.executeSync();
	}

	protected boolean resultStringIsValid(String resultString) {
		if (resultString == null) {
			return false;
		}
		// Only an exact "1" counts, so "1 " or "true" return false.
		if (resultString.equals(RESULT_SUCCESS)) {
			return true;
		}
		return false;
	}

	protected boolean resultObjectStringIsValid(String resultString) {
		if (resultString == null) {
			return false;
		}
		// This is the looser check, used for replies that carry a JSON body: any non-null text
		// passes unless it contains the substring "Fatal error".
		if (resultString.contains("Fatal error")) {
			return false;
		}
		return true;
	}

	protected abstract Object serverRequest();

	protected abstract void onResult(Object result);

	protected abstract void onError(int errorCode);

	protected abstract void cleanUp();

}

/*
 * Submits a highscore for a profile. serverRequest requires both the profile and the score, sends
 * them as parameters in a secure function envelope and accepts only an exact success reply. The
 * listener then gets onResult with no payload, or onError with the unknown code. cleanUp releases
 * all three references once the callback has run.
 */
package com.lornetor.sxfw.business.network.functions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.user.SXProfile;

public class SubmitHighscoreTask extends FunctionTask {

	private static final String TAG = "SubmitHighscoreTask";

	private SXProfile user;
	private HighscoreBean highscore;
	private IServerStandardResultListener listener;

	public SubmitHighscoreTask(SXProfile user,
			HighscoreBean highscore,
			IServerStandardResultListener listener) {
		this.user = user;
		this.highscore = highscore;
		this.listener = listener;
	}

	@Override
	protected Object serverRequest() {
		// If either input is null, the call fails at once and no request is sent.
		if (this.user == null || this.highscore == null) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		ParameterGenerator jsonParams = new ParameterGenerator();
		jsonParams.addParameter(this.user);
		jsonParams.addParameter(this.highscore);

		String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_SUBMIT_HIGHSCORE, jsonParams);

		String result = this.send(data);
		Log.d(TAG, "===> Srv-Result: " + result);

		// A null reply from send fails here, as does any text other than "1".
		if (!this.resultStringIsValid(result)) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		// Nothing from the reply is kept, because the server's acknowledgement is the whole
		// result.
		return null;
	}

	@Override
	protected void onResult(Object result) {
		// Called from onPostExecute only when errorCode is still OK.
		this.listener.onResult();
	}

	@Override
	protected void onError(int errorCode) {
		this.listener.onError(errorCode);
	}

	@Override
	protected void cleanUp() {
		this.user = null;
		this.highscore = null;
		this.listener = null;
	}

}

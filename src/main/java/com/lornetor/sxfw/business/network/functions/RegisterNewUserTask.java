/*
 * Registers a new user with the server. Unlike the other calls here, serverRequest builds a plain
 * function envelope by hand. It stores the profile's JSON under the profile's own parameter name,
 * wraps it with the default transaction id and adds the user secret to the envelope under the key
 * "sec". The text sent is that JSON with "-1;" in front, and only an exact success reply counts.
 */
package com.lornetor.sxfw.business.network.functions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.user.SXProfile;

public class RegisterNewUserTask extends FunctionTask {

	private static final String TAG = "RegisterNewUserTask";
	/**
	 * Envelope key for the user secret, set after the envelope is built.
	 */
	private static final String SECRET = "sec";

	private SXProfile user;
	private IServerStandardResultListener listener;

	public RegisterNewUserTask(SXProfile user, IServerStandardResultListener listener) {
		this.user = user;
		this.listener = listener;
	}

	@Override
	protected Object serverRequest() {
		if (this.user == null) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		JSONObject jsonUser = user.getJson();
		JSONObject parameters = new JSONObject();
		parameters.put(this.user.getParameterName(), jsonUser);
		
		JSONObject envData = EnvelopeCreator.createFunctionEnvelope(Server.FNC_REG_USER,
				parameters, EnvelopeCreator.TRANSACTION_DEFAULT_ID);
		
		// The secret goes into the top-level envelope object, not into the parameters object that
		// holds the profile.
		envData.put(SECRET, this.user.getUserSecret());
		
		// The "-1;" prefix is sent as given ahead of the envelope text, whereas the secure tasks
		// send the string from createSecureFunctionEnvelope unchanged.
		String result = this.send("-1;" + envData.toString());
		Log.d(TAG, "===> Srv-Result: " + result);
		
		if (!this.resultStringIsValid(result)) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		// Registration returns no data, so success is signalled only by errorCode staying OK.
		return null;
	}

	@Override
	protected void onResult(Object result) {
		this.listener.onResult();
	}

	@Override
	protected void onError(int errorCode) {
		this.listener.onError(errorCode);
	}

	@Override
	protected void cleanUp() {
		this.user = null;
		this.listener = null;
	}

}

/*
 * Sends the current profile to the server as an update. The profile is the only parameter of a
 * secure function envelope, and the reply must be exactly the success string. The outcome goes to
 * the listener with no payload, and cleanUp then drops the profile and the listener.
 */
package com.lornetor.sxfw.business.network.functions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.model.user.SXProfile;

public class UpdateUserTask extends FunctionTask {

	private static final String TAG = "UpdateUserTask";

	private SXProfile user;
	private IServerStandardResultListener listener;

	public UpdateUserTask(SXProfile user, IServerStandardResultListener listener) {
		this.user = user;
		this.listener = listener;
	}

	@Override
	protected Object serverRequest() {
		// Without a profile nothing is sent, and the listener gets the unknown error.
		if (this.user == null) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		ParameterGenerator jsonParams = new ParameterGenerator();
		jsonParams.addParameter(this.user);

		String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_UPDATE_USER, jsonParams);

		String result = this.send(data);
		Log.d(TAG, "===> Srv-Result: " + result);

		// For example, a reply of "0" or a null from send sets the unknown error, while "1" leaves
		// errorCode at OK.
		if (!this.resultStringIsValid(result)) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		// The same null return stands for both success and failure, and FunctionTask tells them
		// apart by errorCode.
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

/*
 * Reports to the server that an app has started for a given profile. The constructor stores the
 * profile, app and listener. serverRequest packs the profile and app into a secure function
 * envelope, posts it and checks only for a success reply. The callbacks then pass the outcome to
 * the listener with no payload.
 */
package com.lornetor.sxfw.business.network.functions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.user.SXProfile;

public class AppStartedTask extends FunctionTask {

	public static final String TAG = "AppStartedTask";

	/**
	 * These inputs are held from construction until cleanUp, which drops the user and the
	 * listener.
	 */
	private SXProfile user;
	private SXApp app;
	private IServerStandardResultListener listener;

	public AppStartedTask(SXProfile user, SXApp app,
			IServerStandardResultListener listener) {
		this.user = user;
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected Object serverRequest() {
		// If either input is missing, the call ends before any network traffic and is reported as
		// the unknown error.
		if (this.user == null || this.app == null) {
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		ParameterGenerator jsonParams = new ParameterGenerator();
		jsonParams.addParameter(this.user);
		jsonParams.addParameter(this.app);

		String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_APP_STARTED, jsonParams);

		String result = this.send(data);
		Log.d(TAG, "===> Srv-Result: " + result);
		
		// Any reply other than exactly "1" is a failure, and so is a null from send.
		if (!this.resultStringIsValid(result)) {
			Log.e(TAG, "Result contains error!");
			this.errorCode = IServerStandardResultListener.ERR_UNKNOWN;
			return null;
		}

		// Success carries no data, so onResult receives null and the listener's onResult takes no
		// arguments.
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

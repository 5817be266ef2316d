/*
 * Submits a virtual money account together with an SXApp as one enveloped server call inside a
 * transaction. The server must answer exactly "1" for success. The reply carries no data, so
 * onResult only notifies the listener, and cleanUp releases all three references after dispatch.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.money.VirtualMoneyAccount;

public class SubmitMoneyAccountTask extends TransactionTask {

	private final String TAG = "SubmitMoneyAccountTask";
	
	private VirtualMoneyAccount account;
	private SXApp app;
	private IServerTransactionListener listener;
	
	public SubmitMoneyAccountTask(VirtualMoneyAccount account, SXApp app, IServerTransactionListener listener) {
		super();
		
		this.account = account;
		this.app = app;
		this.listener = listener;
		
	}
	
	@Override
	protected String serverRequest(String transactionID) {

		// If account or app is null, nothing is sent and null is returned with errorCode still OK.
		if ((account != null) && (app != null)) {

			ParameterGenerator jsonParams = new ParameterGenerator();
			jsonParams.addParameter(account);
			jsonParams.addParameter(app);
			
			String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_SUBMIT_MONEY_ACCOUNT, jsonParams, transactionID);
			String s = send(data);
			
			Log.d(TAG, "===> Srv-Result: " + s);
			
			if (resultStringIsValid(s)) {
				return s;
			}else {
				
				Log.e(TAG, "Result contains error!");
				
				errorCode = IServerTransactionListener.ERR_UNKNOWN;
				
			}
		}
		
		return null;
	}

	/**
	 * Reached with "1" after a confirmed write, or with null when the send was skipped; both cases
	 * report onResult.
	 */
	@Override
	protected void onResult(String result) {
		listener.onResult();
		
	}

	@Override
	protected void onError(int errorCode) {
		listener.onError(errorCode);
		
	}


	@Override
	protected void cleanUp() {
		account = null;
		app = null;
		listener = null;
		
	}




}

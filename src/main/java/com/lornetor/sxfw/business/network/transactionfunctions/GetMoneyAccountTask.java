/*
 * Fetches the user's virtual money account from the server inside a transaction. serverRequest
 * posts an AccountRequest envelope tagged with the transaction ID. onResult verifies the reply's
 * token and builds a VirtualMoneyAccount from the data part. cleanUp drops the listener after
 * onPostExecute has dispatched.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerGetAccountListener;
import com.lornetor.sxfw.business.network.requests.AccountRequest;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.money.VirtualMoneyAccount;

public class GetMoneyAccountTask extends TransactionTask {

	private final String TAG = "GetMoneyAccountTask";
	private IServerGetAccountListener listener;
	
	public GetMoneyAccountTask(IServerGetAccountListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	protected String serverRequest(String transactionID) {
		Log.d(TAG, "Started getAccount!");
		
		// With no listener, nothing is sent and null is returned with errorCode still OK, so
		// onResult later sees null and stays silent.
		if (listener != null) {

			ParameterGenerator jsonParams = new ParameterGenerator();
			AccountRequest accountRequest = new AccountRequest();

			jsonParams.addParameter(accountRequest);
			
			String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_GET_MONEY_ACCOUNT, jsonParams, transactionID);
			String s = send(data);
			
			Log.d(TAG, "===> Srv-Result: " + s);

			// Any reply not containing "Fatal error" is passed on; a failure sets ERR_UNKNOWN so
			// that onPostExecute routes to onError.
			if (resultObjectStringIsValid(s)) {
				return s;
			}else {
				Log.e(TAG, "Result contains error!");

				errorCode = IServerGetAccountListener.ERR_UNKNOWN;
			}
		}

		return null;
	}


	@Override
	protected void onResult(String result) {
		// result is null here only when no listener was set, since every other null path sets
		// errorCode.
		if (result != null) {

			// A reply whose token does not match yields null and fails.
			String data = checkToken(result);

			if (data != null) {

				VirtualMoneyAccount account = new VirtualMoneyAccount();				
				account.buildWithJson(JSONObject.getInstance(data));
				
				listener.onResult(account);
			}else {
				listener.onError(IServerGetAccountListener.ERR_UNKNOWN);
			}
		}
		
	}

	@Override
	protected void onError(int errorCode) {
		listener.onError(errorCode);
		
	}


	@Override
	protected void cleanUp() {
		listener = null;

	}

}

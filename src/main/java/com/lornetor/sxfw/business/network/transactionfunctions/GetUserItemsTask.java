/*
 * Loads the user's item set from the server inside a transaction. serverRequest sends a
 * UserItemsRequest envelope with the transaction ID. onResult checks the reply token, fills the
 * object from UserItemsSet.getInstance() with the data part, and hands it to the listener.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerGetUserItemsListener;
import com.lornetor.sxfw.business.network.requests.UserItemsRequest;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.items.user.UserItemsSet;

public class GetUserItemsTask extends TransactionTask {

	private final String TAG = "GetUserItemsTask";
	private IServerGetUserItemsListener listener;
	
	public GetUserItemsTask(IServerGetUserItemsListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	protected String serverRequest(String transactionID) {

		// A null listener skips the request and returns null with errorCode left OK, which
		// onResult then ignores.
		if (listener != null) {

			ParameterGenerator jsonParams = new ParameterGenerator();
			UserItemsRequest accountRequest = new UserItemsRequest();

			jsonParams.addParameter(accountRequest);
			
			String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_GET_USER_ITEMS, jsonParams, transactionID);
			String s = send(data);
			
			Log.d(TAG, "===> Srv-Result: " + s);

			// Only replies containing "Fatal error" are rejected here; the token is verified later
			// in onResult.
			if (resultObjectStringIsValid(s)) {
				return s;
			}else {
				Log.e(TAG, "Result contains error!");

				errorCode = IServerGetUserItemsListener.ERR_UNKNOWN;
			}
		}

		return null;
	}


	@Override
	protected void onResult(String result) {
		if (result != null) {

			// A reply whose token does not match fails.
			String data = checkToken(result);

			if (data != null) {

				UserItemsSet userItems = UserItemsSet.getInstance();				
				userItems.buildWithJson(JSONObject.getInstance(data));
				
				listener.onResult(userItems);
			}else {
				// A token mismatch or a reply that cannot be split also reports ERR_UNKNOWN.
				listener.onError(IServerGetUserItemsListener.ERR_UNKNOWN);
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

/*
 * Submits a whole list of user items, wrapped in a UserItemListUpdateRequest, together with an
 * SXApp in one enveloped server call inside a transaction. Success requires the reply to be
 * exactly "1". onResult then notifies the listener without reading the reply, and cleanUp drops
 * all references after dispatch.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.network.requests.UserItemListUpdateRequest;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.items.user.UserItem;

import java.util.List;

public class SubmitUserItemListTask extends TransactionTask {

	private final String TAG = "SubmitUserItemListTask";
	
	private UserItemListUpdateRequest userItemListUpdateRequest;
	private SXApp app;
	private IServerTransactionListener listener;
	
	public SubmitUserItemListTask(List<UserItem> userItemList, SXApp app, IServerTransactionListener listener) {
		super();
		
		// The list is wrapped at construction and converted to JSON only when the request is sent.
		this.userItemListUpdateRequest = new UserItemListUpdateRequest(userItemList);
		this.app = app;
		this.listener = listener;
		
	}
	
	@Override
	protected String serverRequest(String transactionID) {

		// The request object is created in the constructor, so before cleanUp only a null app
		// skips the send, which returns null with errorCode OK.
		if ((userItemListUpdateRequest != null) && (app != null)) {

			ParameterGenerator jsonParams = new ParameterGenerator();
			jsonParams.addParameter(userItemListUpdateRequest);
			jsonParams.addParameter(app);
			
			String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_SUBMIT_USER_ITEM_LIST, jsonParams, transactionID);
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
		userItemListUpdateRequest = null;
		app = null;
		listener = null;
		
	}




}

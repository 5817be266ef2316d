/*
 * Submits a single UserItem together with an SXApp as one enveloped server call inside a
 * transaction. Only an exact "1" reply counts as success. The listener gets onResult or onError
 * from TransactionTask.onPostExecute, and cleanUp then clears the item, app and listener.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import android.util.Log;

import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.items.user.UserItem;

public class SubmitUserItemTask extends TransactionTask {

	private final String TAG = "SubmitUserItemsTask";
	
	private UserItem item;
	private SXApp app;
	private IServerTransactionListener listener;
	
	public SubmitUserItemTask(UserItem item, SXApp app, IServerTransactionListener listener) {
		super();
		
		this.item = item;
		this.app = app;
		this.listener = listener;
		
	}
	
	@Override
	protected String serverRequest(String transactionID) {

		// A null item or app skips the send and returns null without setting errorCode, so
		// onResult is still called.
		if ((item != null) && (app != null)) {

			ParameterGenerator jsonParams = new ParameterGenerator();
			jsonParams.addParameter(item);
			jsonParams.addParameter(app);
			
			String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_SUBMIT_USER_ITEM, jsonParams, transactionID);
			String s = send(data);
			
			Log.d(TAG, "===> Srv-Result: " + s);
			
			// A reply such as "0", "1 " or null fails this exact match and yields ERR_UNKNOWN.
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
		item = null;
		app = null;
		listener = null;
		
	}




}

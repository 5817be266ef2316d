/*
 * Base for server calls that each need a fresh transaction ID. doInBackground fetches the ID, with
 * one retry, then hands it to the subclass's serverRequest, which builds the real envelope and
 * posts it through send. Failures are recorded in the shared errorCode field rather than returned.
 * onPostExecute uses errorCode to choose between onResult and onError, then calls cleanUp.
 * checkToken lets subclasses verify replies of the form token;data.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.network.requests.TransactionRequest;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.httprequester.simple.ISimpleHttpPostRequester;
import com.lornetor.sxfw.business.utils.httprequester.simple.SimpleHttpPostRequester;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

public abstract class TransactionTask extends SXAsyncTask<Void, Void, String> {

	public static final int OK = 0;
	public static final String TRANSACTION_SUCCESS_RESULT = "1";

	private static final String TAG = "TransactionTask";
	
	/**
	 * Stays OK (0) unless a step fails; any nonzero value sends onPostExecute to onError, so
	 * listener error codes must not be 0.
	 */
	protected int errorCode = OK;
		
	private String getTransactionId() {

		TransactionRequest transRequest = new TransactionRequest();

		ParameterGenerator jsonParams = new ParameterGenerator();
		jsonParams.addParameter(transRequest);

		String data = EnvelopeCreator.createSecureFunctionEnvelope(Server.FNC_GET_TRANSACTION_ID, jsonParams);

		ISimpleHttpPostRequester httpPost = new SimpleHttpPostRequester(SXFWSettings.SERVER_API_URL);
		httpPost.setMessage(data);

		String result = httpPost.executeSync();

		if (SXFWSettings.TEST_MODE) {
			Log.d("GetTransId", "===> Srv - Transaction ID: " + result);
		}

		if (result != null) {
			// Example: a reply "TransID:8f3a" becomes "8f3a", while a null reply or one without
			// the marker gives null.
			if (result.contains("TransID:")) {

				result = result.replaceFirst("TransID:", "");

				if (SXFWSettings.TEST_MODE) {
					Log.d("GetTransId", "===> Transaction ID - Cutted: " + result);
				}
			} else {
				result = null;
			}
		}

		return result;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		String transactionID = getTransactionId();
		
		// There are two attempts in total; if both fail, serverRequest is never called and the
		// task ends with ERR_TRANSACTION_ID.
		if (transactionID == null) {

			//Let's try it again
			transactionID = getTransactionId();
			
			if (transactionID == null) {

				errorCode = IServerTransactionListener.ERR_TRANSACTION_ID;					
				return null;
			}
		}
		
		return serverRequest(transactionID);
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (errorCode == TransactionTask.OK) {
			onResult(result);
			Log.d(TAG, "---> TransTask -> Alles OK -> onResult");
		}else {
			onError(errorCode);
		}

		// Runs after the callback so the listener is still set while it is used; subclasses null
		// their fields here.
		cleanUp();
		
		super.onPostExecute(result);
	}
	
	/**
	 * Creates a new requester for each call, posts to SXFWSettings.SERVER_API_URL and returns the
	 * synchronous reply, which callers check for null.
	 */
	protected String send(String request) {
		ISimpleHttpPostRequester httpPost = new SimpleHttpPostRequester(SXFWSettings.SERVER_API_URL);
		httpPost.setMessage(request);

		return httpPost.executeSync();
	}
	
	protected abstract String serverRequest(String transactionID);
	protected abstract void onResult(String result);
	protected abstract void onError(int errorCode);
	protected abstract void cleanUp();
	
	
	/**
	 * Exact match only: "1" passes, while null, "0" or "1 " fail.
	 */
	protected boolean resultStringIsValid(String resultString) {
		
		boolean result = false;
		
		if (resultString != null) {
			if (resultString.equals(TRANSACTION_SUCCESS_RESULT)) {
				result = true;
			}
		}
		
		return result;
	}
	
	protected boolean resultObjectStringIsValid(String resultString) {
		
		boolean result = false;
		
		if (resultString != null) {
			// Any non-null reply passes unless it contains the text "Fatal error"; the content is
			// not otherwise checked.
			if (resultString.contains("Fatal error") == false) {
				result = true;
			}
		}
		
		return result;
	}
	
	
	protected String checkToken(String dataString) {

		String data = null;

		try {

			// Splits at the first ";", so "ab;{x;y}" gives token "ab" and data "{x;y}"; with no
			// ";" the substring call throws and null is returned.
			int seperatorIndex = dataString.indexOf(";");

			String token = dataString.substring(0, seperatorIndex);
			data = dataString.substring(seperatorIndex + 1);

			// The token is recomputed from the data, the profile uid, the user secret and a static
			// secret, so the reply passes only if both sides used the same values.
			String generatedToken = SXUtils.generateToken(data,
					SXFWSettings.PROFILE.getUid(),
					SXFWSettings.PROFILE.getUserSecret(),
					SXFWSettings.STATIC_SECRET);

			if (token != null) {
				if (token.equals(generatedToken) == false) {
					data = null;
				}
			}else {
				data  = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}



}

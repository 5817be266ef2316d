/*
 * Request parameter asking the server for the money account, serialized as the uid and the app
 * package.
 */
package com.lornetor.sxfw.business.network.requests;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class AccountRequest extends SecureSendable {

	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME = "accountRequest";
	
	public AccountRequest() {
	}
	
	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {

		JSONObject result = new JSONObject();
		
		// getUid is inherited here, unlike TransactionRequest and UserItemsRequest, which read it
		// from SXFWSettings.PROFILE.
		result.put("uid", getUid());
		result.put("pkg", getAppPackage());
		
		return result;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		
	}

	public String getAppPackage() {
		return SXFWSettings.APP.getAppPackage();
	}


}

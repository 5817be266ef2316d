/*
 * Parameter asking the server for the user's items, sent as the profile uid and the app package.
 */
package com.lornetor.sxfw.business.network.requests;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class UserItemsRequest extends SecureSendable {

	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME = "userItemsRequest";
	
	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject result = new JSONObject();
		
		result.put("uid", getUid());
		result.put("pkg", getAppPackage());
		
		return result;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		
	}

	/**
	 * Reads the uid from SXFWSettings.PROFILE on each call instead of using the inherited value,
	 * matching the uid that checkToken uses to verify the reply.
	 */
	@Override
	public String getUid() {
		return SXFWSettings.PROFILE.getUid();
	}

	public String getAppPackage() {
		return SXFWSettings.APP.getAppPackage();
	}
}

/*
 * Parameter sent to obtain a transaction ID; TransactionTask.getTransactionId wraps it in an
 * envelope before every server call.
 */
package com.lornetor.sxfw.business.network.requests;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class TransactionRequest extends SecureSendable {

	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME = "transRequest";
	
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
	 * Overrides the inherited uid so the value comes from the current SXFWSettings.PROFILE, the
	 * same uid that checkToken uses.
	 */
	@Override
	public String getUid() {
		return SXFWSettings.PROFILE.getUid();
	}

	public String getAppPackage() {
		return SXFWSettings.APP.getAppPackage();
	}
}

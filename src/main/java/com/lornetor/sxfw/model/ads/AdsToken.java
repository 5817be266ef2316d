/*
 * Signed token carrying a single hide-ads flag, serialized under JSON key "ha" and the parameter
 * name "adt", which also serves as its object name.
 */
package com.lornetor.sxfw.model.ads;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class AdsToken extends SecureSendable {

	private static final long serialVersionUID = 1L;
	public static final String PARAMETER_NAME = "adt";
	private boolean hideAds = false;

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public String getObjectName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject resultObject = new JSONObject();
		// This JSON is the signed string representation, so renaming the key or adding fields
		// changes every token.
		resultObject.put("ha", hideAds);
		return resultObject;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {

	}

	public boolean isHideAds() {
		return hideAds;
	}

	public void setHideAds(boolean hideAds) {
		this.hideAds = hideAds;
	}

}

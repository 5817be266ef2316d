/*
 * Contract for objects exchanged as JSON under a parameter name, with a server timestamp that
 * tracks transmission state.
 */
package com.lornetor.sxfw.model;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;

public interface Sendable {

	public String getParameterName();
	public JSONObject getJson();
	public void buildWithJson(JSONObject jsonObject);
	public long getServerTimestamp();
	public void successfullyTransmitted();
	public void dataChanged();
	
}
